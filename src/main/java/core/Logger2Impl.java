/*
 * Implements Logger2 by writing messages to android.util.Log under one tag, at info, debug,
 * verbose, warn or error level. It also keeps a user id and a map of key-value pairs in memory.
 * Every method that takes a Throwable ends in recordException, which prints the throwable together
 * with the current user id and all keys. The setters and recordException run under the object's
 * lock. Once the object is registered on the event bus, onScreenChange keeps a screen key up to
 * date.
 */
package core;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import app.events.ScreenFlag;
import app.sdk.Logger2;
import eventbus.Subscribe;

/**
 * The program's logger: writes to the Android log and keeps the crash-report context (user id,
 * custom keys, the current screen) that is printed with every recorded exception.
 */
public class Logger2Impl implements Logger2 {

    private static final String TAG = "#GST";

    /**
     * A LinkedHashMap prints the keys in the order they were first set. Putting an existing key
     * again replaces its value without moving it.
     */
    private final Map<String, Object> keys = new LinkedHashMap<>();
    /**
     * Stays null until setUserId is called, and reports print it as null until then.
     */
    private String userId;

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * recordException reads this map under the same lock, so a report never prints the map while
     * it is being changed.
     */
    public synchronized void setCustomKey(String key, Object value) {
        keys.put(key, value);
    }

    public void putString(String key, String value) {
        setCustomKey(key, value);
    }

    public void putNumber(String key, long value) {
        setCustomKey(key, value);
    }

    public void putBoolean(String key, boolean value) {
        setCustomKey(key, value);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void log(String tag, String message) {
        Log.i(tag, message);
    }

    public void log(Throwable t) {
        recordException(t);
    }

    public void info(String message) {
        Log.i(TAG, message);
    }

    public void debug(String message) {
        Log.d(TAG, message);
    }

    public void trace(String message) {
        Log.v(TAG, message);
    }

    public void e(String message) {
        Log.e(TAG, message);
    }

    public void error(String message) {
        Log.e(TAG, message);
    }

    public void error(Throwable t) {
        recordException(t);
    }

    public void logError(Throwable t) {
        recordException(t);
    }

    public void report(Throwable t) {
        recordException(t);
    }

    /**
     * Logs the exception with the user id and the custom keys set so far.
     */
    public synchronized void recordException(Throwable t) {
        // The keys appear through Map.toString, e.g. {screen=HomeScreen, fatal=false}.
        Log.e(TAG, "Exception (user " + userId + ", " + keys + ")", t);
    }

    @Override
    public void logInfo(String message) {
        Log.i(TAG, message);
    }

    @Override
    public void logWarn(String message) {
        Log.w(TAG, message);
    }

    @Override
    public void logError(String message) {
        Log.e(TAG, message);
    }

    @Override
    public void logException(Throwable t) {
        recordException(t);
    }

    @Override
    public void logPair(String first, String second) {
        setCustomKey(first, second);
    }

    @Override
    public void logFlag(String key, boolean value) {
        setCustomKey(key, value);
    }

    @Override
    public void logTimed(String op, long time) {
        Log.i(TAG, op + " " + time + "ms");
    }

    @Override
    public void logThrowable(Throwable t, boolean fatal) {
        // The fatal flag stays among the keys after this call, so later reports carry the last
        // value set, even ones from other log methods.
        setCustomKey("fatal", fatal);
        recordException(t);
    }

    /**
     * Keeps the current screen name among the keys, so reports tell where the game was.
     */
    @Subscribe
    public void onScreenChange(ScreenFlag event) {
        // A null screen is recorded as NoScreen. Otherwise the class's simple name is used,
        // without its package.
        setCustomKey("screen", event.getScreen() != null ? event.getScreen().getClass().getSimpleName() : "NoScreen");
    }
}
