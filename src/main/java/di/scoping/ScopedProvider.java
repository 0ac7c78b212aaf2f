package di.scoping;

import com.google.common.base.Preconditions;

/**
 * Scopes a provider.
 */
public final class ScopedProvider implements Provider {

    /**
     * Marks "not yet computed", so a delegate result of null still counts as a stored value.
     */
    private static final Object UNINITIALIZED = new Object();

    /**
     * Delegate provider. Volatile for DCL double check.
     */
    private volatile Provider delegate;

    /**
     * The instance to be returned.
     */
    private volatile Object instance = UNINITIALIZED;

    private ScopedProvider(Provider delegate) {
        this.delegate = delegate;
    }

    public static Provider of(Provider provider) {
        Preconditions.checkNotNull(provider);
        // An already scoped provider is returned unchanged, so wrapping twice adds no second
        // cache.
        if (provider instanceof ScopedProvider) {
            return provider;
        }
        return new ScopedProvider(provider);
    }

    /**
     * A reentrant get() on the same thread can store a value before the outer call finishes.
     * Differing results are rejected.
     */
    private static Object resolve(Object currentInstance, Object newInstance) {

        if (currentInstance == UNINITIALIZED) {
            currentInstance = newInstance;
        } else if (currentInstance != newInstance) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning different results: "
                            + currentInstance
                            + " & "
                            + newInstance
                            + ". This is likely due to a circular dependency.");
        }
        return currentInstance;
    }

    @Override
    public Object get() {
        // Any value other than the sentinel means the instance has already been resolved.
        Object local = instance;
        // This is the unlocked fast path. The volatile field makes a value stored by another
        // thread visible here.
        if (local == UNINITIALIZED) {
            synchronized (this) {
                local = instance;
                if (local == UNINITIALIZED) {
                    // Compare with the stored instance to detect a reentrant call with a different result.
                    local = delegate.get();
                    instance = resolve(instance, local);
                    // Drop the reference to the delegate so it can be collected now that the
                    // value has been memoized.
                    delegate = null;
                }
            }
        }
        return local;
    }
}
