/*
 * Turns app callbacks into Firebase Analytics events and user properties. Each public tracking
 * method builds a Bundle of named parameters and passes it, with a fixed or caller-supplied event
 * name, to send, the single call into FirebaseAnalytics.logEvent. Every path that reaches send
 * first drops events named in ignoredEvents. Construction has side effects: it obtains the
 * FirebaseAnalytics instance and then, through logLocale, sets the COUNTRY, Language, STATUS and
 * InstallDate user properties once. Collection is switched on by init.
 */
package app.stats;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.rewards.CoinRemoveType;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.MissingResourceException;

import app.attrs.AppServices;
import app.attrs.AppState;
import app.attrs.PackageChecks;

import app.sdk.EventTracker;
import app.sdk.Logger2;

/**
 * Логгер Event-ов FireBase Analytics
 */

public class AnalyticsLogger implements EventTracker {
    /**
     * Held through a WeakReference, so this logger does not keep the activity from being garbage
     * collected.
     */
    private final WeakReference activityRef;
    private final FirebaseAnalytics analytics;
    /**
     * Event names that are silently dropped. Every method that reaches send checks this set first,
     * including those whose name is built or passed in at run time, so painted_pixels passed to
     * trackSource is also suppressed.
     */
    private final HashSet<String> ignoredEvents = new HashSet(Arrays.asList("painted_pixels", "mistakes_made"));

    /**
     * Parameters come first here, the reverse of the argument order of FirebaseAnalytics.logEvent.
     */
    private void send(Bundle params, String event) {
        analytics.logEvent(event, params);
    }

    public void logEvent(String event) {
        if (ignoredEvents.contains(event)) return;

        // No parameters are attached; the event goes out with a null bundle.
        Bundle params = null;
        send(params, event);
    }

    public void onAdsReady() {
        logEvent("ads_ready");
    }

    /**
     * Shape for single-number events: the value always sits under EVENT_VALUE, so only the event
     * name tells these values apart.
     */
    private void logLongValue(String event, long attr) {
        if (ignoredEvents.contains(event)) return;

        Bundle params = new Bundle();
        params.putLong("EVENT_VALUE", attr);
        send(params, event);
    }

    /**
     * Same shape as logLongValue, with a string stored under EVENT_VALUE.
     */
    private void logStringValue(String event, String attr) {
        if (ignoredEvents.contains(event)) return;

        Bundle params = new Bundle();
        params.putString("EVENT_VALUE", attr);
        send(params, event);
    }
    /**
     * Unlike logLongValue, the caller picks the parameter key; logCoinsRemoved passes amount.
     */
    private void logIntValue(String event, String param, int attr) {
        if (ignoredEvents.contains(event)) return;

        Bundle params = new Bundle();
        params.putInt(param, attr);
        send(params, event);
    }

    /**
     * Used by logCoinsRemoved for picture purchases, which carry both the amount and the picture
     * name.
     */
    private void logIntAndString(String event, String param, int attr, String param2, String attr2) {
        if (ignoredEvents.contains(event)) return;

        Bundle params = new Bundle();
        params.putInt(param, attr);
        params.putString(param2, attr2);
        send(params, event);
    }
    private void logStringPair(String event, String param, String attr) {
        if (ignoredEvents.contains(event)) return;

        Bundle p = new Bundle();
        p.putString(param, attr);
        send(p, event);
    }
    /**
     * Two string parameters under caller-chosen keys; trackError uses it for ad_type and ad_error.
     */
    private void logFourStrings(String event, String param1, String attr1, String param2, String attr2) {
        if (ignoredEvents.contains(event)) return;

        Bundle p = new Bundle();
        p.putString(param1, attr1);
        p.putString(param2, attr2);
        send(p, event);
    }

    public AnalyticsLogger(Activity act) {
        this.activityRef = new WeakReference<>(act);
        // The activity serves as the Context for getInstance.
        this.analytics = FirebaseAnalytics.getInstance(act);
        // Runs before any event can be sent. logLocale also calls logAppStatus and logInstallDate,
        // so all four user properties are set during construction.
        logLocale(act);
    }

    private void logInstallDate(Context c) {
        PackageInfo packageInfo;
        try {
            // Flag 0 asks for no extra package data; only firstInstallTime is read. If the app's
            // own package is not found, InstallDate is left unset.
            packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        long installTime = packageInfo.firstInstallTime;

        // SimpleDateFormat uses the device's default time zone, so an install shortly before
        // midnight UTC is recorded as the following day on a device east of UTC.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String installDateString = dateFormat.format(installTime);
        analytics.setUserProperty("InstallDate",installDateString);
    }

    private void logAppStatus(Context c) {
        String status;

        // The checks run in this order and the first match decides, so later checks are skipped.
        // OK is reached only when none of the three branches match.
        if (PackageChecks.hasWrongPackageName(c))
            status = "RENAMED";
        else if (!PackageChecks.hasInvalidSignature(c))
            status = "SIGNATURE";
        else if (!PackageChecks.isFromUnknownInstaller(c))
            status = "SOURCE";
        else
            status = "OK";

        analytics.setUserProperty("STATUS", status);

        // AppServices.logger may be null; the status is written to it through logError only when
        // it is set, whatever the status is.
        Logger2 logger = AppServices.logger;
        if (logger != null)
            logger.logError("App status: " + status);
    }

    private void logLocale(Context context) {
        try {
            // getLocales exists from API 24; older versions read the single deprecated locale
            // field. Index 0 is the primary locale.
            if (Build.VERSION.SDK_INT >= 24) {        //  Android N is 24 Level Api N
                // Three-letter ISO codes: a locale of en_US gives USA and eng.
                analytics.setUserProperty(
                        "COUNTRY", context.getResources().getConfiguration().getLocales().get(0).getISO3Country());
                analytics.setUserProperty(
                        "Language", context.getResources().getConfiguration().getLocales().get(0).getISO3Language());
            } else {
                analytics.setUserProperty(
                        "COUNTRY", context.getResources().getConfiguration().locale.getISO3Country());
                analytics.setUserProperty(
                        "Language", context.getResources().getConfiguration().locale.getISO3Language());
            }
        } catch (MissingResourceException e) {
            // getISO3Country and getISO3Language throw MissingResourceException when no
            // three-letter code exists. Both properties are then rewritten with the two-letter
            // codes, such as US and en, even if the country had already been set.
            if (Build.VERSION.SDK_INT >= 24) {
                analytics.setUserProperty(
                        "COUNTRY", context.getResources().getConfiguration().getLocales().get(0).getCountry());
                analytics.setUserProperty(
                        "Language", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
            } else {
                analytics.setUserProperty(
                        "COUNTRY", context.getResources().getConfiguration().locale.getCountry());
                analytics.setUserProperty(
                        "Language", context.getResources().getConfiguration().locale.getLanguage());
            }
        }
        // Reached only if the locale lookup threw nothing but MissingResourceException. Any other
        // exception propagates out of the constructor before STATUS and InstallDate are set.
        logAppStatus(context);
        logInstallDate(context);
    }

    @Override
    public void beginInitialization() {        logEvent("wwInitializeStart");    }

    /**
     * The int id value is widened to long and sent under EVENT_VALUE, with id as the event name.
     */
    @Override
    public void logValue(String id, int param) {        logLongValue(id, param);    }

    @Override
    public void trackEnd() {
        // Sent with an empty bundle rather than the null bundle that logEvent uses.
        if (ignoredEvents.contains("BackupSignIn")) return;

        Bundle params = new Bundle();
        send(params, "BackupSignIn");
    }

    @Override
    public void logHidden(String id) {        logStringValue("image_hide", id);    }

    @Override
    public void onEntryRecorded() {        logEvent("SpecialUnlock");    }

    @Override
    public void trackPause() {        logEvent("wwSignInEnd");    }

    @Override
    public void trackPurchase(String id, boolean flag, ImageStats stats) {
        // stats must not be null. Its counters and elapsed time are read at the moment of the
        // call, so a later call reports more seconds.
        if (ignoredEvents.contains("image_closed")) return;

        Bundle params = new Bundle();
        params.putString("image_name", id);
        params.putBoolean("isCompleted", flag);

        // Whole seconds, already rounded by ImageStats.getTimeSec.
        params.putLong("time_in_sec", stats.getTimeSec());
        params.putLong("pencil_tab", stats.getPencilTab());
        params.putLong("pencil_drag", stats.getPencilDrag());
        params.putLong("bombs", stats.getBombs());
        params.putLong("rockets", stats.getRockets());
        params.putLong("erase", stats.getErase());
        params.putLong("stitch_count", stats.getStitchCount());
        params.putLong("undo_count", stats.getUndoCount());
        params.putLong("palette_count", stats.getPaletteCount());

        send(params, "image_closed");
    }

    @Override
    public void endUpdate() {        logEvent("wwStoreSpecialEnd");    }

    @Override
    public void endInitialization() {        logEvent("wwInitializeEnd");    }

    @Override
    public void trackSession() {        logEvent("wwSignInStart");    }

    @Override
    public void trackScreen(String screen) {
        // The event name is built from screen: Gallery gives Share_Gallery. The ignore check tests
        // this built name.
        String event = "Share_" + screen;
        if (ignoredEvents.contains(event)) return;

        Bundle params = new Bundle();
        send(params, event);
    }

    /**
     * Turns Firebase collection on; no code here turns it off again.
     */
    @Override
    public void init() {       analytics.setAnalyticsCollectionEnabled(true);    }

    @Override
    public void trackProgress(String s, int progress) {
        // trackProgress, trackValue, trackLevelScore and trackItem send the same mapName and
        // progress pair, each under its own event name.
        if (ignoredEvents.contains("MapUnlockForRewarded")) return;

        Bundle params = new Bundle();
        params.putString("mapName", s);
        params.putInt("progress", progress);
        send(params, "MapUnlockForRewarded");
    }

    @Override
    public void trackRewardUse(String type, boolean status, long size, String id, boolean flag) {
        // open_image, share_image, repaint_image and delete_image share image_type, image_name and
        // imageSize; the boolean keys differ per event.
        if (ignoredEvents.contains("open_image")) return;
        Bundle params = new Bundle();
        params.putString("image_type", type);
        params.putString("image_name", id);
        params.putBoolean("isCompleted", status);
        params.putBoolean("isPremium", flag);
        params.putLong("imageSize", size);
        send(params, "open_image");
    }

    @Override
    public void logCoinsAdded(CoinAddType type, int param) {
        if (ignoredEvents.contains("add_coins")) return;
        // Only positive amounts are reported, so 0 or -5 sends nothing. The context parameter is
        // the enum's toString value.
        if (param > 0) {
            Bundle params = new Bundle();
            params.putInt("amount", param);
            params.putString("context", type.toString());
            send(params, "add_coins");
        }
    }

    @Override
    public void trackTag(String s) {
        if (ignoredEvents.contains("MapFinish")) return;

        Bundle params = new Bundle();
        params.putString("mapName", s);
        send(params, "MapFinish");
    }

    @Override
    public void trackValue(String s, int progress) {
        if (ignoredEvents.contains("MapLocked")) return;

        Bundle params = new Bundle();
        params.putString("mapName", s);
        params.putInt("progress", progress);
        send(params, "MapLocked");
    }

    @Override
    public void setCurrentScreen(String err) {
        // A null screen name sends nothing. Otherwise two events carry the same screen_name.
        if (err != null) {
            logStringPair("screen_view", "screen_name", err);
            logStringPair("gst_screen_switched", "screen_name", err);
        }
    }

    @Override
    public void endStartScreen() {        logEvent("wwStartScreenShowEnd");    }

    @Override
    public void recordHotPost(String id, String val1, String val2) {
        if (ignoredEvents.contains("complain_reported")) return;

        Bundle params = new Bundle();
        params.putString("post_id", id);
        params.putString("author", val1);
        params.putString("reported", val2);
        // The two values are stored as author and reported, next to the post id.
        send(params,"complain_reported");
    }

    @Override
    public void trackAd(boolean flag, String type, boolean status, long size, String id) {
        if (ignoredEvents.contains("share_image")) return;

        Bundle params = new Bundle();
        params.putBoolean("isAnimated", flag);
        params.putString("image_type", type);
        params.putString("image_name", id);
        params.putBoolean("isCompleted", status);
        params.putLong("imageSize", size);

        send(params, "share_image");
    }

    @Override
    public void endMainScreen() {        logEvent("wwMainScreenEnd");    }

    @Override
    public void onCloudLoadRequested() {
        if (ignoredEvents.contains("BackupManual")) return;

        Bundle params = new Bundle();
        send(params, "BackupManual");
    }

    @Override
    public void trackError(String type, String err) {
        logFourStrings("gst_ad_failed", "ad_type", type, "ad_error", err);
    }

    @Override
    public void trackTiming(String type, long size, String id) {
        if (ignoredEvents.contains("OPEN_LOCKED_IMAGE")) return;

        Bundle params = new Bundle();
        params.putString("image_type", type);
        params.putString("image_name", id);
        params.putLong("imageSize", size);
        send(params, "OPEN_LOCKED_IMAGE");
    }

    /**
     * The id itself becomes the event name and is still filtered by ignoredEvents.
     */
    @Override
    public void trackSource(String id) {        logEvent(id);    }

    @Override
    public void beginMainScreen() {       logEvent("wwMainScreenStart");    }

    @Override
    public void beginStartScreen() {        logEvent("wwStartScreenShow");    }

    @Override
    public void trackTick() {        logEvent("wwSandboxCreate");    }

    @Override
    public void trackFlush() {
        logEvent("DailyUnlock");    }

    @Override
    public void onAdImpression(String type) {        logStringPair("gst_ad_impression","ad_type", type);    }

    @Override
    public void onAdRewarded(String type) {
        // The key here is placement, not the ad_type used by the impression, click and failure
        // events.
        logStringPair("gst_ad_reward", "placement", type);
    }

    @Override
    public void trackLevelScore(String s, int number) {
        if (ignoredEvents.contains("MapOpen")) return;

        Bundle params = new Bundle();
        params.putString("mapName", s);
        params.putInt("progress", number);
        send(params, "MapOpen");
    }

    @Override
    public void refresh(String id) {
        if (ignoredEvents.contains("finishImageWhenLoadFailed")) return;

        Bundle params = new Bundle();
        params.putString("id", id);
        send(params, "finishImageWhenLoadFailed");
    }

    @Override
    public void beginUpdate() {         logEvent("wwStoreSpecialStart");    }

    @Override
    public void trackItem(String s, int progress) {
        if (ignoredEvents.contains("MapBuy")) return;

        Bundle params = new Bundle();
        params.putString("mapName", s);
        params.putInt("progress", progress);
        send(params, "MapBuy");
    }

    @Override
    public void logCoinsRemoved(CoinRemoveType type, int param, String _imgName) {
        // Each purchase kind maps to its own event name. Only PICTURE_BOUGHT attaches
        // picture_name, and any other type logs nothing.
        switch (type) {
            case PICTURE_BOUGHT:
                logIntAndString("remove_coins","amount", param, "picture_name", _imgName);
                break;
            case ROCKETS_BOUGHT:
                logIntValue("remove_coins_rocket", "amount", param);
                break;
            case BOMBS_BOUGHT:
                logIntValue("remove_coins_bombs", "amount", param);
                break;
            default:break;
        }
    }

    /**
     * style becomes the event name and size is stored as the EVENT_VALUE string.
     */
    @Override
    public void trackPlace(String style, String size) {        logStringValue(style, size);    }

    @Override
    public void onSynchronizeClosed() {
        if (ignoredEvents.contains("BackupClose")) return;

        Bundle params = new Bundle();
        // The four AppState settings are read at the moment the backup screen closes, not when it
        // opened.
        params.putBoolean("auto", AppState.autoSyncSetting.get());
        params.putBoolean("colored", AppState.syncColoredSetting.get());
        params.putBoolean("import", AppState.syncImportedSetting.get());
        params.putBoolean("created", AppState.syncOwnSetting.get());
        send(params, "BackupClose");
    }

    @Override
    public void setGalleryFilter(String s) {
        // The filter state goes under the key state in a filter_changed event.
        logStringPair("filter_changed", "state", s);
    }

    @Override
    public void trackSpend(String type, long size, String id, boolean flag) {
        if (ignoredEvents.contains("repaint_image")) return;

        Bundle params = new Bundle();
        params.putString("image_type", type);
        params.putString("image_name", id);
        params.putBoolean("isPremium", flag);
        params.putLong("imageSize", size);
        send(params, "repaint_image");
    }

    @Override
    public void trackClick(String s) {
        // Same shape as onAdImpression, under the gst_ad_clicked event.
        logStringPair("gst_ad_clicked","ad_type", s);
    }

    @Override
    public void onPictureRemoved(String type, boolean status, long size, String id, boolean flag) {
        if (ignoredEvents.contains("delete_image")) return;
        Bundle params = new Bundle();
        params.putString("image_type", type);
        params.putString("image_name", id);
        params.putBoolean("isCompleted", status);
        params.putBoolean("isPremium", flag);
        params.putLong("imageSize", size);
        send(params, "delete_image");

    }
}
