// Stand-in for Google Mobile Ads (MobileAds): keeps the request configuration.
package com.google.android.gms.ads;

public final class MobileAds {
    private static volatile RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        // Nothing here reads it back, unlike the SDK's getRequestConfiguration.
        requestConfiguration = configuration;
    }
}
