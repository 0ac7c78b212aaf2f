// Stand-in for Firebase core (FirebaseApp, under the shrunk name com.google.firebase.f_2 that the code calls).
package com.google.firebase;

import android.content.Context;

/**
 * Holds the application context that the other Firebase stand-ins keep their files under. Like the
 * real init provider, it falls back to the running application when s() was never called.
 */
public class f_2 {
    private static volatile Context appContext;

    private f_2() {
    }

    /** initializeApp: remembers the application context. */
    public static f_2 s(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new f_2();
    }

    /** The context given to s(), or the running application; null outside Android. */
    public static Context context() {
        Context c = appContext;
        if (c == null) {
            try {
                c = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException | RuntimeException e) {
                c = null;
            }
            appContext = c;
        }
        return c;
    }
}
