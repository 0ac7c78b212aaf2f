package events;

/**
 * Posted when the ads are ready, so the loading wait can end.
 */
public class LoadingEvent {
}
