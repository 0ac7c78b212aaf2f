/*
 * Wraps user metadata in a subscriber and hands it to the rollouts registry through a deferred
 * dependency, so registration may happen after register returns.
 */
package crashlytics;

import deferred.DeferredComponent;
import metadata.UserMetadata;
import rollouts.RolloutsRegistry;

/**
 * Registers a {@link RolloutsSubscriber} for the given {@link UserMetadata} with the
 * {@link RolloutsRegistry} once it becomes available.
 */
public class RolloutsRegistrar {

    private final DeferredComponent deferredComponent;

    public RolloutsRegistrar(DeferredComponent deferredComponent) {
        this.deferredComponent = deferredComponent;
    }

    public void register(UserMetadata userMetadata) {
        // Null metadata only logs a warning; nothing is registered and no exception is thrown.
        if (userMetadata == null) {
            Logger2.getInstance().warn("Didn't successfully register with UserMetadata for rollouts listener");
        } else {
            final RolloutsSubscriber rolloutsSubscriber = new RolloutsSubscriber(userMetadata);
            // The subscriber is built now, before the registry exists; the callback casts the
            // provided value to RolloutsRegistry and registers under the key "firebase".
            deferredComponent.whenAvailable(
                provider -> {
                    ((RolloutsRegistry) provider.get()).register("firebase", rolloutsSubscriber);
                    Logger2.getInstance().debug("Registering RemoteConfig Rollouts subscriber");
                });
        }
    }
}
