// Stand-in for LibGDX's Android backend (gdx-backend-android needs a device's GL, which this machine lacks): the settings the launcher sets.
package com.badlogic.gdx.backends.android;

/** Settings for {@link AndroidApplication}; holds only what the launcher sets. */
public class AndroidApplicationConfiguration {
    /** Hide the status and navigation bars while the window has focus. */
    public boolean useImmersiveMode = true;
}
