package app.sdk;

import com.galratec.sandbox.rewards.CoinAddType;

/**
 * Read-only settings, except that setMusic, setAutoSave and setShowHints return a boolean.
 */
public interface GameSettings {
    boolean isSoundOn();

    boolean isMuted();

    float getVolume();

    int getZone();

    void setListener(final SetCallback listener);

    String getRegion();

    boolean isVibrate();

    int getPoints();

    String getTitle();

    boolean isAutoAim();

    int getSkin();

    int getOrder();

    boolean isFullscreen();

    int getTries();

    float getSpeed();

    int getDifficulty();

    boolean isNightMode();

    int getCharacter();

    boolean isFirstRun();

    /**
     * getAddCount and getCoinsFor both take a CoinAddType.
     */
    int getAddCount(CoinAddType type);

    int getFrameRate();

    int getWeek();

    long getLastPlayed();

    boolean isPremium();

    boolean isDebugOn();

    int getLevelCount();

    int getLivesCount();

    int getHighScore();

    /**
     * Returns a boolean, unlike ordinary setters; check what implementations return.
     */
    boolean setMusic(boolean music);

    String getUserId();

    boolean isShadowOn();

    boolean isRated();

    int getHint();

    int getGameLevel();

    int getMusicVolume();

    int getQuality();

    boolean setAutoSave(boolean autoSave);

    int getCombo();

    String getPlayerName();

    int getStars();

    boolean isNotificationsOn();

    int getSfxVolume();

    boolean isCompact();

    boolean isMatched();

    int getLanguageIndex();

    boolean isUnlocked(String item);

    int getScale();

    int getLevelIndex();

    boolean isLocked();

    /**
     * The flag controls whether paused entries are filtered out of the count.
     */
    int getCountWith(boolean filterPaused);

    int getLives();

    boolean isPaused();

    int getBestScore();

    int getLevel();

    boolean setShowHints(boolean showHints);

    boolean isBlocked(String userId);

    String getToken();

    int getTimeLimit();

    int getRank();

    int getSessions();

    int getScore();

    int getRetryCount();

    int getGoal();

    int getCoins();

    int getStreak();

    boolean isHapticOn();

    int getCoinsFor(CoinAddType type);

    int getSlot();

    int getBonus();

    int getGems();

    boolean isEnabled();

    /**
     * Takes a country code as its key.
     */
    int getCountFor(String countryCode);

    boolean isTutorialDone();

    String getString(String title);

    boolean isSynced();
}
