/*
 * Maps a subscriber class to the SubscriberInfo describing its methods.
 */
package eventbus.subscriber;

public interface SubscriberInfoIndex {
    SubscriberInfo getSubscriberInfo(Class subscriberClass);
}
