package app.events;

/**
 * The player came back to the game after a while.
 */
public class WelcomeBackEvent {
}
