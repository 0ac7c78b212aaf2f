/*
 * Wraps an AppLovin MAX rewarded ad and starts loading it as soon as it is built. showWithCallback
 * stores the caller's task in pendingCallback and shows the ad under a placement. The task runs
 * when the ad closes, fails to load or display, or at once if no ad is ready. Rewards are turned
 * into EventBus events and repository tracking by placement, and each close or failure triggers a
 * reload. Load failures retry on the main thread with a growing delay that is reset by a
 * successful load.
 */
package app.ads2;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.TimeUnit;

import app.attrs.AppServices;

import app.events.LabelCount;
import app.events.UserRewardedEvent;

import com.galratec.sandbox.tools.DeferredTask;

import eventbus.EventBus;

public class RewardedAd {
    private final DeferredTask pendingCallback = new DeferredTask();
    private final MaxRewardedAd rewardedAd;
    private int retryCount;

    public RewardedAd(String id, MaxAdRevenueListener revenueTracker) {
        // The instance is obtained through getInstance rather than constructed, and the listener
        // set below is attached to that instance.
        this.rewardedAd = MaxRewardedAd.getInstance(id);
        this.rewardedAd.setRevenueListener(revenueTracker);
        this.rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // Rewarded ad was displayed and user should receive the reward
                String placement = ad.getPlacement();
                String adName = reward.getLabel();
                int count = reward.getAmount();

                // A reward always posts a LabelCount. With a placement it carries the reward label
                // and amount. Without one it carries an empty label and 0, so listeners still hear
                // that the flow ended.
                if(placement != null) {
                    EventBus.post(new LabelCount(adName, count));
                    AppServices.PictureRepository.onAdRewarded(placement);

                    // The "Quit" and "Resume" placements get the LabelCount and the tracking but
                    // no UserRewardedEvent. For example, a reward under "Quit" is tracked but
                    // posts no sticky event.
                    if(!"Quit".equals(placement) && !"Resume".equals(placement)) {
                        EventBus.postSticky(new UserRewardedEvent(placement, adName, count));
                    }
                } else {
                    AppServices.Logger2.logException(new Exception("[Err] Rewarded placement is null"));

                    EventBus.post(new LabelCount("", 0));
                }
            }

            // Clearing retryCount makes the next failure streak start again at the 2 second delay.
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Rewarded ad successfully loaded.
                retryCount = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                AppServices.platform.setCompress(false);
                AppServices.PictureRepository.onAdImpression("rewarded");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Rewarded ad was hidden. Preload the next rewarded ad.
                pendingCallback.runTask();
                // The stored task runs before the reload, so the caller continues right after the
                // ad closes.
                rewardedAd.loadAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                // Rewarded ad was clicked.
                AppServices.PictureRepository.trackClick("rewarded");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError errorCode) {
                // Rewarded ad failed to load
                // Forget waiting for the ad to be loaded
                pendingCallback.runTask();
                AppServices.PictureRepository.trackError("rewarded", errorCode.getMessage());

                // Retry with backoff
                retryCount++;
                // retryCount is incremented first, so the delays run 2 s, 4 s, 8 s, 16 s, 32 s and
                // then stay at 64 s from the sixth failure on.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewardedAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // Rewarded ad failed to display.
                pendingCallback.runTask();
                AppServices.PictureRepository.trackError("rewarded", error.getMessage());
                // Unlike a load failure, a display failure reloads at once without a backoff
                // delay.
                rewardedAd.loadAd();
            }
        });

        // Load the first rewarded ad.
        this.rewardedAd.loadAd();
    }

    public boolean isReady() {
        return rewardedAd.isReady();
    }

    public void show(String placement) {
        showWithCallback(placement, null);
    }

    /**
     * A null callback is allowed. If no ad is loaded, the task runs immediately instead of waiting
     * for a show that will not happen.
     */
    public void showWithCallback(String placement, DeferredTask.Action2 callback) {
        pendingCallback.setTask(callback);
        if(rewardedAd.isReady()) {
            rewardedAd.showAd(placement, (String) null);
        }
        else {
            pendingCallback.runTask();
        }
    }
}
