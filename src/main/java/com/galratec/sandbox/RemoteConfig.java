/*
 * Exposes remotely tuned game settings and sends analytics through Firebase. The constructor sets
 * up Firebase Analytics and Remote Config. It records country, language, install-status and
 * first-install user properties, then registers in-app defaults so getters return a value before
 * any fetch completes. fetchConfig pulls fresh values and, only on success, activates them and
 * reschedules daily notifications. Every getter reads the currently active set, and the log
 * methods build Bundles and send events, several of them filtered through a shared exclusion set.
 */
package com.galratec.sandbox;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Keep;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.TimeUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.galratec.sandbox.coins.CoinAddType;
import com.galratec.sandbox.coins.CoinRemoveType;
import com.galratec.sandbox.x.AppLogger;
import com.galratec.sandbox.x.GameConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.MissingResourceException;

public class RemoteConfig implements GameConfig
{
    /**
     * setDefaults boxes these values when it runs, so changing them after construction does not
     * alter the registered notification defaults.
     */
    public static int notifMinDays = 1;
    public static int notifMaxDays = 3;
    private final FirebaseAnalytics analytics;
    private final FirebaseRemoteConfig remoteConfig;
    private final Activity activity;
    // events that are never sent to analytics
    private HashSet<String> EXCLUDED_EVENTS = new HashSet<>(Arrays.asList("painted_pixels", "mistakes_made"));

    public RemoteConfig(Activity activity)
    {
        this.activity = activity;
        // Analytics is bound to the activity's context, which is kept in the next field for
        // setCurrentScreen, isNewUser and the install checks in logPurchase.
        analytics = FirebaseAnalytics.getInstance(activity);

        remoteConfig = FirebaseRemoteConfig.getInstance();

        // Developer mode is enabled so that the zero-cache-age fetches in fetchConfig may reach
        // the server each time instead of being served from a cached result.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();

        remoteConfig.setConfigSettings(configSettings);

        // User properties are recorded before the defaults are registered. setDefaults must still
        // finish before any getter runs, or getters on keys without fetched values fall back to
        // the library's own zero, false or empty values.
        logCountryAndLanguage(activity, analytics);
        setDefaults();
    }

    private void setDefaults()
    {
        // Integer defaults are read back through getLong and cast to int. nufd_multi is the
        // exception: it is read through getDouble.
        Map<String, Object> defaults = new HashMap<>();

        defaults.put("gift_policy", "gift_never");
        defaults.put("gift_days", 4);

        defaults.put("pr_roc_amount", 10);
        // 180 * 1000 gives 180000 milliseconds, returned unchanged by getPrRocMillis.
        defaults.put("pr_roc_millis", 180 * 1000);

        defaults.put("are_native_ads", true);

        defaults.put("is_ban", false);
        defaults.put("is_ban_wall", false);
        defaults.put("is_ban_mgall", false);
        defaults.put("is_ban_rgall", false);
        defaults.put("is_ban_coloring", false);
        defaults.put("is_ban_finish", false);
        defaults.put("ban_screens", 6);
        defaults.put("is_ban_nu", false);
        defaults.put("is_ban_wall_nu", false);
        defaults.put("is_ban_mgall_nu", false);
        defaults.put("is_ban_rgall_nu", false);
        defaults.put("is_ban_coloring_nu", false);
        defaults.put("is_ban_finish_nu", false);
        defaults.put("ban_show_count_nu", 12);

        defaults.put("full_show_count", 4);
        defaults.put("full_show_count_nu", 7);

        defaults.put("new_user_hours", 48);
        defaults.put("is_pr_feature", true);
        defaults.put("pr_img_readable", true);

        // Negative, so getPurchasePostfix returns an empty string until a fetched value above 2 is
        // active.
        defaults.put("purchase_postfix", -1L);
        defaults.put("will_not_buy", false);
        defaults.put("max_gifs", 100);
        defaults.put("big_img_palette", 50);
        defaults.put("md_img_palette", 40);
        defaults.put("sm_img_palette", 20);

        //gallery
        defaults.put("glr_fr_img", 20);
        defaults.put("glr_pr_img", 5);

        defaults.put("new_dial_total_count", false);

        //coins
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
        defaults.put("rwc_first_start", 300);
        // Compared in isNewUser against the install or first-launch time in milliseconds; a
        // strictly later time marks a new user.
        defaults.put("nufd_start", 1571349600000L);
        // Stored as the integer 2 but read with getDouble, so getNewUserMultiplier yields 2.0f.
        defaults.put("nufd_multi", 2);
        defaults.put("consum_coins1", 3600);
        // The products give default bundle sizes of 10560, 27360 and 70560 coins; consum_coins1 is
        // a flat 3600.
        defaults.put("consum_coins2", 3 * 3520);
        defaults.put("consum_coins3", 6 * 4560);
        defaults.put("consum_coins4", 15 * 4704);

        defaults.put("pic_cost", 300);
        defaults.put("bomb_cost", 300);
        defaults.put("rocket_cost", 300);
        defaults.put("max_dail_gotlik", 10);
        defaults.put("max_dail_gotcom", 10);
        defaults.put("max_dail_addlik", 5);
        defaults.put("max_dail_addcom", 5);

        defaults.put("dail_notf_enab", true);
        // Snapshot of the static field at construction time, used as the fallback for the
        // notification day range.
        defaults.put("dail_notf_mind", notifMinDays);
        defaults.put("dail_notf_maxd", notifMaxDays);

        defaults.put("rec_dail_lim", 10);
        defaults.put("rec_week_lim", 20);
        defaults.put("rec_coins", 50);

        defaults.put("fre_sub_ad", true);
        defaults.put("enable_trial", false);
        defaults.put("rate_me_count", 5);
        defaults.put("premium_count", 4);
        defaults.put("menu_view1", 0);

        defaults.put("stitch_reward_count", 3);
        defaults.put("undo_reward_count", 5);
        remoteConfig.setDefaults(defaults);
    }

    /**
     * The checks run in a fixed order and the first failing one decides the status. A renamed
     * install reports RENAMED even if its signature and source would also fail, and only an
     * install passing all three reports OK.
     */
    private static void logAppStatus(Context context, FirebaseAnalytics analytics)
    {
        String status;

        if (InstallVerifier.isRenamed(context))
            status = "RENAMED";
        else if (!InstallVerifier.hasValidSignature(context))
            status = "SIGNATURE";
        else if (!InstallVerifier.hasValidSource(context))
            status = "SOURCE";
        else
            status = "OK";

        analytics.setUserProperty("STATUS", status);
        AppLogger logger = GameApp.logger;
        // The global logger may not exist yet when this runs from the constructor, hence the null
        // guard.
        if(logger != null) logger.log("App status: " + status);
    }

    /**
     * getISO3Country and getISO3Language throw MissingResourceException when the locale has no
     * three-letter code. In that case the two-letter codes are recorded instead under the same
     * property names.
     */
    public static void logCountryAndLanguage(Context context, FirebaseAnalytics analytics)
    {
        try
        {
            analytics.setUserProperty("COUNTRY", context.getResources().getConfiguration().locale.getISO3Country());
            analytics.setUserProperty("Language", context.getResources().getConfiguration().locale.getISO3Language());
        }
        catch (MissingResourceException ignored)
        {
            analytics.setUserProperty("COUNTRY", context.getResources().getConfiguration().locale.getCountry());
            analytics.setUserProperty("Language", context.getResources().getConfiguration().locale.getLanguage());
        }
        // Install status and first-install time are recorded on every call, after the locale
        // properties.
        logAppStatus(context, analytics);
        logFirstInstall(context, analytics);
    }
    @Override
    public boolean isNewDialTotalCount()
    {
        return remoteConfig.getBoolean("new_dial_total_count");
    }

    @Override
    public int getRecWeekLimit()
    {
        return (int) remoteConfig.getLong("rec_week_lim");
    }

    /**
     * New-user status comes from the package's first install time compared with nufd_start. An
     * equal timestamp counts as not new.
     */
    @Override
    public boolean isNewUser()
    {
        try
        {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);

            return packageInfo.firstInstallTime > remoteConfig.getLong("nufd_start");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // When package info is unavailable, the stored first_launch_time preference is used,
            // defaulting to TimeUtils.a() if it was never written.
            long firstLaunchTime = Services.getStorage().getPreferences().getLong("first_launch_time", TimeUtils.a());
            return firstLaunchTime > remoteConfig.getLong("nufd_start");
        }
    }

    @Override
    public int getFrImgGalleryCount()
    {
        return (int) remoteConfig.getLong("glr_fr_img");
    }

    /**
     * A cache expiration of 0 asks for fresh values on every call. The listener runs
     * asynchronously, so getters called meanwhile still return the previously active or default
     * values.
     */
    public void fetchConfig()
    {
        try
        {
            remoteConfig.fetch(0L).addOnCompleteListener(new OnCompleteListener<Void>()
            {
                @Override
                public void onComplete(Task<Void> task)
                {
                    // A failed fetch is ignored, leaving the active values and the notification
                    // schedule untouched.
                    if (task.isSuccessful())
                    {
                        Gdx.app.debug("CONFIG", "configuration updated");
                        // This call must come before the reads below. Otherwise the scheduler
                        // would receive the previously active notification values rather than the
                        // freshly fetched ones.
                        remoteConfig.activateFetched();
                        // Notifications are rescheduled only in this branch, after the
                        // remoteConfig.activateFetched() call. Nothing is rescheduled otherwise.
                        GameApp.notificationScheduler.scheduleDailyNotifications(remoteConfig.getBoolean("dail_notf_enab"), (int) remoteConfig.getLong("dail_notf_mind"), (int) remoteConfig.getLong("dail_notf_maxd"));
                    }
                }
            });
        }
        catch (Exception ignored)
        {

        }
    }

    public float getNewUserMultiplier()
    {
        // Read as a double so a fractional remote multiplier such as 1.5 survives; it is narrowed
        // to float for the coin calculations in getCoinReward.
        return (float) remoteConfig.getDouble("nufd_multi");
    }

    @Override
    public boolean isColoringBanned(boolean isNewUser)
    {
        // Each paired ban getter selects the _nu variant of its key when the caller passes true,
        // and the general key otherwise.
        return isNewUser ? remoteConfig.getBoolean("is_ban_coloring_nu") : remoteConfig.getBoolean("is_ban_coloring");
    }

    @Override
    public int getFullShowCount(boolean nu)
    {
        return (int) (nu ? remoteConfig.getLong("full_show_count_nu") : remoteConfig.getLong("full_show_count"));
    }

    @Override
    public boolean isBanned(boolean nu)
    {
        return nu ? remoteConfig.getBoolean("is_ban_nu") : remoteConfig.getBoolean("is_ban");
    }

    @Override
    public boolean isRgallBanned(boolean isNewUser)
    {
        return isNewUser ? remoteConfig.getBoolean("is_ban_rgall_nu") : remoteConfig.getBoolean("is_ban_rgall");
    }

    @Override
    public int getBanScreenCount(boolean isNewUser)
    {
        // The two keys are not named symmetrically: new users read ban_show_count_nu (default 12),
        // others read ban_screens (default 6).
        return (int) (isNewUser ? remoteConfig.getLong("ban_show_count_nu") : remoteConfig.getLong("ban_screens"));
    }

    @Override
    public long getPrRocMillis()
    {
        return remoteConfig.getLong("pr_roc_millis");
    }

    @Override
    public int getStitchRewardCount()
    {
        return (int) remoteConfig.getLong("stitch_reward_count");
    }

    @Override
    public boolean isPrFeature()
    {
        return remoteConfig.getBoolean("is_pr_feature");
    }

    @Override
    public boolean isTrialEnabled()
    {
        return remoteConfig.getBoolean("enable_trial");
    }

    @Override
    public int getBombCost()
    {
        return (int) remoteConfig.getLong("bomb_cost");
    }

    @Override
    public String getPurchasePostfix()
    {
        // Only values above 2 produce a suffix. For example, 5 returns "5", while the default -1
        // or any of 0, 1 and 2 returns "".
        long postfix = remoteConfig.getLong("purchase_postfix");
        if (postfix > 2)
            return Long.toString(postfix);
        else
            return "";
    }

    @Override
    public int getRocketCost()
    {
        return (int) remoteConfig.getLong("rocket_cost");
    }

    @Override
    public int getMenuView()
    {
        return (int) remoteConfig.getLong("menu_view1");
    }

    @Override
    public int getRateMeCount()
    {
        return (int) remoteConfig.getLong("rate_me_count");
    }

    @Override
    public int getBigImgPalette()
    {
        return (int) remoteConfig.getLong("big_img_palette");
    }

    @Override
    public int getPrRocAmount()
    {
        return (int) remoteConfig.getLong("pr_roc_amount");
    }

    @Keep
    @Override
    public void setCurrentScreen(String screenName)
    {
        // A null class override lets Analytics keep the activity's own class name for the screen.
        analytics.setCurrentScreen(activity, screenName, null);
    }

    @Override
    public long getNewUserHours()
    {
        return remoteConfig.getLong("new_user_hours");
    }

    @Override
    public int getPicCost()
    {
        return (int) remoteConfig.getLong("pic_cost");
    }

    @Override
    public boolean isWillNotBuy()
    {
        return remoteConfig.getBoolean("will_not_buy");
    }

    @Override
    public int getUndoRewardCount()
    {
        return (int) remoteConfig.getLong("undo_reward_count");
    }

    @Override
    public int getPremiumCount()
    {
        return (int) remoteConfig.getLong("premium_count");
    }

    @Override
    public boolean isLikelyChurnTrial()
    {
        // The default policy gift_never matches neither churn policy, so both churn methods return
        // false until a fetched policy is active.
        String policy = remoteConfig.getString("gift_policy");

        // will_churn has no in-app default, so until a fetched value exists getBoolean yields
        // false and this returns false.
        return policy.equals("gift_likelychurn_trial") && remoteConfig.getBoolean("will_churn");
    }

    @Override
    public boolean isLikelyChurnNoLimit()
    {
        String policy = remoteConfig.getString("gift_policy");

        return policy.equals("gift_likelychurn_nolimit") && remoteConfig.getBoolean("will_churn");
    }

    /**
     * If the package cannot be found, the property is simply not set.
     */
    private static void logFirstInstall(Context context, FirebaseAnalytics analytics)
    {
        PackageInfo packageInfo;
        try
        {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return;
        }

        long firstInstallTime = packageInfo.firstInstallTime;
        // Stored as milliseconds since the epoch written as a decimal string, because user
        // properties take strings.
        analytics.setUserProperty("FirstInstall", Long.toString(firstInstallTime));
    }

    @Override
    public boolean areNativeAds()
    {
        return remoteConfig.getBoolean("are_native_ads");
    }

    @Override
    public boolean isPrImgReadable()
    {
        return remoteConfig.getBoolean("pr_img_readable");
    }

    @Override
    public int getGiftDays()
    {
        return (int) remoteConfig.getLong("gift_days");
    }

    @Override
    public int getRecDailLimit()
    {
        return (int) remoteConfig.getLong("rec_dail_lim");
    }

    @Override
    public int getSmImgPalette()
    {
        return (int) remoteConfig.getLong("sm_img_palette");
    }

    @Override
    public boolean isWallBanned(boolean nu)
    {
        return nu ? remoteConfig.getBoolean("is_ban_wall_nu") : remoteConfig.getBoolean("is_ban_wall");
    }

    @Override
    public void logPurchase(Transaction transaction)
    {
        // The purchase event is sent only when both the signature and the source checks pass.
        // Otherwise nothing is logged and no error is raised.
        if (InstallVerifier.hasValidSignature(activity) && InstallVerifier.hasValidSource(activity))
        {
            Bundle analyticsBundle = new Bundle();
            // Divides by 100.0 before logging; for example, 199 becomes 1.99.
            double cents = transaction.c() / 100.0;
            Log.d("PIXIFY", "Purchased was logged: " + Double.toString(cents));
            analyticsBundle.putString("currency", transaction.d());
            analyticsBundle.putDouble("value", cents);
            analyticsBundle.putString("transaction_id", transaction.b());

            analytics.logEvent("ecommerce_purchase", analyticsBundle);
        }
    }

    @Override
    public boolean isFinishBanned(boolean nu)
    {
        return nu ? remoteConfig.getBoolean("is_ban_finish_nu") : remoteConfig.getBoolean("is_ban_finish");
    }

    @Override
    public boolean isMgallBanned(boolean nu)
    {
        return nu ? remoteConfig.getBoolean("is_ban_mgall_nu") : remoteConfig.getBoolean("is_ban_mgall");
    }

    @Override
    public int getGlrPrImg()
    {
        return (int) remoteConfig.getLong("glr_pr_img");
    }

    @Override
    public int getMdImgPalette()
    {
        return (int) remoteConfig.getLong("md_img_palette");
    }

    @Override
    public int getDailyCoinLimit(CoinAddType coinAddType)
    {

        // The daily cap is the allowed count per day times that action's single reward. For
        // example, GOT_LIKE with defaults gives 10 × 30 = 300 coins. Types without a case here
        // return 0.
        switch (coinAddType)
        {
            case GOT_LIKE:
                // The cast applies to the getLong result before the multiplication, so the product
                // is computed in int.
                return (int) remoteConfig.getLong("max_dail_gotlik") * getCoinReward(coinAddType);
            case GOT_COMMENT:
                return (int) remoteConfig.getLong("max_dail_gotcom") * getCoinReward(coinAddType);
            case ADD_LIKE:
                return (int) remoteConfig.getLong("max_dail_addlik") * getCoinReward(coinAddType);
            case ADD_COMMENT:
                return (int) remoteConfig.getLong("max_dail_addcom") * getCoinReward(coinAddType);
            default:
                return 0;
        }

    }

    @Override
    public int getMaxGifs()
    {
        return (int) remoteConfig.getLong("max_gifs");
    }

    @Override
    public int getCoinReward(CoinAddType type)
    {
        // Most types map directly to one remote key. The two MULTIPLE types instead scale a
        // new-user reward by nufd_multi and truncate toward zero: 35 × 2.0 gives 70, and 150 × 2.0
        // gives 300.
        switch (type)
        {
            case RETURN_TO_APP_DAILY:
                return (int) remoteConfig.getLong("rwc_ret_dail");
            case RETURN_TO_APP:
                return (int) remoteConfig.getLong("rwc_ret");
            case RETURN_TO_APP_DAILY_NEW_USER:
                return (int) remoteConfig.getLong("rwc_ret_dail_new");
            case RETURN_TO_APP_NEW_USER_MULTIPLE:
                return (int) (getCoinReward(CoinAddType.RETURN_TO_APP_NEW_USER) * getNewUserMultiplier());
            case RETURN_TO_APP_DAILY_NEW_USER_MULTIPLE:
                return (int) (getCoinReward(CoinAddType.RETURN_TO_APP_DAILY_NEW_USER) * getNewUserMultiplier());
            case RETURN_TO_APP_NEW_USER:
                return (int) remoteConfig.getLong("rwc_ret_new");
            case REWARD_AD:
                return (int) remoteConfig.getLong("rwc_rew_ad");
            case PICTURE_COLORED:
                return (int) remoteConfig.getLong("rwc_pic_col");
            case DAILY_PICTURE_COLORED:
                return (int) remoteConfig.getLong("rwc_pic_col_dail");
            case GOT_LIKE:
                return (int) remoteConfig.getLong("rwc_got_like");
            case GOT_COMMENT:
                return (int) remoteConfig.getLong("rwc_got_comm");
            case ADD_LIKE:
                return (int) remoteConfig.getLong("rwc_add_like");
            case ADD_COMMENT:
                return (int) remoteConfig.getLong("rwc_add_comm");

            case COINS_CONSUMABLE1:
                return (int) remoteConfig.getLong("consum_coins1");

            case COINS_CONSUMABLE2:
                return (int) remoteConfig.getLong("consum_coins2");

            case COINS_CONSUMABLE3:
                return (int) remoteConfig.getLong("consum_coins3");

            case COINS_CONSUMABLE4:
                return (int) remoteConfig.getLong("consum_coins4");

            case SEND_RECOMMENDATION:
                return (int) remoteConfig.getLong("rec_coins");
            case FIRST_START:
                return (int) remoteConfig.getLong("rwc_first_start");

        }
        // Any type without a case falls through to -1, which differs from the 0 returned by
        // getDailyCoinLimit for unhandled types.
        return -1;
    }

    @Override
    public void logEventIfAllowed(String event)
    {
        // Events named in EXCLUDED_EVENTS are dropped silently. Anything else is sent with no
        // parameters.
        if (!EXCLUDED_EVENTS.contains(event))
            analytics.logEvent(event, (Bundle) null);
    }

    @Override
    public void logCoinsAdded(int amount, CoinAddType coinAddType)
    {
        // The amount is always attached. Types with no case below, such as FIRST_START and the
        // new-user return types, send add_coins with no add_type parameter.
        Bundle bundle = new Bundle();
        bundle.putInt("amount", amount);

        switch (coinAddType)
        {
            case RETURN_TO_APP:
                bundle.putString("add_type", "return_to_app");
                break;
            case RETURN_TO_APP_DAILY:
                bundle.putString("add_type", "return_to_app_daily");
                break;
            case REWARD_AD:
                bundle.putString("add_type", "reward_ad");
                break;
            case PICTURE_COLORED:
                bundle.putString("add_type", "picture_colored");
                break;
            case DAILY_PICTURE_COLORED:
                bundle.putString("add_type", "daily_picture_colored");
                break;
            case GOT_LIKE:
                bundle.putString("add_type", "got_like");
                break;
            case GOT_COMMENT:
                bundle.putString("add_type", "got_comment");
                break;
            case ADD_LIKE:
                bundle.putString("add_type", "add_like");
                break;
            case ADD_COMMENT:
                bundle.putString("add_type", "add_comment");
                break;

            case COINS_CONSUMABLE1:
                bundle.putString("add_type", "bought_coins1");
                break;

            case COINS_CONSUMABLE2:
                bundle.putString("add_type", "bought_coins2");
                break;

            case COINS_CONSUMABLE3:
                bundle.putString("add_type", "bought_coins3");
                break;

            case COINS_CONSUMABLE4:
                bundle.putString("add_type", "bought_coins4");
                break;

            case SEND_RECOMMENDATION:
                bundle.putString("add_type", "send_recommendation");
                break;
        }

        analytics.logEvent("add_coins", bundle);
    }

    @Override
    public void logCoinsRemoved(int amount, CoinRemoveType coinRemoveType, String picName)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("amount", amount);

        // Each removal type sends its own event name, and only PICTURE_BOUGHT attaches the picture
        // name. Removal types without a case send nothing.
        switch (coinRemoveType)
        {
            case PICTURE_BOUGHT:
                bundle.putString("remove_type", "picture_bought");
                bundle.putString("picture_name", picName);
                analytics.logEvent("remove_coins", bundle);
                break;
            case BOMBS_BOUGHT:
                // Besides logging, this branch changes the stored coin count: it sets it to the
                // current count plus the bomb cost.
                Coins.setCoins(Coins.getCoinsState().getCount() + Coins.getBombCost());
                analytics.logEvent("remove_coins_bombs", bundle);
                break;
            case ROCKETS_BOUGHT:
                // Besides logging, this branch grants a rocket through Coins.addRocket.
                Coins.addRocket();
                analytics.logEvent("remove_coins_rocket", bundle);
                break;
        }
    }

    @Override
    public void logEvent(String event)
    {
        // Unlike the other generic log methods, this one sends the event without consulting
        // EXCLUDED_EVENTS.
        analytics.logEvent(event, (Bundle) null);
    }

    @Override
    public void logEventWithStringValue(String event, String value)
    {
        // Same exclusion rule as logEventIfAllowed, with the value carried under the EVENT_VALUE
        // key as a string.
        if (!EXCLUDED_EVENTS.contains(event))
        {
            Bundle bundle = new Bundle();
            bundle.putString("EVENT_VALUE", value);
            analytics.logEvent(event, bundle);
        }
    }

    @Override
    public void logEventWithLongValue(String event, long value)
    {
        // Same exclusion rule and EVENT_VALUE key as the string variant, but the value is stored
        // as a long.
        if (!EXCLUDED_EVENTS.contains(event))
        {
            Bundle bundle = new Bundle();
            bundle.putLong("EVENT_VALUE", value);
            analytics.logEvent(event, bundle);
        }
    }
}
