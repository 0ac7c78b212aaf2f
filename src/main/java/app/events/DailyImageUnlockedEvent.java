package app.events;

/**
 * Asks the daily calendar to unlock today's image.
 */
public class DailyImageUnlockedEvent {
}
