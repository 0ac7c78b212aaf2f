// Stand-in for Firebase core (FirebaseApp).
package com.google.firebase;

import android.content.Context;

/**
 * Holds the application context that the other Firebase stand-ins keep their files under. Like the
 * real init provider, it falls back to the running application when initializeApp() was never called.
 */
public class FirebaseApp {
    private static volatile Context appContext;

    private FirebaseApp() {
    }

    /** Remembers the application context. */
    public static FirebaseApp initializeApp(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new FirebaseApp();
    }

    /** The context given to initializeApp(), or the running application; null outside Android. */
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
