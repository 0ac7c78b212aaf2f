package app.events;

/**
 * A premium picture was unlocked.
 */
public class PremiumUnlockedEvent {
}
