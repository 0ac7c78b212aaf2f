// Stand-in for the Unity Ads SDK (ClientProperties): the application context.
package com.unity3d.services.core.properties;

import android.content.Context;

public final class ClientProperties {
    private ClientProperties() {
    }

    /** The running application, as the SDK records it when it starts. */
    public static Context getApplicationContext() {
        try {
            // Found by reflection, unlike the real class, which returns the context the SDK
            // stored.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
