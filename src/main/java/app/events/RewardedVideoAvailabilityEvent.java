package app.events;

/**
 * The availability of a rewarded video changed.
 */
public class RewardedVideoAvailabilityEvent {
}
