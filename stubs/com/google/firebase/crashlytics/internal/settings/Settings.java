// Stand-in for Firebase Crashlytics (internal Settings, which the code names).
package com.google.firebase.crashlytics.internal.settings;

public class Settings {
}
