/*
 * Wraps Firebase Remote Config as the game's GameSettings source. The constructor registers local
 * defaults, and nearly every getter reads one remote key and narrows it to the type the interface
 * expects. Construction also writes the device locale, an app status and the install dates as
 * Firebase Analytics user properties. fetchAndApply pulls fresh values, activates them and pushes
 * the notification and banner settings into AppServices, while addUpdateListener forwards
 * real-time key updates to a caller. Until a fetch activates values, every getter returns the
 * defaults from setDefaults, so setDefaults must run in the constructor before any read.
 */
package app.attrs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.TimeUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.galratec.sandbox.rewards.CoinAddType;

import app.module.MapSettings;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;

import org.json.JSONObject;

import app.sdk.SetCallback;
import app.sdk.GameSettings;
import app.sdk.Logger2;

public class RemoteSettings implements GameSettings {

    /**
     * Read only when setDefaults builds the map, so changing these after a RemoteSettings is
     * constructed does not alter the registered defaults for dail_notf_mind and dail_notf_maxd.
     */
    public static int dailyNotifyMinDefault = 1;
    public static int dailyNotifyMaxDefault = 3;

    /**
     * Shared singleton instance that every getter and the fetch path read from, so newly activated
     * values apply to all callers at once.
     */
    private final FirebaseRemoteConfig remoteConfig;
    private final FirebaseAnalytics analytics;
    /**
     * Kept to query the package manager for the version code and install time on each call to
     * getAppVersionCode or isNewUser.
     */
    private final Activity activity;

    public RemoteSettings(Activity activity) {
        this.activity = activity;
        analytics = FirebaseAnalytics.getInstance(activity);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // An empty builder keeps the library's default settings, including its minimum fetch
        // interval; fetchAndApply passes its own cache expiration instead.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // Analytics user properties are written before the defaults are registered; neither step
        // depends on the other.
        logDeviceLocale(activity, analytics);
        // Must run before any getter is used, otherwise unfetched keys resolve to the library's
        // static defaults (false, 0, 0.0 or an empty string) rather than the values set below.
        setDefaults();
    }

    /**
     * Records the first install time twice, as a yyyy-MM-dd date and as the raw epoch milliseconds
     * string. If the package lookup fails, neither property is set and nothing is logged.
     */
    private static void logInstallDates(Context context, FirebaseAnalytics analytics) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long firstInstallTime = packageInfo.firstInstallTime;
            // Formatted with the default locale and time zone, so the same install instant can
            // produce different dates on devices in different zones.
            @SuppressLint("SimpleDateFormat")
            String dateFormatted = new SimpleDateFormat("yyyy-MM-dd").format(firstInstallTime);
            analytics.setUserProperty("InstallDate", dateFormatted);
            analytics.setUserProperty("FirstInstall", Long.toString(firstInstallTime));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /**
     * The checks run in order and the first branch taken sets the status, so a package matching
     * the first check reports RENAMED even if a later check would also apply; when no branch
     * applies the status stays OK. The result goes to the STATUS user property and, when a logger
     * is available, to the error log.
     */
    private static void logAppStatus(Context appContext, FirebaseAnalytics analytics) {
        String status = "OK";
        if (PackageChecks.hasWrongPackageName(appContext)) {
            status = "RENAMED";
        } else if (!PackageChecks.hasInvalidSignature(appContext)) {
            status = "SIGNATURE";
        } else if (!PackageChecks.isFromUnknownInstaller(appContext)) {
            status = "SOURCE";
        }
        analytics.setUserProperty("STATUS", status);
        Logger2 logger = AppServices.logger;
        // AppServices.logger may not be set this early in startup, so the null check keeps
        // construction from failing.
        if (logger != null) {
            logger.logError("App status: " + status);
        }
    }

    /**
     * Public and static so it can be called without an instance; it ends by calling logAppStatus
     * and logInstallDates, so one call writes all the startup user properties.
     */
    public static void logDeviceLocale(Context context, FirebaseAnalytics analytics) {
        try {
            // API 24 and later expose a locale list whose first entry is the user's primary
            // locale; older releases only have the single deprecated locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                analytics.setUserProperty("COUNTRY", context.getResources().getConfiguration().getLocales().get(0).getISO3Country());
                analytics.setUserProperty("Language", context.getResources().getConfiguration().getLocales().get(0).getISO3Language());
            } else {
                analytics.setUserProperty("COUNTRY", context.getResources().getConfiguration().locale.getISO3Country());
                analytics.setUserProperty("Language", context.getResources().getConfiguration().locale.getISO3Language());
            }
        } catch (MissingResourceException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                analytics.setUserProperty("COUNTRY", context.getResources().getConfiguration().getLocales().get(0).getCountry());
                analytics.setUserProperty("Language", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
            } else {
                analytics.setUserProperty("COUNTRY", context.getResources().getConfiguration().locale.getCountry());
                analytics.setUserProperty("Language", context.getResources().getConfiguration().locale.getLanguage());
            }
        }
        // Runs on both the normal and the fallback path, after the locale properties are set.
        logAppStatus(context, analytics);
        logInstallDates(context, analytics);
    }

    /**
     * Registers a fallback for the keys the getters read. Values are boxed as Boolean, Integer,
     * Long, Float or String and the typed getters convert them, so getLong on full_show_count
     * returns 3 and getDouble on bomb_reward_count_multi returns 1.5.
     */
    private void setDefaults() {
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("is_banner_from_is", false);
        defaults.put("banner_enabled", false);
        defaults.put("is_ban_coloring", true);
        defaults.put("is_ban_finish", false);
        defaults.put("banner_enabled_nu", false);
        defaults.put("is_ban_coloring_nu", true);
        defaults.put("is_ban_finish_nu", false);
        defaults.put("full_show_count", 3);
        defaults.put("full_show_count_nu", 3);
        defaults.put("full_show_time", 30);
        defaults.put("new_user_hours", 48);
        defaults.put("show_premium_click", false);
        defaults.put("show_ad_no_coin", false);
        defaults.put("purchase_postfix_new", -1L);
        defaults.put("will_not_buy", false);
        defaults.put("max_gifs", 100);
        defaults.put("big_img_palette", 50);
        defaults.put("md_img_palette", 40);
        defaults.put("sm_img_palette", 20);
        defaults.put("glr_fr_img", 20);
        defaults.put("glr_pr_img", 5);
        defaults.put("new_dial_total_count", false);
        defaults.put("show_hint_count", 1);
        defaults.put("show_reward_button_on_finish", true);
        defaults.put("rwc_got_comm", 30);
        defaults.put("rwc_got_like", 30);
        defaults.put("rwc_pic_col", 30);
        defaults.put("rwc_pic_col_dail", 300);
        defaults.put("rwc_ret", 75);
        defaults.put("rwc_ret_dail", 300);
        defaults.put("rwc_ret_new", 35);
        defaults.put("rwc_ret_dail_new", 150);
        defaults.put("rwc_rew_ad", 100);
        defaults.put("rwc_add_like", 10);
        defaults.put("rwc_add_comm", 10);
        defaults.put("rwc_first_start", 150);
        defaults.put("rwc_first_start_multiple", 300);
        // Compared against epoch milliseconds in isNewUser, so it must stay a millisecond
        // timestamp.
        defaults.put("nufd_start", 1571349600000L);
        // Stored as an integer but read as a double by getNufdMultiplier.
        defaults.put("nufd_multi", 2);
        defaults.put("consum_coins1", 3600);
        defaults.put("consum_coins1_promotion", 4600);
        defaults.put("consum_coins2", 10560);
        defaults.put("consum_coin2_promotion", 11560);
        defaults.put("consum_coins3", 27360);
        defaults.put("consum_coins4", 70560);
        defaults.put("pic_cost", 300);
        defaults.put("bomb_cost", 300);
        defaults.put("rocket_cost", 300);
        defaults.put("max_dail_gotlik", 10);
        defaults.put("max_dail_gotcom", 10);
        defaults.put("max_dail_addlik", 5);
        defaults.put("max_dail_addcom", 5);
        defaults.put("dail_notf_enab", true);
        defaults.put("dail_notf_mind", dailyNotifyMinDefault);
        defaults.put("dail_notf_maxd", dailyNotifyMaxDefault);
        defaults.put("rec_dail_lim", 10);
        defaults.put("rec_week_lim", 20);
        defaults.put("rec_coins", 50);
        defaults.put("double_reward_on_finish", 40);
        defaults.put("enable_trial", false);
        defaults.put("auto_bomb_rocket", false);
        defaults.put("rate_me_count", 5);
        defaults.put("premium_count", 4);
        defaults.put("free_coins_cap", 10);
        defaults.put("free_coins_interval", 300);
        defaults.put("menu_view2", 2);
        defaults.put("bomb_reward_count", 5);
        defaults.put("bomb_reward_count_multi", 1.5f);
        defaults.put("rocket_reward_count", 5);
        defaults.put("rocket_reward_count_multi", 1.5f);
        defaults.put("stitch_reward_count", 3);
        defaults.put("undo_reward_count", 5);
        defaults.put("few_times_event_trigger", 5);
        defaults.put("show_ad_on_exit", true);
        defaults.put("show_ad_on_exit_divder", 2);
        defaults.put("show_ad_on_resume", true);
        defaults.put("show_ad_on_resumie_divider", 3);
        defaults.put("buy_premium_text", "");
        defaults.put("watch_coin_amount", 150);
        defaults.put("watch_coin_timeout", 30);
        defaults.put("watch_coin_reload_timeout", 600);
        defaults.put("watch_coin_delay_screen", 31);
        defaults.put("premium_dialog_type", 1);
        defaults.put("rew_first_on_exit", false);
        defaults.put("smaller_reward_icon", true);
        defaults.put("unsubscribe_url", "https://support.google.com/googleplay/answer/7018481");
        // Parsed as a JSON object by isFeatureEnabled; the empty object makes every event report
        // false until a remote value arrives.
        defaults.put("reportEvents", "{}");
        defaults.put("file_util", 0);
        defaults.put("disable_version", 1);
        defaults.put("create_gif", false);
        defaults.put("create_gif_version", 20);
        defaults.put("skipped_events", "[painted_pixels, mistakes_made]");
        defaults.put("special_last_image", 20);
        defaults.put("special_step", 4);
        defaults.put("special_rewarded_count", 3);
        defaults.put("special_every_day_count", 4);
        defaults.put("special_first_position", 0);
        defaults.put("daily_image_for_reward_video", false);
        defaults.put("daily_image_for_reward_video_step", 1);
        defaults.put("unlock_premium_video", false);
        defaults.put("block_premium_dialog_type", 2);
        defaults.put("additional_cloud_logs", true);
        defaults.put("auto_save_enabled", true);
        defaults.put("auto_save_timeout", 300);
        defaults.put("show_home_category_after_number_of_days", 1);
        defaults.put("first_open_coin_bonus", 600);
        defaults.put("default_home_image_id", "img_start@start5.png");
        defaults.put("send_config_enabled", false);
        defaults.put("show_rate_me", true);

        // Added after the literal defaults, so any key present in both maps takes the value from
        // MapSettings.defaults().
        defaults.putAll(MapSettings.defaults());

        // Asynchronous; the defaults become readable once the task completes.
        remoteConfig.setDefaultsAsync(defaults);
    }

    /**
     * Each int getter narrows the stored long with a plain cast, so a remote value above
     * Integer.MAX_VALUE wraps around instead of failing.
     */
    @Override
    public int getThreshold() {
        return (int) remoteConfig.getLong("few_times_event_trigger");
    }

    /**
     * On API 28 and later the long version code is truncated to int; older releases read the int
     * field directly. Returns 0 after logging when the package cannot be found.
     */
    public int getAppVersionCode() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode();
            } else {
                return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppServices.logger.logException(e);
        }
        return 0;
    }

    @Override
    public int getMenuMode() {
        return (int) remoteConfig.getLong("menu_view2");
    }

    /**
     * With the default nufd_multi of 2 this returns 2.0f, which getCoinAmount uses to scale the
     * new-user return rewards.
     */
    public float getNufdMultiplier() {
        return (float) remoteConfig.getDouble("nufd_multi");
    }

    @Override
    public int getWatchTime() {
        return (int) remoteConfig.getLong("watch_coin_timeout");
    }

    public boolean isBannerFromIs() {
        return remoteConfig.getBoolean("is_banner_from_is");
    }

    @Override
    public int getLargeColorLimit() {
        return (int) remoteConfig.getLong("big_img_palette");
    }

    /**
     * Strict comparison: with the default create_gif_version of 20, a device on API 21 returns
     * true and one on API 20 returns false.
     */
    public boolean isSdkNewerThanGifVersion() {
        return Build.VERSION.SDK_INT > remoteConfig.getLong("create_gif_version");
    }

    @Override
    public long getTrialHours() {
        return remoteConfig.getLong("new_user_hours");
    }

    @Override
    public float getRocketRewardMultiplier() {
        return (float) remoteConfig.getDouble("rocket_reward_count_multi");
    }

    @Override
    public boolean isDebugBuild() {
        return remoteConfig.getBoolean("create_gif");
    }

    /**
     * If reading the key throws, the exception is logged and 300, the same as the registered
     * default, is returned.
     */
    @Override
    public int getUnlockPrice() {
        try {
            return (int) remoteConfig.getLong("pic_cost");
        } catch (Exception e) {
            AppServices.logger.logException(e);
        }
        return 300;
    }

    @Override
    public boolean isRewardButtonEnabled() {
        return remoteConfig.getBoolean("show_reward_button_on_finish");
    }

    @Override
    public boolean keepToolSelected() {
        return remoteConfig.getBoolean("auto_bomb_rocket");
    }

    /**
     * Generic accessor for keys without a dedicated getter, using the same narrowing cast as the
     * typed getters.
     */
    @Override
    public int getInt(String propertyName) {
        return (int) remoteConfig.getLong(propertyName);
    }

    /**
     * This key is not among the literal defaults in setDefaults, so before a fetch its value comes
     * from MapSettings.defaults() or the library's empty-string default.
     */
    @Override
    public String getLayerSettings() {
        return remoteConfig.getString("special_rewarded_count_multiple");
    }

    @Override
    public boolean isVideoAdEnabled() {
        return remoteConfig.getBoolean("unlock_premium_video");
    }

    @Override
    public int getWelcomeBackPeriod() {
        return (int) remoteConfig.getLong("show_ad_on_resumie_divider");
    }

    /**
     * Any menu_view2 value other than 0 counts as the new layout; the default 2 yields true.
     */
    @Override
    public boolean isNewLayout() {
        return getMenuMode() != 0;
    }

    @Override
    public boolean isAutoSyncAllowed() {
        return remoteConfig.getBoolean("auto_save_enabled");
    }

    @Override
    public int getDailyPeriod() {
        return (int) remoteConfig.getLong("daily_image_for_reward_video_step");
    }

    @Override
    public int getTotalImages() {
        return (int) remoteConfig.getLong("special_last_image");
    }

    @Override
    public int getWeeklyRecommendLimit() {
        return (int) remoteConfig.getLong("rec_week_lim");
    }

    /**
     * True whenever the installed version code differs from disable_version. With the default 1,
     * an app at version code 1 returns false, and any other code returns true, including 0 from a
     * failed lookup. setShowHints, setAutoSave and setMusic all return false while this is false.
     */
    @Override
    public boolean isLeftHanded() {
        int expectedVersion = (int) remoteConfig.getLong("disable_version");
        return getAppVersionCode() != expectedVersion;
    }

    /**
     * An app installed after the nufd_start timestamp counts as new. If the package lookup fails,
     * the stored first_launch_time preference is compared instead. When that preference is absent
     * the current time is used, which counts as new for any start value in the past.
     */
    @Override
    public boolean isNewUser() {
        try {
            long initTime = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).firstInstallTime;
            return initTime > remoteConfig.getLong("nufd_start");
        } catch (PackageManager.NameNotFoundException e) {
            // Fall back to the stored first launch time
            long initialStart = AppGame.getInstance().getPrefs().getLong("first_launch_time", TimeUtils.millis());
            return initialStart > remoteConfig.getLong("nufd_start");
        }
    }


    @Override
    public int getPremiumPanelType() {
        return (int) remoteConfig.getLong("premium_dialog_type");
    }

    @Override
    public int getMediumColorLimit() {
        return (int) remoteConfig.getLong("md_img_palette");
    }

    /**
     * Returns a daily coin ceiling as the per-day count multiplied by the per-event amount: with
     * defaults, GOT_LIKE gives 10 × 30 = 300 and ADD_COMMENT gives 5 × 10 = 50. Any other type
     * returns 0. The cast applies to the count only, so the multiplication happens in int.
     */
    @Override
    public int getCoinsFor(CoinAddType addType) {
        switch (addType) {
            case GOT_LIKE:
                return (int) remoteConfig.getLong("max_dail_gotlik") * getCoinAmount(addType);
            case GOT_COMMENT:
                return (int) remoteConfig.getLong("max_dail_gotcom") * getCoinAmount(addType);
            case ADD_LIKE:
                return (int) remoteConfig.getLong("max_dail_addlik") * getCoinAmount(addType);
            case ADD_COMMENT:
                return (int) remoteConfig.getLong("max_dail_addcom") * getCoinAmount(addType);
            default:
                return 0;
        }
    }

    @Override
    public boolean isPremium() {
        return remoteConfig.getBoolean("rew_first_on_exit");
    }

    @Override
    public int getSmallColorLimit() {
        return (int) remoteConfig.getLong("sm_img_palette");
    }

    @Override
    public boolean getBoolean(String key) {
        return remoteConfig.getBoolean(key);
    }

    /**
     * The remote create_gif flag acts as a master switch. When it is on, a locally stored
     * create_gif preference decides, and only without one does the SDK level decide.
     */
    @Override
    public boolean isGifAllowed() {
        if (!remoteConfig.getBoolean("create_gif")) {
            return false;
        }
        // Presence is checked first so that a stored false overrides the SDK check instead of
        // being treated as unset.
        if (AppGame.getInstance().getPrefs().contains("create_gif")) {
            return AppGame.getInstance().getPrefs().getBoolean("create_gif");
        }
        return isSdkNewerThanGifVersion();
    }

    @Override
    public String getString(String key) {
        return remoteConfig.getString(key);
    }

    /**
     * Reads is_ban_coloring_nu for new users and is_ban_coloring otherwise, and returns false
     * without reading either when isLeftHanded is false.
     */
    @Override
    public boolean setShowHints(boolean isNewUser) {
        if (!isLeftHanded()) return false;
        return isNewUser ? remoteConfig.getBoolean("is_ban_coloring_nu") : remoteConfig.getBoolean("is_ban_coloring");
    }

    @Override
    public boolean isRated() {
        return remoteConfig.getBoolean("show_ad_on_resume");
    }

    @Override
    public int getAutoSaveInterval() {
        return (int) remoteConfig.getLong("auto_save_timeout");
    }

    @Override
    public int getFreeCoinLimit() {
        return (int) remoteConfig.getLong("free_coins_cap");
    }

    @Override
    public int getHintLimit() {
        return (int) remoteConfig.getLong("show_hint_count");
    }

    @Override
    public int getWatchCoins() {
        return (int) remoteConfig.getLong("watch_coin_amount");
    }

    /**
     * Maps each reward type to its remote amount. The two _MULTIPLE types recurse into the
     * matching new-user type and scale it: with defaults, RETURN_TO_APP_NEW_USER_MULTIPLE gives
     * (int)(35 × 2.0) = 70 and RETURN_TO_APP_DAILY_NEW_USER_MULTIPLE gives (int)(150 × 2.0) = 300,
     * with fractions truncated. Unlisted types return -1, unlike getCoinsFor, which returns 0.
     */
    @Override
    public int getCoinAmount(CoinAddType addType) {
        switch (addType) {
            case RETURN_TO_APP_DAILY:
                return (int) remoteConfig.getLong("rwc_ret_dail");
            case RETURN_TO_APP_DAILY_NEW_USER_MULTIPLE:
                return (int) (getCoinAmount(CoinAddType.RETURN_TO_APP_DAILY_NEW_USER) * getNufdMultiplier());
            case RETURN_TO_APP:
                return (int) remoteConfig.getLong("rwc_ret");
            case RETURN_TO_APP_NEW_USER_MULTIPLE:
                return (int) (getCoinAmount(CoinAddType.RETURN_TO_APP_NEW_USER) * getNufdMultiplier());
            case RETURN_TO_APP_DAILY_NEW_USER:
                return (int) remoteConfig.getLong("rwc_ret_dail_new");
            case RETURN_TO_APP_NEW_USER:
                return (int) remoteConfig.getLong("rwc_ret_new");
            case DAILY_PICTURE_COLORED:
                return (int) remoteConfig.getLong("rwc_pic_col_dail");
            case REWARD_AD:
                return (int) remoteConfig.getLong("rwc_rew_ad");
            case ADD_COMMENT:
                return (int) remoteConfig.getLong("rwc_add_comm");
            case ADD_LIKE:
                return (int) remoteConfig.getLong("rwc_add_like");
            case PICTURE_COLORED:
                return (int) remoteConfig.getLong("rwc_pic_col");
            case GOT_LIKE:
                return (int) remoteConfig.getLong("rwc_got_like");
            case GOT_COMMENT:
                return (int) remoteConfig.getLong("rwc_got_comm");
            case COINS_CONSUMABLE1:
                return (int) remoteConfig.getLong("consum_coins1");
            case COINS_CONSUMABLE1_PROMOTION:
                return (int) remoteConfig.getLong("consum_coins1_promotion");
            case COINS_CONSUMABLE2_PROMOTION:
                return (int) remoteConfig.getLong("consum_coin2_promotion");
            case COINS_CONSUMABLE2:
                return (int) remoteConfig.getLong("consum_coins2");
            case COINS_CONSUMABLE3:
                return (int) remoteConfig.getLong("consum_coins3");
            case COINS_CONSUMABLE4:
                return (int) remoteConfig.getLong("consum_coins4");
            case SEND_RECOMMENDATION:
                return (int) remoteConfig.getLong("rec_coins");
            case WATCH_COINS:
                return getWatchCoins();
            case FINISH_DOUBLE_REWARD:
                return (int) remoteConfig.getLong("double_reward_on_finish");
            case FIRST_OPEN:
                return (int) remoteConfig.getLong("first_open_coin_bonus");
            // These two keys are not among the literal defaults in setDefaults, so before a fetch
            // they rely on the merged MapSettings.defaults() map or on the library default of 0.
            case MAP_FINISH:
                return (int) remoteConfig.getLong("map_coins_amount");
            case MAP_FINISH_REWARD:
                return (int) remoteConfig.getLong("map_coins_amount_reward");
            default:
                return -1;
        }
    }

    @Override
    public int getMaxGifFrames() {
        return (int) remoteConfig.getLong("max_gifs");
    }

    @Override
    public String getSubscriptionUrl() {
        return remoteConfig.getString("unsubscribe_url");
    }

    @Override
    public String getLastCategory() {
        return remoteConfig.getString("default_home_image_id");
    }

    @Override
    public boolean isConfigExportEnabled() {
        return remoteConfig.getBoolean("send_config_enabled");
    }

    @Override
    public float getBombRewardMultiplier() {
        return (float) remoteConfig.getDouble("bomb_reward_count_multi");
    }

    @Override
    public int getDefaultLayers() {
        return (int) remoteConfig.getLong("special_step");
    }

    @Override
    public int getCoinsDialogVariant() {
        return (int) remoteConfig.getLong("block_premium_dialog_type");
    }

    @Override
    public int getBombPrice() {
        return (int) remoteConfig.getLong("bomb_cost");
    }

    @Override
    public boolean useSmallAdBadge() {
        return remoteConfig.getBoolean("smaller_reward_icon");
    }

    /**
     * Reads banner_enabled_nu or banner_enabled depending on isNewUser, and returns false without
     * reading either when isLeftHanded is false.
     */
    @Override
    public boolean setAutoSave(boolean isNewUser) {
        if (!isLeftHanded()) return false;
        return isNewUser ? remoteConfig.getBoolean("banner_enabled_nu") : remoteConfig.getBoolean("banner_enabled");
    }

    @Override
    public boolean isDailyEnabled() {
        return remoteConfig.getBoolean("daily_image_for_reward_video");
    }

    @Override
    public int getRocketRewardCount() {
        return (int) remoteConfig.getLong("rocket_reward_count");
    }

    @Override
    public int getTimeoutSeconds() {
        return (int) remoteConfig.getLong("full_show_time");
    }

    /**
     * Only values 1 through 5 become a suffix. The default -1, zero or anything above 5 yields an
     * empty string, so 3 gives "3" and 6 gives "".
     */
    @Override
    public String getLocaleSuffix() {
        long postfix = remoteConfig.getLong("purchase_postfix_new");
        if (postfix > 0L && postfix <= 5L) {
            return Long.toString(postfix);
        }
        return "";
    }

    @Override
    public int getDailyRecommendLimit() {
        return (int) remoteConfig.getLong("rec_dail_lim");
    }

    @Override
    public int getRocketPrice() {
        return (int) remoteConfig.getLong("rocket_cost");
    }

    /**
     * Reads is_ban_finish_nu or is_ban_finish depending on isNewUser, gated by isLeftHanded the
     * same way as setShowHints and setAutoSave.
     */
    @Override
    public boolean setMusic(boolean isNewUser) {
        if (!isLeftHanded()) return false;
        return isNewUser ? remoteConfig.getBoolean("is_ban_finish_nu") : remoteConfig.getBoolean("is_ban_finish");
    }

    @Override
    public int getBombRewardCount() {
        return (int) remoteConfig.getLong("bomb_reward_count");
    }

    @Override
    public boolean isExitAdEnabled() {
        return remoteConfig.getBoolean("show_ad_on_exit");
    }

    @Override
    public int getMinFrequency() {
        return (int) remoteConfig.getLong("special_first_position");
    }

    @Override
    public String getPremiumBubbleText() {
        return remoteConfig.getString("buy_premium_text");
    }

    @Override
    public int getRateMeInterval() {
        return (int) remoteConfig.getLong("rate_me_count");
    }

    @Override
    public int getCheckInterval() {
        return (int) remoteConfig.getLong("watch_coin_delay_screen");
    }

    @Override
    public int getUndoRewardCount() {
        return (int) remoteConfig.getLong("undo_reward_count");
    }

    @Override
    public boolean isDebug() {
        return remoteConfig.getBoolean("additional_cloud_logs");
    }

    @Override
    public int getPremiumDialogInterval() {
        return (int) remoteConfig.getLong("premium_count");
    }

    @Override
    public int getMaxFrequency() {
        return (int) remoteConfig.getLong("special_rewarded_count");
    }

    /**
     * Parses reportEvents on each call. An absent event or the default empty object gives false
     * without logging. A malformed string, or a value that getBoolean cannot read as a boolean, is
     * logged and also gives false.
     */
    @Override
    public boolean isFeatureEnabled(String eventName) {
        String reportEvents = remoteConfig.getString("reportEvents");
        try {
            JSONObject eventsJson = new JSONObject(reportEvents);
            if (eventsJson.has(eventName)) {
                return eventsJson.getBoolean(eventName);
            }
        } catch (Exception e) {
            AppServices.logger.logException(e);
        }
        return false;
    }

    @Override
    public int getStitchRewardCount() {
        return (int) remoteConfig.getLong("stitch_reward_count");
    }

    @Override
    public boolean showExtendedText() {
        return remoteConfig.getBoolean("new_dial_total_count");
    }

    @Override
    public boolean isReviewEnabled() {
        return remoteConfig.getBoolean("show_rate_me");
    }

    @Override
    public boolean isMatched() {
        return remoteConfig.getBoolean("show_premium_click");
    }

    /**
     * Chooses full_show_count_nu for new users and full_show_count otherwise; both default to 3.
     */
    @Override
    public int getFrameInterval(boolean isNewUser) {
        return isNewUser ? (int) remoteConfig.getLong("full_show_count_nu") : (int) remoteConfig.getLong("full_show_count");
    }

    @Override
    public int getExitAdFrequency() {
        return (int) remoteConfig.getLong("show_ad_on_exit_divder");
    }

    @Override
    public int getLevelIndex() {
        return (int) remoteConfig.getLong("free_coins_interval");
    }

    /**
     * Registers a real-time listener that passes only the set of changed key names to the
     * callback; reading their values is left to the caller. The error callback is empty, so update
     * failures are dropped.
     */
    @Override
    public void addUpdateListener(final SetCallback listener) {
        remoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
            @Override
            public void onError(FirebaseRemoteConfigException e) {

            }

            @Override
            public void onUpdate(ConfigUpdate configUpdate) {
                listener.onSet(configUpdate.getUpdatedKeys());
            }
        });
    }

    @Override
    public int getDailyImageCount() {
        return (int) remoteConfig.getLong("special_every_day_count");
    }

    @Override
    public boolean isAdsAvailable() {
        return remoteConfig.getBoolean("show_ad_no_coin");
    }

    /**
     * Reads a key that is not among the literal defaults here, so before a fetch the result comes
     * from MapSettings.defaults() or the library default of 0.
     */
    @Override
    public int getTier() {
        return (int) remoteConfig.getLong("unlock_premium_icon_type");
    }

    /**
     * Fetches with a zero cache expiration so that a fresh copy is requested rather than a cached
     * one. On success it activates the copy and pushes the notification enable flag, the minimum
     * and maximum, the sync flag and the banner source into AppServices. A failed fetch keeps the
     * current values and pushes nothing.
     */
    public void fetchAndApply(){
        try {
            long cacheExpiration = 0;
            remoteConfig.fetch(cacheExpiration).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    Gdx.app.debug("CONFIG", "configuration updated");
                    remoteConfig.activate();

                    AppServices.idGenerator.setDailyNotifications(
                            remoteConfig.getBoolean("dail_notf_enab"),
                            (int) remoteConfig.getLong("dail_notf_mind"),
                            (int) remoteConfig.getLong("dail_notf_maxd"));

                    // The same dail_notf_enab flag drives both the notification scheduler above
                    // and the platform sync switch.
                    AppServices.platform.setEnabledSync(remoteConfig.getBoolean("dail_notf_enab"));
                    AppServices.idGenerator.setBannerFromIs(this.isBannerFromIs());
                }
            });
        } catch (Exception e) {
            AppServices.logger.logException(e);
        }
    }
}
