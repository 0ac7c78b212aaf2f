// Stand-in for the Google Mobile Ads AdMob adapter (AdMobAdapter): the class that network extras are keyed by.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
