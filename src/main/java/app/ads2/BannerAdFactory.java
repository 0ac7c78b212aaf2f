/*
 * Builds the app's banner as a MaxBannerAd added to the given container, using a fixed ad unit id
 * string and a new AdRevenueTracker for the activity.
 */
package app.ads2;

import android.app.Activity;
import android.view.ViewGroup;

import analytics.AdRevenueTracker;

public abstract class BannerAdFactory {
    public static BannerAd create(Activity activity, ViewGroup container) {
        return new MaxBannerAd(activity, "YOUR_BANNER_AD_UNIT_ID", container, new AdRevenueTracker(activity));
    }
}
