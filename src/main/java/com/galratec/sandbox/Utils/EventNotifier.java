/*
 * Publishes Named notifications to registered observers, marking the Observable changed before
 * each broadcast.
 */
package com.galratec.sandbox.Utils;

import app.sdk.Named;

import java.util.Observable;

public class EventNotifier extends Observable {

    public void publishEvent(Named notification) {
        setChanged();
        notifyObservers(notification);
    }
}
