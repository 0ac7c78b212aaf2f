// Stand-in for Firebase Crashlytics (internal Settings, under the shrunk name crashlytics.internal.settings.c_2 that the code names).
package com.google.firebase.crashlytics.internal.settings;

public class c_2 {
}
