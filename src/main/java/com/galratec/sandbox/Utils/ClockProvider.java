/*
 * Supplies Clock objects for dependency injection through a lazily created singleton provider, but
 * each get call builds a new Clock instead of sharing one.
 */
package com.galratec.sandbox.Utils;

import di.Provider;

public final class ClockProvider implements Provider<Clock> {

    public static Clock createClock() {
        return new Clock();
    }

    public static ClockProvider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public Clock get() {
        return ClockProvider.createClock();
    }

    /**
     * The holder class is initialized, and the instance built, only on first access to INSTANCE.
     */
    private static abstract class SingletonHolder {
        static final ClockProvider INSTANCE = new ClockProvider();
    }
}
