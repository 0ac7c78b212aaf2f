package events;

/**
 * A listener registered on the EventBus for an event class.
 */
public interface EventListener2 {
}
