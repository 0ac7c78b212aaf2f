/*
 * Loads interstitial, banner and rewarded ads for one zone through a single UnityAdsSdk that the
 * constructor builds from the zone id and wraps in a UnityAdsBridge stored in the inherited a.
 * Each load method creates a loader around that shared sdkAdapter and the inherited d, then passes
 * the actual load call to k.a as a Runnable. Interstitial and rewarded loaders are put into the
 * inherited b under the slot id only once their load reports success. Banner loads pass no
 * listener, so nothing is stored for them.
 */
package ads.unity;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.c_2;
import com.unity3d.scar.adapter.common.e;
import com.unity3d.scar.adapter.common.f_2;
import com.unity3d.scar.adapter.common.g;
import com.unity3d.scar.adapter.common.h;
import com.unity3d.scar.adapter.common.j;
import com.unity3d.scar.adapter.common.k;

import adbridge.UnityAdsBridge;

import adsdk.UnityAdsSdk;

import adconfig.AdConfig;

import adload.AdLoadListener;

import adload.AdSlot;

import adloaders.BannerLoader;

import adloaders.InterstitialLoader;

import adloaders.RewardedLoader;

public class UnityScarAdapter extends j implements e {
    private UnityAdsSdk sdkAdapter;

    public UnityScarAdapter(c_2 config, String zoneId) {
        super(config);
        // Every loader made below shares this one instance, so it must exist before any load
        // method runs.
        sdkAdapter = new UnityAdsSdk(new AdConfig(zoneId));
        a = new UnityAdsBridge(sdkAdapter);
    }

    @Override
    public void d(final Context context, final AdSlot adSlot, final g listener) {
        final InterstitialLoader loader = new InterstitialLoader(context, sdkAdapter, adSlot, d, listener);
        k.a(new Runnable() {
            @Override
            public void run() {
                loader.load(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // The loader is stored only from onAdLoaded, so a failed load leaves b
                        // without an entry for this slot id; a later success for the same id
                        // replaces the earlier loader.
                        UnityScarAdapter.this.b.put(adSlot.getId(), loader);
                    }
                });
            }
        });
    }

    @Override
    public void e(final Context context, RelativeLayout parent, final AdSlot adSlot, int width, int height, f_2 bannerListener) {
        final BannerLoader loader = new BannerLoader(context, parent, sdkAdapter, adSlot, width, height, d, bannerListener);
        k.a(new Runnable() {
            @Override
            public void run() {
                // A null listener means a banner is never recorded in b, unlike the other two ad
                // kinds.
                loader.load(null);
            }
        });
    }

    @Override
    public void f(final Context context, final AdSlot adSlot, final h listener) {
        final RewardedLoader loader = new RewardedLoader(context, sdkAdapter, adSlot, d, listener);
        k.a(new Runnable() {
            @Override
            public void run() {
                loader.load(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // Same rule as for interstitials: the slot id maps to this loader only
                        // after a successful load.
                        UnityScarAdapter.this.b.put(adSlot.getId(), loader);
                    }
                });
            }
        });
    }
}
