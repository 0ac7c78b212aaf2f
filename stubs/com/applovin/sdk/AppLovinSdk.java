// Stand-in for the AppLovin SDK (AppLovinSdk): the SDK's configuration.
package com.applovin.sdk;

import android.content.Context;

import java.util.Locale;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final AppLovinSdkConfiguration configuration;

    private AppLovinSdk(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // Taken from the device locale in this stub; AppLovin derives it from the user's location
        // instead.
        configuration = new AppLovinSdkConfiguration(locale.getCountry());
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return instance;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }
}
