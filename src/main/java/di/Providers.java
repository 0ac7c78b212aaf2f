/*
 * A class that cannot be instantiated, holding a static check that returns its argument unchanged
 * or throws NullPointerException on null.
 */
package di;

/**
 * Null check used by the bindings on what a module returns.
 */
public final class Providers {
    private Providers() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return value;
    }
}
