/*
 * Counts down the wait for the free-coins bubble with libGDX's Timer and tells the Observable's
 * observers through an Event. startCountdown is synchronized and leaves a countdown that is still
 * scheduled in place, so repeated calls neither restart nor stack the wait.
 */
package app.ads;

import com.badlogic.gdx.utils.Timer;

import java.util.Observable;

import app.attrs.AppServices;
import app.sdk.Named;

/**
 * Times the waits between rewarded offers. When the free-coins wait (the remote setting
 * watch_coin_reload_timeout, in seconds) is over, the observers (the screens) get a Named event
 * "FREE_COIN_BUBBLE", and the bubble offers coins again.
 */
public class AdManager extends Observable {

    public static final String FREE_COIN_BUBBLE = "FREE_COIN_BUBBLE";

    /**
     * The last scheduled task, kept only to tell whether a countdown is still pending.
     */
    private Timer.Task countdown;

    public synchronized void startCountdown() {
        if (countdown != null && countdown.isScheduled()) {
            return;
        }
        countdown = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // Observable notifies only after setChanged, so without it the observers would
                // hear nothing.
                setChanged();
                notifyObservers(new Event(FREE_COIN_BUBBLE));
            }
        }, AppServices.settings.getInt("watch_coin_reload_timeout"));
    }

    /**
     * A named event with an index (a count or a time) that the receiver may set.
     */
    public static class Event implements Named {
        private final String name;
        /**
         * Stored by withIndex, which returns the same event so calls can chain; nothing here reads
         * it back.
         */
        private int index;

        public Event(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Named withIndex(int index) {
            this.index = index;
            return this;
        }
    }
}
