/*
 * Exposes one shared supplier instance that builds PopupManager objects for a di Provider; both
 * get() and create() return a new PopupManager on every call.
 */
package com.galratec.sandbox.Utils;

public final class SingletonSupplier implements di.Provider<PopupManager> {

    public static SingletonSupplier getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public PopupManager get() {
        return create();
    }

    public static PopupManager create() {
        return new PopupManager();
    }


    // holds the shared instance, created on first access
    private static abstract class Holder {
        static final SingletonSupplier INSTANCE = new SingletonSupplier();
    }
}
