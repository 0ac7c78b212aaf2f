package app.events;

/**
 * The user accepted the privacy terms.
 */
public class RodoAcceptEvent {
}
