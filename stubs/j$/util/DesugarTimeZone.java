// Stand-in for Android's desugared-library runtime (j$.util.DesugarTimeZone): forwards to java.util.
package j$.util;

import java.util.TimeZone;

public final class DesugarTimeZone {
    private DesugarTimeZone() {
    }

    public static TimeZone getTimeZone(String id) {
        return TimeZone.getTimeZone(id);
    }
}
