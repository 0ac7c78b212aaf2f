// Stand-in for AppLovin MAX (MaxAdView): a banner view that loads at once and shows no content.
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.HashMap;
import java.util.Map;

/** Each load reports a loaded and displayed ad; no new content ever arrives, so auto refresh has nothing to refresh. */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private String placement;
    private boolean autoRefresh = true;
    private boolean destroyed;

    /**
     * The configuration is ignored in this stub: every load reports the banner's adaptive size,
     * whatever adaptive type was asked for, unlike AppLovin MAX.
     */
    public MaxAdView(String adUnitId, MaxAdViewConfiguration configuration) {
        super(Ads.application());
        this.adUnitId = adUnitId;
    }

    /** For layouts that declare the view. */
    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.adUnitId = null;
    }

    public void setPlacement(String value) {
        placement = value;
    }

    public void setListener(MaxAdViewAdListener value) {
        listener = value;
    }

    public void setRevenueListener(MaxAdRevenueListener value) {
        revenueListener = value;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void loadAd() {
        // No load ever fails here; AppLovin MAX calls onAdLoadFailed when no banner fills.
        Ads.post(() -> {
            if (destroyed) return;
            AppLovinSdkUtils.Size size = MaxAdFormat.BANNER.getAdaptiveSize(getContext());
            MaxAd ad = Ads.ad(MaxAdFormat.BANNER, adUnitId, placement, size);
            if (listener != null) {
                listener.onAdLoaded(ad);
                listener.onAdDisplayed(ad);
            }
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        revenueListener = null;
    }
}
