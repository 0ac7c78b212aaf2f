/*
 * Contract for a native crash component: per-session file lookup, availability and crash-data
 * checks, and opening a session.
 */
package crashlytics;

import crashreport.CrashSession;

public interface NativeComponent {
    SessionFiles getSessionFiles(String sessionId);
    boolean isAvailable();
    boolean hasCrashDataForSession(String sessionId);
    void openSession(String sessionId, String generator, long startedAt, CrashSession session);
}
