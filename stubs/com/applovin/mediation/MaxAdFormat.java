// Stand-in for AppLovin MAX (MaxAdFormat).
package com.applovin.mediation;

import android.content.Context;
import android.util.DisplayMetrics;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER");
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** The adaptive banner size: the screen's width, and 50 dp high (90 dp on tablets, 728 dp wide and up). */
    public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        int widthDp = Math.round(m.widthPixels / m.density);
        return new AppLovinSdkUtils.Size(widthDp, widthDp >= 728 ? 90 : 50);
    }

    @Override
    public String toString() {
        return "MaxAdFormat{label='" + label + "'}";
    }
}
