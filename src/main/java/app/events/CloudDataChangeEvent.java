package app.events;

/**
 * Posted when the cloud save has been merged into the local data.
 */
public class CloudDataChangeEvent {
}
