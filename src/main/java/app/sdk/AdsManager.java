package app.sdk;

import com.galratec.sandbox.tools.DeferredTask;

/**
 * Contract for the ad layer; banner, interstitial and rewarded ads each have separate load, ready
 * and show calls.
 */
public interface AdsManager {
    void preload();
    boolean isEnabled();
    void enableAds();
    void disableAds();
    void enableTesting();
    void disableTesting();

    void reportError();
    void updateConfig();

    boolean isConsentRequired();

    void requestConsent();
    void showInterstitial();
    void loadRewarded();

    /**
     * Ready checks let callers test before calling the matching show method.
     */
    boolean isInterstitialReady();
    boolean isRewardedReady();

    void loadInterstitial();
    void showRewarded();

    void showBanner();
    void hideBanner();

    boolean isBannerReady();
    void destroy();
    void refreshAds();
    void clearCache();

    void start();
    void stop();

    void flushEvents();

    void reset();

    void initializeSdk();

    void release();

    void onResume();
    void onPause();

    /**
     * The listener type comes from DeferredTask.Action2.
     */
    void setListener(DeferredTask.Action2 listener);

    /**
     * Takes an action to run later instead of returning a status.
     */
    void whenReady(Runnable action);
    void unlockOrientation();
    void lockOrientation();

    void logDebug();

    int getSdkVersion();

    void setConsent(boolean consent);

    boolean hasPermission();

    void track();

    void trackImpression();

    void resume();

    void reloadAds();

    void pause();

    void sync();

    void prefetch();
}
