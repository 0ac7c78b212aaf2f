package events;

/**
 * A listener added to an EventInterface.
 */
public interface EventListener {
}
