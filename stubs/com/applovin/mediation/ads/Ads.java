// Stand-in for AppLovin MAX: the ad, reward and main-thread helpers behind the full-screen and banner stand-ins.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.sdk.AppLovinSdkUtils;

/** No network serves these ads: each one is "AppLovin" house content worth no revenue. */
final class Ads {
    private Ads() {
    }

    static MaxAd ad(MaxAdFormat format, String adUnitId, String placement, AppLovinSdkUtils.Size size) {
        return new MaxAd() {
            @Override
            public MaxAdFormat getFormat() {
                return format;
            }

            @Override
            public String getAdUnitId() {
                return adUnitId;
            }

            @Override
            public String getNetworkName() {
                return "AppLovin";
            }

            @Override
            public String getPlacement() {
                return placement;
            }

            @Override
            public double getRevenue() {
                return 0.0;
            }

            @Override
            public AppLovinSdkUtils.Size getSize() {
                return size;
            }
        };
    }

    /** The reward of an ad unit with none configured: an empty label and amount 0. */
    static MaxReward reward() {
        return new MaxReward() {
            @Override
            public String getLabel() {
                return "";
            }

            @Override
            public int getAmount() {
                return 0;
            }
        };
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
