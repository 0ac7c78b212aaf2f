/*
 * Holds the app's process-wide static state: drawing defaults, color tables, sync preferences, and
 * values backed by AppGame's preferences. Bomb, rocket, stitch and undo counters are built on
 * first access from a stored count, or from the boolean constructor when the app is restricted.
 * Each is paired with an observer that writes the count back to preferences. The update methods
 * follow one pattern: unlock the counter, set its value, post an event on EventBus, then lock it
 * again. Coin grants scale the amount by settings, cap like and comment rewards per day in
 * preferences, and credit the cloud store. AppGame.getInstance() must be available before most
 * accessors run.
 */
package app.attrs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.TimeUtils;
import com.galratec.sandbox.Utils.UpdateReason;
import com.galratec.sandbox.Utils.ReportUserId;
import com.galratec.sandbox.Utils.PremiumPreference;
import com.galratec.sandbox.Utils.FlagPreference;
import com.galratec.sandbox.Utils.GalleryFilters;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.rewards.CoinRemoveType;
import com.galratec.sandbox.tools.Toggle;
import com.galratec.sandbox.tools.Translations;

import eventbus.EventBus;
import app.zenvadex.GatedBooleanOption;
import app.events.CoinAward;
import app.events.ReasonAmount;
import app.events.ReasonCount;
import app.events.ReasonHolder;
import app.events.ReasonWrapper;
import app.picture.PremiumPicture;
import app.sdk.ResourceManager;
import app.sdk.PlatformServices;
import app.stats.Statistics;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Every member is static, so this class works as a global namespace rather than something to
 * instantiate.
 */
public abstract class AppState {

    public static final HashMap colorCache = new HashMap();
    public static final HashMap textureCache = new HashMap();
    /**
     * Color.valueOf parses each string as RRGGBBAA hex once, at class initialization.
     */
    public static final Color[] blueShades = new Color[]{
            Color.valueOf("198dc5ff"),
            Color.valueOf("5baee6ff"),
            Color.valueOf("6bbdf7ff"),
            Color.valueOf("8bc8f4ff"),
            Color.valueOf("c6edf6ff")
    };

    public static final Color darkGray = Color.valueOf("3f3f3fff");
    public static int brushWidth = 1;
    public static float edgeThreshold = 0.15F;
    public static int gridColumns = 4;
    public static int textureSize = 512;
    public static float panX = 0.0F;
    public static float panY = 0.0F;
    public static float rotation = 0.0F;
    public static float frameIndex = 0;
    public static int selectedTool = 0;
    public static int brushSize = 0;
    public static float zoomLevel = 0.0F;
    public static int spacing = 3;
    public static float smoothing = 0.02F;
    public static float opacity = 0.3F;
    public static String appName = "Pixyfy app";
    public static float scaleX;
    public static float scaleY;
    public static boolean debugLogging = false;
    public static boolean active;
    public static int selectedIndex = -1;
    public static int lastSelected = -1;
    public static boolean premiumEnabled;
    public static PremiumPicture screen;
    public static ReportUserId progress = new ReportUserId();
    public static int loadCount = 0;
    public static String supportEmail = "support@studio.example";
    public static boolean proVersion = false;
    public static boolean tutorialDone = false;
    public static boolean tutorialShown = false;
    public static boolean firstOpen = false;
    public static int freeHintCount = 0;
    public static float loadTimeout = 1.0F;
    public static boolean ratedApp = false;
    /**
     * The allow check is passed as a lambda, so AppServices.settings is not touched while this
     * class initializes; the option's default is false.
     */
    public static FlagPreference autoSyncSetting = new GatedBooleanOption("synchronize_auto", () -> AppServices.settings.isAutoSyncAllowed(), false);
    public static FlagPreference syncCompletedSetting = new FlagPreference("synchronize_completed", true);
    public static FlagPreference syncColoredSetting = new FlagPreference("synchronize_colored", true);
    public static PremiumPreference syncImportedSetting = new PremiumPreference("synchronize_imported");
    public static PremiumPreference syncOwnSetting = new PremiumPreference("synchronize_own");
    public static int coloredCount = 0;

    public static Color transparentWhite = Color.valueOf("ffffff00");
    public static boolean hasRated = false;
    public static String websiteUrl = "http://www.studio.example/Pixyfy/";
    public static int thumbnailCount = 20;
    public static String privacyUrl = "https://www.studio.example/privacy-policy-adult.html";
    public static String imagesBaseUrl = "https://images.studio.example/Pixyfy/special/";
    public static int thumbnailSize = 200;
    public static String footerText = "Made in " + "Pixyfy";
    public static Color[] colorPalette = new Color[] {
            Color.WHITE,
            Color.valueOf("c56cf0ff"),
            Color.valueOf("ffb8b8ff"),
            Color.valueOf("ff3838ff"),
            Color.valueOf("ff9f1aff"),
            Color.valueOf("fff200ff"),
            Color.valueOf("3ae374ff"),
            Color.valueOf("67e6dcff"),
            Color.valueOf("17c0ebff"),
            Color.valueOf("7158e2ff"),
            Color.valueOf("3d3d3dff"),
            Color.valueOf("000000ff")
    };

    /**
     * Copied so that changes to this instance cannot alter the shared Color.WHITE constant.
     */
    public static Color shadowColor = Color.WHITE.cpy();
    public static boolean skipRewards = false;
    public static boolean lockedFlag = false;
    public static boolean editorOpen = false;
    public static int pendingAnimations = 0;
    public static int sessionCount;
    /**
     * -1 and null mean the value has not been loaded from preferences yet.
     */
    static int dailyBonusId = -1;
    static Boolean createGif = null;
    /**
     * The counters stay null until their getter first runs; after that the same instance is reused
     * for the whole process.
     */
    private static Toggle undoCounter = null;
    private static String currentFileName = null;
    private static boolean editing = false;
    private static Toggle bombCounter = null;
    private static Toggle rocketCounter = null;
    private static Toggle stitchCounter = null;
    /**
     * These Boolean wrappers use null to mean "not read yet", which lets each getter load from
     * preferences just once.
     */
    private static Boolean soundEnabled = null;
    private static Boolean vibrateEnabled = null;
    private static Boolean grayscaleEnabled = null;
    private static Boolean grayscaleThumbnailEnabled = null;
    private static String lastColored = null;
    private static int drawId = -1;
    private static int currentStep = -1;

    /**
     * The maps are created ordered, so iteration follows insertion order S, L, XL, XXL, 3XL; both
     * maps use the same keys, which lets a size name be looked up in either.
     */
    public static final ArrayMap<String, Integer> imageSizes = new ArrayMap<>(true, 4);
    public static final ArrayMap<String, Integer> thumbnailSizes = new ArrayMap<>(true, 4);

    static {
        imageSizes.put("S", 128);
        imageSizes.put("L", 170);
        imageSizes.put("XL", 212);
        imageSizes.put("XXL", 256);
        imageSizes.put("3XL", 280);
        thumbnailSizes.put("S", 20);
        thumbnailSizes.put("L", 30);
        thumbnailSizes.put("XL", 40);
        thumbnailSizes.put("XXL", 60);
        thumbnailSizes.put("3XL", 100);
    }

    /**
     * Builds the rocket counter only once, so the restricted and skipRewards state at the moment
     * of first access decides which constructor is used for the rest of the run.
     */
    public static Toggle getRocketCounter() {
        if(rocketCounter == null) {
            // A fresh install with no stored value starts at 5 rockets.
            int userState = AppGame.getInstance().getPrefs().getInteger("rocketCount", 5);
            if(!isRestricted() && !skipRewards) {
                rocketCounter = new Toggle(userState);
            } else {
                rocketCounter = new Toggle(true);
            }

            // The observer takes the new count from the notification argument, cast to Integer,
            // and saves it under "rocketCount" with an immediate flush.
            rocketCounter.addObserver((Observer) (o, arg) -> {
                int value = (Integer) arg;
                AppGame.getInstance().getPrefs().putInteger("rocketCount", value);
                AppGame.getInstance().getPrefs().flush();
            });
            // The counter is locked right after setup; updateRocketCount unlocks it only around
            // its own setValue call.
            rocketCounter.setLocked(true);
        }

        return rocketCounter;
    }

    /**
     * Read straight from preferences on every call, with no cache; the default is 0.
     */
    public static int getHintCount() {
        return AppGame.getInstance().getPrefs().getInteger("show_hint", 0);
    }

    /**
     * Loads once from preferences with default true, then serves the cached value; setSoundEnabled
     * keeps the cache and the stored value in step.
     */
    public static boolean isSoundEnabled() {
        if(soundEnabled == null) {
            soundEnabled = AppGame.getInstance().getPrefs().getBoolean("sound", true);
        }

        return soundEnabled;
    }

    public static Statistics getProfile() {
        return AppGame.getInstance().getProfile();
    }

    /**
     * Same lazy pattern as the rocket counter, but skipRewards is not consulted here.
     */
    public static Toggle getStitchCounter() {
        if(stitchCounter == null) {
            int stitches = AppGame.getInstance().getPrefs().getInteger("stitchCount", 5);
            if(isRestricted()) {
                stitchCounter = new Toggle(true);
            } else {
                stitchCounter = new Toggle(stitches);
            }

            stitchCounter.addObserver(new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    // Reads the value back from the counter itself through peekStitchCounter
                    // rather than from the notification argument.
                    AppGame.getInstance().getPrefs().putInteger("stitchCount", peekStitchCounter().getValue());
                    AppGame.getInstance().getPrefs().flush();
                }
            });
            stitchCounter.setLocked(true);
        }

        return stitchCounter;
    }

    /**
     * Unlike the other counters, setLocked(true) is not called here when the counter is created.
     */
    public static Toggle getUndoCounter() {
        if(undoCounter == null) {
            int undos = AppGame.getInstance().getPrefs().getInteger("undoCount", 5);
            if(isRestricted()) {
                undoCounter = new Toggle(true);
            } else {
                undoCounter = new Toggle(undos);
            }

            undoCounter.addObserver(new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    AppGame.getInstance().getPrefs().putInteger("undoCount", peekUndoCounter().getValue());
                    AppGame.getInstance().getPrefs().flush();
                }
            });
        }

        return undoCounter;
    }

    public static boolean isVibrateEnabled() {
        if(vibrateEnabled == null) {
            vibrateEnabled = AppGame.getInstance().getPrefs().getBoolean("vibrate", true);
        }

        return vibrateEnabled;
    }

    /**
     * Short-circuits, so the settings call runs only when the app is unrestricted and settings
     * exist; the result is whatever that call returns for the current editing flag.
     */
    public static boolean isSpecialOfferAvailable() {
        return !isRestricted() && AppServices.settings != null && AppServices.settings.setAutoSave(isEditing());
    }

    public static boolean isOfferBActive() {
        return !isRestricted() && AppServices.settings != null && AppServices.settings.setShowHints(isEditing());
    }

    public static boolean isOfferCActive() {
        return !isRestricted() && AppServices.settings != null && AppServices.settings.setMusic(isEditing());
    }

    /**
     * True when the locale's language code is "ru" or "uk".
     */
    public static boolean isRussianLocale() {
        return Translations.getLocale().getLanguage().contentEquals("ru") || Translations.getLocale().getLanguage().contentEquals("uk");
    }

    public static boolean isEditing() {
        return editing;
    }

    /**
     * Reports restricted (true) when there is no AppGame instance, no listener, or any exception;
     * otherwise the answer comes from listener.isOpen(). An exception is logged before true is
     * returned.
     */
    public static boolean isRestricted() {
        try {
            boolean ex = true;
            AppGame e = AppGame.getInstance();
            if(e != null) {
                ResourceManager listener = e.getListener();
                if(listener != null) {
                    ex = listener.isOpen();
                }
            }

            return ex;
        } catch (Exception exception) {
            AppServices.Logger2.logException(exception);
            return true;
        }
    }

    public static boolean isUnrestricted() {
        return !isRestricted();
    }

    /**
     * Delegates the whole debit, with its type and remarks, to the cloud store.
     */
    public static void removeCoins(int amount, CoinRemoveType type, String remarks) {
        AppServices.Storage.getCloudStore().spendCoins(amount, type, remarks);
    }

    /**
     * Resets the counter that incrementResumeAdCount advances, and flushes so the reset survives a
     * restart.
     */
    public static void resetResumeAdCounter() {
        AppGame.getInstance().getPrefs().putInteger("showAdOnResumeCount", 0);
        AppGame.getInstance().getPrefs().flush();
    }

    /**
     * Does nothing while Storage is unset.
     */
    public static void refreshState() {
        PlatformServices state = AppServices.Storage;
        if(state != null) {
            state.signIn2();
        }

    }

    /**
     * An enabled counter is switched off first, but only when the app is unrestricted; after that
     * the body runs only for a disabled counter.
     */
    public static void updateBombCount(int value, UpdateReason reason) {
        if(getBombCounter().getEnabled() && !isRestricted()) {
            getBombCounter().setEnabled(false);
        }

        if(!getBombCounter().getEnabled()) {
            bombCounter.setLocked(false);
            // The delta is measured against the old value. For example, an old value of 5 and a
            // new value of 8 post a delta of 3; passing -1 with an old value of 5 posts -6.
            int delta = value - bombCounter.getValue();
            // Non-negative values are stored. -1 re-enables the counter instead. Any other
            // negative value changes nothing, but the event is still posted.
            if(value >= 0) {
                bombCounter.setValue(value);
            } else if(value == -1) {
                bombCounter.setEnabled(true);
            }


            // The event is posted while the counter is still unlocked; it is locked again only
            // afterwards.
            EventBus.post(new ReasonCount(reason, delta));
            bombCounter.setLocked(true);
        }

    }

    /**
     * Writes to preferences and flushes before updating the cache, so a later getDailyBonusId
     * returns the new id without reading preferences.
     */
    public static void setDailyBonusId(int id) {
        AppGame.getInstance().getPrefs().putInteger("dailyBonusID", id);
        AppGame.getInstance().getPrefs().flush();
        dailyBonusId = id;
    }

    public static void setDrawId(int value) {
        AppGame.getInstance().getPrefs().putInteger("drawID", value);
        AppGame.getInstance().getPrefs().flush();
        drawId = value;
    }

    /**
     * createGif is package-private and has no getter in this class; only this setter writes it.
     */
    public static void setCreateGif(boolean create) {
        AppGame.getInstance().getPrefs().putBoolean("create_gif", create);
        AppGame.getInstance().getPrefs().flush();
        createGif = create;
    }

    public static void setGrayscale(boolean enabled) {
        AppGame.getInstance().getPrefs().putBoolean("grayscale", enabled);
        AppGame.getInstance().getPrefs().flush();
        grayscaleEnabled = enabled;
    }

    public static void setGrayscaleThumbnail(boolean enabled) {
        AppGame.getInstance().getPrefs().putBoolean("grayscaleThumbnail", enabled);
        AppGame.getInstance().getPrefs().flush();
        grayscaleThumbnailEnabled = enabled;
    }

    /**
     * Held in memory only and never persisted, unlike lastColored.
     */
    public static void setCurrentFileName(String fileName) {
        currentFileName = fileName;
    }

    /**
     * coloredCount is reset even when null is passed. A null name clears only the in-memory value
     * and leaves the previously stored "lastColored" entry unchanged.
     */
    public static void setLastColored(String fileName) {
        lastColored = fileName;
        coloredCount = 0;
        if(fileName != null) {
            AppGame.getInstance().getPrefs().putString("lastColored", fileName);
            AppGame.getInstance().getPrefs().flush();
        }

    }

    public static void setEditing(boolean value) {
        editing = value;
    }

    /**
     * Follows the same steps as updateBombCount, but also leaves the counter enabled when
     * skipRewards is set, and posts a ReasonAmount event.
     */
    public static void updateRocketCount(int value, UpdateReason reason) {
        if(getRocketCounter().getEnabled() && !isRestricted() && !skipRewards) {
            getRocketCounter().setEnabled(false);
        }

        if(!getRocketCounter().getEnabled()) {
            rocketCounter.setLocked(false);

            int delta = value - rocketCounter.getValue();
            if(value >= 0) {
                rocketCounter.setValue(value);
            } else if(value == -1) {
                rocketCounter.setEnabled(true);
            }

            EventBus.post(new ReasonAmount(reason, delta));
            rocketCounter.setLocked(true);
        }

    }

    public static void setSoundEnabled(boolean enabled) {
        AppGame.getInstance().getPrefs().putBoolean("sound", enabled);
        AppGame.getInstance().getPrefs().flush();
        soundEnabled = enabled;
    }

    /**
     * Has no -1 branch: itemCount is stored as given, even when negative. The posted ReasonHolder
     * carries only the reason, with no delta.
     */
    public static void updateStitchCount(int itemCount, UpdateReason reason) {
        if(getStitchCounter().getEnabled() && !isRestricted()) {
            getStitchCounter().setEnabled(false);
        }

        if(!getStitchCounter().getEnabled()) {
            getStitchCounter().setLocked(false);
            getStitchCounter().setValue(itemCount);

            EventBus.post(new ReasonHolder(reason));
            getStitchCounter().setLocked(true);
        }

    }

    /**
     * Returns the field without lazy creation, so it is null until getStitchCounter has run; the
     * stitch observer calls it only after the counter exists.
     */
    static Toggle peekStitchCounter() {
        return stitchCounter;
    }

    /**
     * Posts a ReasonWrapper with no delta; otherwise this follows the bomb update's rules for -1
     * and other negative values.
     */
    public static void updateUndoCount(int value, UpdateReason reason) {
        if(getUndoCounter().getEnabled() && !isRestricted()) {
            getUndoCounter().setEnabled(false);
        }

        if(!getUndoCounter().getEnabled()) {
            undoCounter.setLocked(false);

            if(value >= 0) {
                undoCounter.setValue(value);
            } else if(value == -1) {
                undoCounter.setEnabled(true);
            }

            EventBus.post(new ReasonWrapper(reason));
            undoCounter.setLocked(true);
        }

    }

    static Toggle peekUndoCounter() {
        return undoCounter;
    }

    public static void setVibrateEnabled(boolean enabled) {
        AppGame.getInstance().getPrefs().putBoolean("vibrate", enabled);
        AppGame.getInstance().getPrefs().flush();
        vibrateEnabled = enabled;
    }

    /**
     * Uses UpdateReason.NONE, which is not USE_IN_COLORING, so the save store is saved if dirty.
     */
    public static void addBombs(int amount) {
        addBombsWithReason(amount, UpdateReason.NONE);
    }

    /**
     * Reads, increments and flushes the stored count, then returns the new value; the first call
     * on a fresh install returns 1.
     */
    public static int incrementExitAdCount() {
        int count = AppGame.getInstance().getPrefs().getInteger("showAdOnExitCount", 0);
        AppGame.getInstance().getPrefs().putInteger("showAdOnExitCount", count + 1);
        AppGame.getInstance().getPrefs().flush();
        return count + 1;
    }

    /**
     * Has no effect while the bomb counter is enabled. Otherwise the save store and the local
     * counter are both advanced by the same amount.
     */
    public static void addBombsWithReason(int amount, UpdateReason reason) {
        if(!getBombCounter().getEnabled()) {
            AppServices.Storage.getSaveStore().addBombs(amount);
            // Skips the save during USE_IN_COLORING updates; the amount is still added to the save
            // store just above.
            if(shouldNotifyOnUpdate(reason)) {
                AppServices.Storage.getSaveStore().saveIfDirty();
            }

            // For example, 3 bombs plus an amount of 2 reaches updateBombCount as 5, which posts a
            // delta of 2.
            updateBombCount(getBombCounter().getValue() + amount, reason);
        }

    }

    public static int incrementResumeAdCount() {
        int count = AppGame.getInstance().getPrefs().getInteger("showAdOnResumeCount", 0);
        AppGame.getInstance().getPrefs().putInteger("showAdOnResumeCount", count + 1);
        AppGame.getInstance().getPrefs().flush();
        return count + 1;
    }

    /**
     * Runs the capped grant first and then signs in to Storage, if present, whatever the number of
     * coins actually credited.
     */
    public static void addCoins(int amount, CoinAddType type) {
        grantCoins(amount, type);
        PlatformServices ps = AppServices.Storage;
        if(ps != null) {
            ps.signIn2();
        }

    }

    /**
     * Reads AppServices.settings without a null check, unlike the offer checks above.
     */
    public static boolean isGameReady() {
        return AppServices.settings.isMatched();
    }

    public static void addCoin(CoinAddType type) {
        addCoins(1, type);
    }

    /**
     * Returns coinsAdded, the coins actually credited after any daily cap, and the CoinAward
     * event carries the same figure. The capped amount is what reaches the wallet. With no Storage
     * nothing is written and 0 is returned.
     */
    public static int grantCoins(int amount, CoinAddType type) {
        // Without Storage the switch is skipped completely, so no preferences are written and no
        // event is posted.
        PlatformServices ps = AppServices.Storage;
        if(ps != null) {
            int coinsAdded = 0;

            int limit;
            int amount1;
            long currentDay;
            int restricted;
            int currentGivenLikeCoins;
            long lastAddLikeCoinsDay;
            int currentLikeCoins;

            // Coins for likes and comments are capped per day; the stored counter restarts when the day changes.
            switch (type) {
                case GOT_LIKE:
                    limit = AppServices.settings.getCoinsFor(type);
                    amount1 = amount * AppServices.settings.getCoinAmount(type);
                    // Integer division by the number of milliseconds in a day gives a whole day
                    // count since the epoch, so the cap rolls over at midnight UTC rather than
                    // local midnight.
                    currentDay = TimeUtils.millis() / 86400000L;
                    lastAddLikeCoinsDay = AppGame.getInstance().getPrefs().getLong("lastAddLikeCoinsDay", 0L);
                    currentLikeCoins = 0;
                    // Any later day, including the first grant when the stored day defaults to 0,
                    // starts the day's tally from 0.
                    if(currentDay > lastAddLikeCoinsDay) {
                        currentLikeCoins = 0;
                    } else {
                        currentLikeCoins = AppGame.getInstance().getPrefs().getInteger("currentLikeCoins", 0);
                    }

                    // Example: a limit of 10, 7 already given today, and amount 2 times a coin
                    // amount of 3 gives min(3, 6) = 3, and the tally becomes 10. The next grant
                    // that day gives min(0, …) = 0.
                    coinsAdded = Math.min(limit - currentLikeCoins, amount1);
                    // Clamps to zero when the limit has been reached or lowered below the stored
                    // tally, or when the scaled amount is negative.
                    if(coinsAdded < 0) {
                        coinsAdded = 0;
                    }

                    // The day and tally are written even when nothing is credited, and the cloud
                    // store is still called with 0.
                    AppGame.getInstance().getPrefs().putLong("lastAddLikeCoinsDay", currentDay);
                    AppGame.getInstance().getPrefs().putInteger("currentLikeCoins", currentLikeCoins + coinsAdded);
                    AppGame.getInstance().getPrefs().flush();
                    AppServices.Storage.getCloudStore().addCoins(coinsAdded, type);
                    break;
                case GOT_COMMENT:
                    limit = AppServices.settings.getCoinsFor(type);
                    amount1 = amount * AppServices.settings.getCoinAmount(type);
                    currentDay = TimeUtils.millis() / 86400000L;
                    // Comments received use their own day key and tally, separate from likes
                    // received, so each cap is counted on its own.
                    lastAddLikeCoinsDay = AppGame.getInstance().getPrefs().getLong("lastAddCommentCoinsDay", 0L);
                    currentLikeCoins = 0;
                    if(currentDay > lastAddLikeCoinsDay) {
                        currentLikeCoins = 0;
                    } else {
                        currentLikeCoins = AppGame.getInstance().getPrefs().getInteger("currentCommentCoins", 0);
                    }

                    coinsAdded = Math.min(limit - currentLikeCoins, amount1);
                    if(coinsAdded < 0) {
                        coinsAdded = 0;
                    }

                    AppGame.getInstance().getPrefs().putLong("lastAddCommentCoinsDay", currentDay);
                    AppGame.getInstance().getPrefs().putInteger("currentCommentCoins", currentLikeCoins + coinsAdded);
                    AppGame.getInstance().getPrefs().flush();
                    AppServices.Storage.getCloudStore().addCoins(coinsAdded, type);
                    break;
                case ADD_COMMENT:
                    limit = AppServices.settings.getCoinsFor(type);
                    amount1 = amount * AppServices.settings.getCoinAmount(type);
                    currentDay = TimeUtils.millis() / 86400000L;
                    // Coins for adding a comment use a third pair of keys, so the cap here does
                    // not share a tally with the received-comment cap.
                    long lastAddCommentCoinsDay = AppGame.getInstance().getPrefs().getLong("lastGivenAddCommentCoinsDay", 0L);
                    restricted = 0;
                    if(currentDay > lastAddCommentCoinsDay) {
                        restricted = 0;
                    } else {
                        restricted = AppGame.getInstance().getPrefs().getInteger("currentGivenCommentCoins", 0);
                    }

                    coinsAdded = Math.min(limit - restricted, amount1);
                    if(coinsAdded < 0) {
                        coinsAdded = 0;
                    }

                    AppGame.getInstance().getPrefs().putLong("lastGivenAddCommentCoinsDay", currentDay);
                    AppGame.getInstance().getPrefs().putInteger("currentGivenCommentCoins", restricted + coinsAdded);
                    AppGame.getInstance().getPrefs().flush();
                    AppServices.Storage.getCloudStore().addCoins(coinsAdded, type);
                    // The toast appears only when something was credited, with the credited amount
                    // filled into the translated text.
                    if(coinsAdded > 0) {
                        AppServices.toast.setProfile(String.format(Translations.get("TOAST_ADD_COMMENT"), coinsAdded));
                    }
                    break;
                case ADD_LIKE:
                    limit = AppServices.settings.getCoinsFor(type);
                    amount1 = amount * AppServices.settings.getCoinAmount(type);
                    currentDay = TimeUtils.millis() / 86400000L;
                    long lastAddLikecoinsDay = AppGame.getInstance().getPrefs().getLong("lastGivenAddLikeCoinsDay", 0L);
                    currentGivenLikeCoins = 0;
                    if(currentDay > lastAddLikecoinsDay) {
                        currentGivenLikeCoins = 0;
                    } else {
                        currentGivenLikeCoins = AppGame.getInstance().getPrefs().getInteger("currentGivenLikeCoins", 0);
                    }

                    // Here the capped amount is held in restricted, and coinsAdded is assigned
                    // only when it is positive, so a fully capped grant returns 0.
                    restricted = Math.min(limit - currentGivenLikeCoins, amount1);
                    if(restricted < 0) {
                        restricted = 0;
                    }

                    AppGame.getInstance().getPrefs().putLong("lastGivenAddLikeCoinsDay", currentDay);
                    AppGame.getInstance().getPrefs().putInteger("currentGivenLikeCoins", currentGivenLikeCoins + restricted);
                    AppGame.getInstance().getPrefs().flush();
                    AppServices.Storage.getCloudStore().addCoins(restricted, type);
                    if(restricted > 0) {
                        coinsAdded = restricted;
                        String message = String.format(Translations.get("TOAST_ADD_LIKE"), coinsAdded);
                        AppServices.toast.setProfile(message);
                        // The "like_received" event is logged only when coins were actually
                        // credited.
                        AppServices.PictureRepository.logEvent("like_received");
                    }
                    break;
                default:
                    // Types other than the four capped ones are credited as amount times the coin
                    // amount, with no daily limit. A zero or negative product is passed through
                    // and returned, but no CoinAward is posted for it.
                    amount1 = amount * AppServices.settings.getCoinAmount(type);
                    coinsAdded = amount1;
                    AppServices.Storage.getCloudStore().addCoins(amount1, type);
            }

            // The event fires only for a positive credit, and always with the same figure that is
            // returned.
            if(coinsAdded > 0) {
                EventBus.post(new CoinAward(coinsAdded, type));
            }

            return coinsAdded;
        } else {
            return 0;
        }
    }

    /**
     * A single-unit grant that, unlike addCoin, returns the credited amount and does not sign in
     * afterwards.
     */
    public static int grantCoin(CoinAddType type) {
        return grantCoins(1, type);
    }

    public static void addRockets(int amount) {
        addRocketsWithReason(amount, UpdateReason.NONE);
    }

    /**
     * Mirrors addBombsWithReason for rockets; it has no effect while the rocket counter is
     * enabled.
     */
    public static void addRocketsWithReason(int amount, UpdateReason reason) {
        if(!getRocketCounter().getEnabled()) {
            AppServices.Storage.getSaveStore().addRockets(amount);
            if(shouldNotifyOnUpdate(reason)) {
                AppServices.Storage.getSaveStore().saveIfDirty();
            }

            updateRocketCount(getRocketCounter().getValue() + amount, reason);
        }

    }

    /**
     * Goes through getHintCount, so the stored default of 0 makes the first call store 1.
     */
    public static void incrementHintCount() {
        AppGame.getInstance().getPrefs().putInteger("show_hint", getHintCount() + 1);
        AppGame.getInstance().getPrefs().flush();
    }

    /**
     * Has no effect while the stitch counter is enabled, and adds to the save store through
     * addStitch.
     */
    public static void addStitchesWithReason(int amount, UpdateReason reason) {
        if(!getStitchCounter().getEnabled()) {
            AppServices.Storage.getSaveStore().addStitch(amount);
            if(shouldNotifyOnUpdate(reason)) {
                AppServices.Storage.getSaveStore().saveIfDirty();
            }

            // The field is read directly here; this is safe because getStitchCounter in the guard
            // above has already created it.
            updateStitchCount(stitchCounter.getValue() + amount, reason);
        }

    }

    /**
     * Mirrors the other add methods for undos. The resulting update's -1 handling only comes into
     * play if value plus amount equals -1.
     */
    public static void addUndosWithReason(int amount, UpdateReason reason) {
        if(!getUndoCounter().getEnabled()) {
            AppServices.Storage.getSaveStore().addUndo(amount);
            if(shouldNotifyOnUpdate(reason)) {
                AppServices.Storage.getSaveStore().saveIfDirty();
            }

            updateUndoCount(getUndoCounter().getValue() + amount, reason);
        }

    }

    /**
     * Only USE_IN_COLORING suppresses the immediate save; every other reason, including NONE,
     * triggers it.
     */
    private static boolean shouldNotifyOnUpdate(UpdateReason reason) {
        return !UpdateReason.USE_IN_COLORING.equals(reason);
    }

    /**
     * Returns the clock's fraction only when settings report isLeftHanded; otherwise it returns 0.
     */
    public static float getProgressFraction() {
        return AppServices.settings.isLeftHanded()?AppServices.clock.getFraction():0.0F;
    }

    /**
     * Like the rocket counter, this observer saves the notification argument under "bombCount".
     * The restriction state at first access decides which constructor is used.
     */
    public static Toggle getBombCounter() {
        if(bombCounter == null) {
            int resources = AppGame.getInstance().getPrefs().getInteger("bombCount", 5);
            if(isRestricted()) {
                bombCounter = new Toggle(true);
            } else {
                bombCounter = new Toggle(resources);
            }

            bombCounter.addObserver((o, arg) -> {
                int value = (Integer) arg;
                AppGame.getInstance().getPrefs().putInteger("bombCount", value);
                AppGame.getInstance().getPrefs().flush();
            });
            bombCounter.setLocked(true);
        }

        return bombCounter;
    }

    /**
     * Loads from preferences with default 0. A stored -1 looks like "not loaded" and is read again
     * on every call.
     */
    public static int getDailyBonusId() {
        if(dailyBonusId == -1) {
            dailyBonusId = AppGame.getInstance().getPrefs().getInteger("dailyBonusID", 0);
        }

        return dailyBonusId;
    }

    /**
     * Same sentinel scheme as the daily bonus id, but the stored default here is 1.
     */
    public static int getDrawId() {
        if(drawId == -1) {
            drawId = AppGame.getInstance().getPrefs().getInteger("drawID", 1);
        }

        return drawId;
    }

    public static GalleryFilters getUserProfile() {
        return AppGame.getInstance().getResources();
    }

    /**
     * Both grayscale flags default to true when nothing has been stored yet.
     */
    public static boolean getGrayscaleEnabled() {
        if(grayscaleEnabled == null) {
            grayscaleEnabled = AppGame.getInstance().getPrefs().getBoolean("grayscale", true);
        }

        return grayscaleEnabled;
    }

    public static boolean getGrayscaleThumbnailEnabled() {
        if(grayscaleThumbnailEnabled == null) {
            grayscaleThumbnailEnabled = AppGame.getInstance().getPrefs().getBoolean("grayscaleThumbnail", true);
        }

        return grayscaleThumbnailEnabled;
    }

    /**
     * Returns only what setCurrentFileName last set in this process; the value is null until then.
     */
    public static String getCurrentFileName() {
        return currentFileName;
    }

    /**
     * Not loaded from preferences on startup; it stays null until setLastColored runs, even though
     * the setter does persist it.
     */
    public static String getLastColored() {
        return lastColored;
    }
}
