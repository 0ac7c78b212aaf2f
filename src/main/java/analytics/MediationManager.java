/*
 * Shows the game's interstitials, rewarded videos and banner through the InterstitialAd,
 * RewardedAd and BannerAd wrappers, which the constructor builds only while the activity is still
 * alive. Almost every AdsManager entry point goes through one of two helpers. showInterstitialFor
 * skips premium players and unloaded ads but still runs the follow-up action. showRewardedFor
 * shows the video under a fixed placement string. The adShowing flag is set before a show and
 * cleared in the ad's callback, and isPaused reports it. Work queued through whenReady waits for
 * onReady on the UI thread, and bannerWanted lets refreshAd and resume bring back a banner a
 * screen asked for.
 */
package analytics;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.ads2.AdConfiguration;
import app.ads2.BannerAd;
import app.ads2.BannerAdFactory;
import app.ads2.InterstitialAd;
import app.ads2.RewardedAd;
import app.attrs.AppServices;
import app.events.RodoAcceptEvent;
import app.events.ToggleFlag;
import app.sdk.AdsManager;
import eventbus.EventBus;
import eventbus.Subscribe;

/**
 * The game's ad layer over the mediation SDK: one interstitial, one rewarded video and a banner.
 * A rewarded video is shown under a placement name; when it pays out, RewardedAd posts a
 * UserRewardedEvent with that placement, and the subscribers grant the reward. A premium player
 * gets neither banner nor interstitials.
 */
public class MediationManager implements AdsManager {

    /**
     * Held weakly, so this manager does not keep a finished activity reachable; every UI call
     * first checks that get() still returns an activity.
     */
    private final WeakReference<Activity> activity;
    /**
     * Actions handed to whenReady before onReady ran; only touched under the object's lock, run
     * once in order and then cleared.
     */
    private final List<Runnable> readyActions = new ArrayList<>();
    /**
     * Stays null when the activity was already gone at construction; every use checks for null
     * first.
     */
    private InterstitialAd interstitial;
    private RewardedAd rewarded;
    /**
     * Created on the UI thread by the first showBanner that gets past its checks, and set back to
     * null by destroy.
     */
    private BannerAd banner;
    /**
     * Set by onReady; whenReady reads it under the same lock.
     */
    private boolean ready;
    /**
     * Kept in memory only: setConsent writes it, hasPermission returns it and requestConsent
     * checks it.
     */
    private boolean consent;
    /**
     * Mirrors the last ToggleFlag event; it blocks interstitials and banners but not rewarded
     * videos.
     */
    private boolean premium;
    /**
     * True from the moment a full-screen ad is asked to show until its callback runs.
     */
    private boolean adShowing;
    /**
     * Set by every showBanner call, even one that returns early, and never cleared here, so
     * refreshAd and resume can retry later.
     */
    private boolean bannerWanted;

    /**
     * If the activity is already gone, the constructor returns before building anything, so the ad
     * fields stay null and the null checks turn every show into a no-op.
     */
    public MediationManager(WeakReference<Activity> activity) {
        this.activity = activity;
        Activity act = activity.get();
        if (act == null) {
            return;
        }
        AdConfiguration.init();
        // One tracker is shared by both full-screen ads.
        AdRevenueTracker revenueTracker = new AdRevenueTracker(act);
        interstitial = new InterstitialAd("interstitial", revenueTracker);
        rewarded = new RewardedAd("rewarded", revenueTracker);
        // Registration is what lets onPremiumChange receive ToggleFlag events; destroy undoes it.
        EventBus.register(this);
        // onReady runs on the UI thread; Activity.runOnUiThread runs it at once when the
        // constructor is already on that thread.
        act.runOnUiThread(this::onReady);
    }

    /**
     * Shares its lock with whenReady, so an action is either queued before ready is set and run
     * here, or run directly by whenReady, never both.
     */
    private synchronized void onReady() {
        ready = true;
        for (Runnable action : readyActions) {
            action.run();
        }
        readyActions.clear();
    }

    /**
     * Only checks for null, not whether a video is loaded; callers that need to know, like
     * canHoldPending and canCommitScore, ask isRewardedReady first.
     */
    private void showRewardedFor(String placement) {
        if (rewarded == null) {
            return;
        }
        adShowing = true;
        rewarded.showWithCallback(placement, () -> adShowing = false);
    }

    /**
     * The follow-up always runs: at once when no ad can show (no interstitial, premium player or
     * nothing loaded), otherwise from the ad's close callback, so a caller such as showAdThen can
     * always go on.
     */
    private void showInterstitialFor(String placement, Runnable then) {
        if (interstitial == null || premium || !interstitial.isReady()) {
            if (then != null) {
                then.run();
            }
            return;
        }
        adShowing = true;
        interstitial.showWithCallback(placement, () -> {
            adShowing = false;
            if (then != null) {
                then.run();
            }
        });
    }

    /**
     * Going premium hides a banner already on screen; going back to non-premium shows nothing
     * here, and the banner waits for the next showBanner, refreshAd or resume.
     */
    @Subscribe
    public void onPremiumChange(ToggleFlag flag) {
        premium = flag.getFlag();
        if (premium && banner != null) {
            Activity act = activity.get();
            if (act != null) {
                // View changes go through the UI thread.
                act.runOnUiThread(banner::hide);
            }
        }
    }

    @Override
    public void prepare() {
        load();
    }

    @Override
    public boolean isAdAvailable() {
        // Same test as isReady.
        return !premium && interstitial != null && interstitial.isReady();
    }

    @Override
    public void showAd() {
        showInterstitialFor("Default", null);
    }

    @Override
    public void refreshAd() {
        // Only brings back a banner that some screen asked for earlier.
        if (bannerWanted) {
            showBanner();
        }
    }

    @Override
    public void showMediationDebugger() {
        // Writes a one-line status to the log instead of opening a debugger screen.
        AppServices.Logger2.log("Mediation: interstitial ready " + isReady() + ", rewarded ready " + isRewardedReady()
                + ", banner shown " + isBannerShown() + ", consent " + consent);
    }

    /**
     * The consent form: asking counts as the player's consent, which RodoAcceptEvent tells the
     * screens.
     */
    @Override
    public void showConsent() {
        // Consent is stored before the event is posted, so a subscriber reading hasPermission
        // already sees true.
        setConsent(true);
        EventBus.post(new RodoAcceptEvent());
    }

    @Override
    public void onPopupClosed() {
        load();
    }

    @Override
    public void onBubbleTapped() {
        showRewardedFor("FreeCoins");
    }

    @Override
    public boolean isPaused() {
        return adShowing;
    }

    @Override
    public void requestConsent() {
        // Only a call made while consent is still false posts RodoAcceptEvent.
        if (!consent) {
            showConsent();
        }
    }

    @Override
    public void showInterstitial() {
        showInterstitialFor("Interstitial", null);
    }

    @Override
    public void load() {
        // Skips an ad that is already loaded, so repeated calls from prepare, onPopupClosed and
        // loadInterstitial do not reload it.
        if (interstitial != null && !interstitial.isReady()) {
            interstitial.load();
        }
    }

    @Override
    public boolean isReady() {
        // For a premium player this is always false, which also makes loadInterstitial load
        // instead of show.
        return !premium && interstitial != null && interstitial.isReady();
    }

    @Override
    public boolean isRewardedReady() {
        return rewarded != null && rewarded.isReady();
    }

    /**
     * Called on a screen change that may be followed by an interstitial: shows one when it is
     * loaded, else starts loading.
     */
    @Override
    public void loadInterstitial() {
        if (isReady()) {
            showInterstitialFor("ScreenChange", null);
        } else {
            load();
        }
    }

    @Override
    public void showRewarded() {
        showRewardedFor("DoubleCoinsOnFinish");
    }

    @Override
    public void showBanner() {
        bannerWanted = true;
        final Activity act = activity.get();
        if (act == null || premium) {
            return;
        }
        // The banner is built and shown on the UI thread, attached to the activity's content view
        // android.R.id.content.
        act.runOnUiThread(() -> {
            // Built once and reused, so later calls only show it again.
            if (banner == null) {
                banner = BannerAdFactory.create(act, (ViewGroup) act.findViewById(android.R.id.content));
            }
            banner.show("DefaultBanner");
        });
    }

    @Override
    public void show() {
        showInterstitialFor("Popup", null);
    }

    @Override
    public boolean isBannerShown() {
        return banner != null && banner.isVisible();
    }

    @Override
    public void destroy() {
        // Only the banner is destroyed and dropped, so a later showBanner would build a new one;
        // the full-screen ads are left as they are.
        EventBus.unregister(this);
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
    }

    @Override
    public void showRewardedAd() {
        showRewardedFor("RewardedCoins");
    }

    @Override
    public void showRewardedVideo() {
        showRewardedFor("PremiumPicture");
    }

    @Override
    public void showDoubleRewardedVideo() {
        showRewardedFor("MapDoubleOnFinish");
    }

    @Override
    public void showCoinsAd() {
        showRewardedFor("CoinsBubble");
    }

    @Override
    public void showWatchAd() {
        showRewardedFor("WatchCoins");
    }

    @Override
    public void watchSpecial() {
        showRewardedFor("SpecialPicture");
    }

    @Override
    public void claimBomb() {
        showRewardedFor("Bomb");
    }

    @Override
    public void claimRocket() {
        showRewardedFor("Rocket");
    }

    /**
     * The activity stops: the banner is taken down until resume.
     */
    @Override
    public void onResume() {
        if (banner != null) {
            Activity act = activity.get();
            if (act != null) {
                act.runOnUiThread(banner::hide);
            }
        }
    }

    @Override
    public void claimStitch() {
        showRewardedFor("Stitch");
    }

    @Override
    public void showAdThen(Runnable action) {
        showInterstitialFor("Interstitial", action);
    }

    @Override
    public synchronized void whenReady(Runnable action) {
        // Before onReady, actions are queued in order; after it, they run at once on the caller's
        // thread.
        if (ready) {
            action.run();
        } else {
            readyActions.add(action);
        }
    }

    /**
     * Lets a full-screen ad take the orientation it needs.
     */
    @Override
    public void unlockOrientation() {
        Activity act = activity.get();
        if (act != null) {
            // SCREEN_ORIENTATION_UNSPECIFIED leaves the choice of orientation to the system.
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void claimUndo() {
        showRewardedFor("Undo");
    }

    /** No ad of this manager waits to show on resume, so nothing is pending to clear. */
    @Override
    public void clearPendingState() {
    }

    @Override
    public int getDialogPriority() {
        return 0;
    }

    @Override
    public void setConsent(boolean consent) {
        this.consent = consent;
    }

    @Override
    public boolean hasPermission() {
        return consent;
    }

    @Override
    public void grantBomb() {
        showRewardedFor("Bomb");
    }

    @Override
    public void grantRocket() {
        showRewardedFor("Rocket");
    }

    /**
     * The activity starts again: the banner comes back if a screen wanted it. No ad is pending, so
     * a welcome-back dialog may follow.
     */
    @Override
    public void resume() {
        if (bannerWanted) {
            showBanner();
        }
    }

    @Override
    public void grantStitch() {
        showRewardedFor("Stitch");
    }

    @Override
    public void grantUndo() {
        showRewardedFor("Undo");
    }

    @Override
    public void requestExtraBombs() {
        showRewardedFor("ExtraBombs");
    }

    @Override
    public void requestExtraRockets() {
        showRewardedFor("ExtraRockets");
    }

    @Override
    public boolean hasPendingDialog() {
        return false;
    }

    @Override
    public RewardedAd getOffer() {
        // Hands out the rewarded ad itself; null when the activity was gone at construction.
        return rewarded;
    }

    /**
     * The banner's height in pixels, which the screens keep free for it; 0 without a banner.
     */
    @Override
    public float getFraction() {
        return banner == null ? 0F : banner.getHeight2();
    }

    @Override
    public void watchDaily() {
        showRewardedFor("DailyImage");
    }

    @Override
    public void showDailyBonusAd() {
        showRewardedFor("DailyBonusDouble");
    }

    @Override
    public void showReturnBonusAd() {
        showRewardedFor("ReturnBonusDouble");
    }

    /**
     * Offers the video that extends a map event's time; false when none is loaded.
     */
    @Override
    public boolean canHoldPending() {
        // A true result means the video was asked to show, since it shows only when loaded.
        if (isRewardedReady()) {
            showRewardedFor("EventTimeoutExtension");
            return true;
        }
        return false;
    }

    /**
     * Offers the video that unlocks a map event; false when none is loaded.
     */
    @Override
    public boolean canCommitScore() {
        if (isRewardedReady()) {
            showRewardedFor("MapUnlockEvent");
            return true;
        }
        return false;
    }

    @Override
    public void onLevelFinished() {
        showRewardedFor("MapUnlockImage");
    }
}
