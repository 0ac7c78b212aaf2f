/*
 * Reads the build version as a string, or returns null instead of failing when BuildInfo cannot be
 * loaded.
 */
package app.useragent;

import app.build.BuildInfo;

public abstract class DefaultUserAgent {

    public static String getVersionString() {
        try {
            return BuildInfo.version.toString();
        } catch (NoClassDefFoundError ignore) {
            // BuildInfo may be absent at runtime
            return null;
        }
    }
}
