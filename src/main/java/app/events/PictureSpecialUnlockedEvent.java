package app.events;

/**
 * A step of the special picture was unlocked.
 */
public class PictureSpecialUnlockedEvent {
}
