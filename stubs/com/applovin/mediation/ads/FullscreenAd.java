// Stand-in for AppLovin MAX: the load and show cycle shared by the interstitial and rewarded stand-ins.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdkUtils;

/**
 * loadAd makes the ad ready (onAdLoaded); showAd plays it at once: displayed, revenue paid, the
 * reward for a rewarded ad, then hidden. All callbacks run on the main looper.
 */
abstract class FullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean loading;
    private boolean ready;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    void listener(MaxAdListener value) {
        listener = value;
    }

    public void setRevenueListener(MaxAdRevenueListener value) {
        revenueListener = value;
    }

    public synchronized boolean isReady() {
        return ready;
    }

    public void loadAd() {
        synchronized (this) {
            if (ready || loading) return;
            loading = true;
        }
        // Loading never fails in this stub: onAdLoadFailed is never called, whereas AppLovin MAX
        // calls it when no ad fills or the network request fails.
        Ads.post(() -> {
            synchronized (this) {
                loading = false;
                ready = true;
            }
            if (listener != null) listener.onAdLoaded(Ads.ad(format, adUnitId, null, new AppLovinSdkUtils.Size(0, 0)));
        });
    }

    public void showAd(String placement, String customData) {
        MaxAd ad = Ads.ad(format, adUnitId, placement, new AppLovinSdkUtils.Size(0, 0));
        boolean wasReady;
        synchronized (this) {
            wasReady = ready;
            ready = false;
        }
        Ads.post(() -> {
            if (listener == null) return;
            if (!wasReady) {
                listener.onAdDisplayFailed(ad, () -> "Ad is not ready");
                return;
            }
            listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            if (listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, Ads.reward());
            }
            // onAdHidden follows at once here; in AppLovin MAX it comes only when the user closes
            // the ad.
            listener.onAdHidden(ad);
        });
    }
}
