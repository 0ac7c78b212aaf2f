/*
 * Filters messages and forwards them to android.util.Log under one tag, with a shared default
 * instance tagged "FirebaseCrashlytics". Each level method tests its Android priority constant
 * against the instance's threshold, which starts at 4, Log.INFO.
 */
package crashlytics;

import android.util.Log;

/** A simple wrapper for 'android.util.Log' */
public class Logger2 {
    static final Logger2 DEFAULT = new Logger2("FirebaseCrashlytics");

    private final String tag;
    private int level;

    public Logger2(String str) {
        this.tag = str;
        // With the threshold at INFO, info, warn and error messages always print, while debug and
        // verbose depend on the system log setting.
        this.level = 4;
    }

    private boolean isLoggable(int priority) {
        // Prints when the priority is at or above the threshold, or when the system enables that
        // priority for the tag; debug (3) is below 4, so it prints only if Log.isLoggable(tag, 3)
        // is true.
        return this.level <= priority || Log.isLoggable(this.tag, priority);
    }

    public static Logger2 getInstance() {
        return DEFAULT;
    }

    public void debug(String str) {
        // The null throwable makes Log write the message with no stack trace.
        debug(str, null);
    }

    public void debug(String str, Throwable th) {
        if (isLoggable(3)) {
            Log.d(this.tag, str, th);
        }
    }

    public void error(String str) {
        error(str, null);
    }

    public void error(String str, Throwable th) {
        if (isLoggable(6)) {
            Log.e(this.tag, str, th);
        }
    }

    public void info(String str) {
        info(str, null);
    }

    public void info(String str, Throwable th) {
        if (isLoggable(4)) {
            Log.i(this.tag, str, th);
        }
    }

    public void verbose(String str) {
        verbose(str, null);
    }

    public void verbose(String str, Throwable th) {
        if (isLoggable(2)) {
            Log.v(this.tag, str, th);
        }
    }

    public void warn(String str) {
        warn(str, null);
    }

    public void warn(String str, Throwable th) {
        if (isLoggable(5)) {
            Log.w(this.tag, str, th);
        }
    }
}
