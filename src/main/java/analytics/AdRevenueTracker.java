/*
 * Sends the revenue of each paid ad impression from the AppLovin MAX revenue callback to Firebase
 * Analytics as an "ad_impression" event. The activity is held weakly, so callbacks that arrive
 * after it has been collected log nothing. Negative revenue values are skipped as well.
 */
package analytics;

import android.app.Activity;
import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;

public class AdRevenueTracker implements MaxAdRevenueListener {
    /**
     * Held weakly so the listener does not keep the activity alive; once the activity is
     * collected, every later callback returns early.
     */
    private final WeakReference<Activity> activityRef;

    public AdRevenueTracker(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onAdRevenuePaid(final MaxAd ad) {
        final double revenue = ad.getRevenue();

        final Activity activity = activityRef.get();
        if(activity == null) return;

        // Zero revenue is still logged; only negative values are dropped.
        if (revenue >= 0) {

            AppLovinSdk.getInstance(activity).getConfiguration().getCountryCode();

            // Send the impression-level ad revenue to Firebase.
            Bundle impressionParameters = new Bundle();
            impressionParameters.putString("ad_platform", "AppLovin");
            impressionParameters.putString("ad_source", ad.getNetworkName());
            impressionParameters.putString("ad_format", ad.getFormat().getLabel());
            impressionParameters.putString("ad_unit_name", ad.getAdUnitId());
            impressionParameters.putString("currency", "USD");
            impressionParameters.putDouble("value", revenue);

            // Firebase Analytics is looked up from the activity's context on each callback rather
            // than cached in a field.
            final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            mFirebaseAnalytics.logEvent("ad_impression", impressionParameters);
        }
    }
}
