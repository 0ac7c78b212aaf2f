/*
 * Declares the game's configuration source. It holds feature switches, prices and reward counts
 * for bomb, rocket, stitch and undo, ad frequencies and intervals, and color-count limits. It also
 * holds coin amounts per CoinAddType and typed lookups by string key. setMusic, setAutoSave and
 * setShowHints return a boolean rather than void.
 */
package app.sdk;

import com.galratec.sandbox.rewards.CoinAddType;

public interface GameSettings {
    boolean isDailyEnabled();

    boolean isDebugBuild();

    float getBombRewardMultiplier();

    int getTier();

    /**
     * The listener is a SetCallback, whose single method receives a Set.
     */
    void addUpdateListener(final SetCallback listener);

    String getSubscriptionUrl();

    boolean useSmallAdBadge();

    int getBombPrice();

    String getPremiumBubbleText();

    boolean isNewUser();

    int getTimeoutSeconds();

    int getExitAdFrequency();

    boolean isDebug();

    int getRocketRewardCount();

    float getRocketRewardMultiplier();

    int getCoinsDialogVariant();

    boolean isConfigExportEnabled();

    int getCheckInterval();

    boolean isVideoAdEnabled();

    int getCoinAmount(CoinAddType type);

    int getWatchTime();

    int getUndoRewardCount();

    /**
     * Returns a long, while every other numeric getter here returns an int or a float.
     */
    long getTrialHours();

    boolean isPremium();

    boolean isGifAllowed();

    int getFreeCoinLimit();

    int getMaxFrequency();

    int getRateMeInterval();

    boolean setMusic(boolean music);

    String getLastCategory();

    boolean isAutoSyncAllowed();

    boolean isRated();

    int getPremiumDialogInterval();

    int getDailyPeriod();

    int getThreshold();

    int getLargeColorLimit();

    boolean setAutoSave(boolean autoSave);

    int getAutoSaveInterval();

    String getLayerSettings();

    int getWeeklyRecommendLimit();

    boolean isRewardButtonEnabled();

    int getMenuMode();

    boolean isAdsAvailable();

    boolean isMatched();

    int getUnlockPrice();

    /**
     * One of three lookups by string key, alongside getInt and getString, each returning its own
     * value type.
     */
    boolean getBoolean(String item);

    int getDailyRecommendLimit();

    int getLevelIndex();

    boolean isReviewEnabled();

    /**
     * Takes a flag, so the returned interval can depend on filterPaused.
     */
    int getFrameInterval(boolean filterPaused);

    int getDefaultLayers();

    boolean isExitAdEnabled();

    int getMediumColorLimit();

    int getTotalImages();

    boolean setShowHints(boolean showHints);

    boolean isFeatureEnabled(String userId);

    String getLocaleSuffix();

    int getStitchRewardCount();

    int getPremiumPanelType();

    int getWatchCoins();

    int getDailyImageCount();

    int getWelcomeBackPeriod();

    int getBombRewardCount();

    int getMaxGifFrames();

    int getMinFrequency();

    boolean isNewLayout();

    int getCoinsFor(CoinAddType type);

    int getHintLimit();

    int getSmallColorLimit();

    int getRocketPrice();

    boolean isLeftHanded();

    int getInt(String countryCode);

    boolean keepToolSelected();

    String getString(String title);

    boolean showExtendedText();
}
