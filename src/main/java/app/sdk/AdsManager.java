/*
 * Declares the ad contract the game calls into. It covers preparing and loading ads, readiness
 * checks, and showing banners, interstitials and rewarded videos. It also covers consent, and
 * claiming or granting reward items named bomb, rocket, stitch and undo. The implementation is not
 * part of this interface, so any required order between prepare, load and show is set there.
 * showAdThen and whenReady both take a Runnable, so a game action can be passed in to run around
 * the ad flow.
 */
package app.sdk;

import app.ads2.RewardedAd;

public interface AdsManager {
    void prepare();
    boolean isAdAvailable();
    void showAd();
    void refreshAd();
    void showMediationDebugger();
    void showConsent();

    void onPopupClosed();
    void onBubbleTapped();

    boolean isPaused();

    void requestConsent();
    void showInterstitial();
    void load();

    boolean isReady();
    boolean isRewardedReady();

    void loadInterstitial();
    void showRewarded();

    void showBanner();
    void show();

    boolean isBannerShown();
    void destroy();
    void showRewardedAd();
    void showRewardedVideo();

    void showDoubleRewardedVideo();
    void showCoinsAd();

    void showWatchAd();

    void watchSpecial();

    void claimBomb();

    void claimRocket();

    void onResume();
    void claimStitch();

    /**
     * Runs the action once the ad has closed, or at once when no ad is shown.
     */
    void showAdThen(Runnable action);

    void whenReady(Runnable action);
    void unlockOrientation();
    void claimUndo();

    void clearPendingState();

    int getDialogPriority();

    void setConsent(boolean consent);

    boolean hasPermission();

    void grantBomb();

    void grantRocket();

    void resume();

    void grantStitch();

    void grantUndo();

    void requestExtraBombs();

    void requestExtraRockets();
    boolean hasPendingDialog();
    RewardedAd getOffer();
    float getFraction();
    void watchDaily();
    void showDailyBonusAd();
    void showReturnBonusAd();
    boolean canHoldPending();
    boolean canCommitScore();
    void onLevelFinished();
}
