package app.events;

/**
 * Restarts the counting of screens between interstitials.
 */
public class ResetScreenToggleEvent {
}
