/*
 * Logging sink for info, warnings, errors, throwables, string pairs, boolean flags and timed
 * operations.
 */
package app.sdk;

public interface Logger2
{
    void logInfo(String message);

    void logWarn(String message);

    void logError(String message);

    void logException(Throwable t);

    void logPair(String first, String second);

    void logFlag(String key, boolean value);

    void logTimed(String op, long time);

    void logThrowable(Throwable t, boolean flag);
}
