/*
 * Wraps an AppLovin MAX interstitial: the constructor wires revenue tracking and a listener,
 * load() fetches an ad, and showWithCallback shows it under a placement. The callback passed to
 * showWithCallback is stored in pendingCallback and triggered when the ad is hidden or fails to
 * display, or at once if no ad is ready. Each close or display failure reloads the next ad. Load
 * failures retry on the main thread with a growing delay. The constructor does not load, so load()
 * must be called before isReady can return true.
 */
package app.ads2;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.TimeUnit;

import app.attrs.AppServices;

import com.galratec.sandbox.tools.DeferredTask;

public class InterstitialAd {
    /**
     * Holds the caller's continuation between showWithCallback and the listener events that end
     * the show. Only one task is held at a time, so a new show overwrites an earlier one that has
     * not run yet.
     */
    private final DeferredTask pendingCallback = new DeferredTask();
    private final MaxInterstitialAd interstitial;
    private int retryCount;


    public InterstitialAd(String id, MaxAdRevenueListener revenueTracker) {
        this.interstitial = new MaxInterstitialAd(id);
        this.interstitial.setRevenueListener(revenueTracker);
        this.interstitial.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Clearing retryCount makes the next streak of failures start again at the 2
                // second delay.
                retryCount = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                AppServices.platform.setCompress(false);
                AppServices.PictureRepository.onAdImpression("interstitial");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                AppServices.platform.setCompress(false);
                // The stored callback runs before the reload starts, so the caller resumes as soon
                // as the ad closes and does not wait for the next ad.
                pendingCallback.runTask();
                interstitial.loadAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                AppServices.PictureRepository.trackClick("interstitial");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError errorCode) {
                // Interstitial ad failed to load.
                // Retry with exponentially growing delays, capped at 64 seconds.
                retryCount++;
                AppServices.PictureRepository.trackError("interstitial", errorCode.getMessage());
                // retryCount is already incremented, so the first failure waits 2^1 = 2 s (2000
                // ms), the third waits 8 s, and the sixth and every later one wait 2^6 = 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));

                // Try again
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitial.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // Try loading a new ad.
                pendingCallback.runTask();
                interstitial.loadAd();
            }
        });
    }

    public boolean isReady() {
        return interstitial != null && interstitial.isReady();
    }

    /**
     * Skips the request while an ad is already loaded, so repeated calls do not replace a ready
     * ad.
     */
    public void load() {
        if (!interstitial.isReady()) {
            interstitial.loadAd();
        }
    }

    public void show(String placement) {
        showWithCallback(placement, null);
    }

    /**
     * A null callback is allowed, as show() passes it. When no ad is ready, the task runs right
     * away so the caller is never left waiting on an ad that will not appear.
     */
    public void showWithCallback(String placement, DeferredTask.Action2 callback) {
        pendingCallback.setTask(callback);
        if (isReady()) {
            interstitial.showAd(placement, (String) null);
        }
        else {
            pendingCallback.runTask();
        }
    }
}
