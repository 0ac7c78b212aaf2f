/*
 * Holds the app's services in public static fields, grouped by service type, with several alias
 * names in each group. Nothing here assigns or checks them, so every field is null until the
 * launcher fills it, and code that reads one too early gets null. Code may use any alias in a
 * group, so changing a service means setting all its names together.
 */
package app.attrs;

import app.prefs.LaunchStatsStore;
import app.sdk.AdsManager;
import app.sdk.FileLoaderProvider;
import app.sdk.Persistence;
import app.sdk.PlatformServices;
import app.stats.AnalyticsLogger;
import core.Logger2Impl;
import share.ShareHelper;

/**
 * The program's service locator: static fields, filled in AndroidLauncher.onCreate. Several names
 * stand for one service; each name is set to the same object there.
 */
public class AppServices {

    /** Crash and event logging (Logger2Impl). */
    public static Logger2Impl Logger2;
    /**
     * Other names for the logger; MediationManager and DescriptorListener write through Logger2
     * above.
     */
    public static Logger2Impl logger;
    public static Logger2Impl logger2;
    public static Logger2Impl reporter;
    public static Logger2Impl errorReporter;
    public static Logger2Impl crashReporter;
    public static Logger2Impl blockLogger;
    public static Logger2Impl debugLog;

    /** Analytics events (AnalyticsLogger). */
    public static AnalyticsLogger PictureRepository;
    public static AnalyticsLogger pictureRepository;
    public static AnalyticsLogger pictures;
    public static AnalyticsLogger analytics;

    /** Remote settings readers (RemoteSettings). */
    public static RemoteSettings remoteSettings;
    public static RemoteSettings remoteConfig;
    /**
     * AdManager reads watch_coin_reload_timeout through this name.
     */
    public static RemoteSettings settings;
    public static RemoteSettings config;
    public static RemoteSettings Config;
    public static RemoteSettings gameConfig;
    public static RemoteSettings adSettings;
    public static RemoteSettings features;
    public static RemoteSettings appConfig;
    public static RemoteSettings rewards;
    public static RemoteSettings economy;
    public static RemoteSettings prefs;
    public static RemoteSettings appState;
    public static RemoteSettings state;
    /**
     * Like every name in this group, it holds the same RemoteSettings object.
     */
    public static RemoteSettings fewOpens;
    public static RemoteSettings coins;
    public static RemoteSettings instance;

    /** Launch counters and wall notification counts kept in shared preferences (LaunchStatsStore). */
    public static LaunchStatsStore LaunchStatsStore;
    public static LaunchStatsStore idGenerator;
    public static LaunchStatsStore IdGenerator;

    /** Cloud save, sign-in and leaderboards (PlatformServicesProxy). */
    public static PlatformServices Storage;
    public static PlatformServices storage;
    public static PlatformServices data;

    /** The Android side of the game: toasts, intents, insets, permissions (AndroidLauncher). */
    public static Persistence platform;
    public static Persistence toast;
    public static Persistence toaster;
    public static Persistence notifier;
    public static Persistence messenger;
    public static Persistence messages;
    public static Persistence notifications;
    public static Persistence navigator;
    public static Persistence PreferencesStore;
    public static Persistence posting;
    public static Persistence wallStore;
    public static Persistence imageImporter;
    public static Persistence listenerFactory;

    /** Ads and rewarded videos (MediationManager). */
    public static AdsManager adsManager;
    /**
     * Aliases of adsManager; code that reaches the ads through any of them gets the same manager.
     */
    public static AdsManager ads;
    public static AdsManager adManager;
    public static AdsManager dailyBonus;
    public static AdsManager consent;
    public static AdsManager actions;
    public static AdsManager game;
    public static AdsManager screens;
    public static AdsManager clock;

    /** Sharing (ShareHelper). */
    public static ShareHelper shareHelper;
    /**
     * Typed as FileLoaderProvider, unlike shareHelper above, so code that uses these three names
     * sees only that interface.
     */
    public static FileLoaderProvider sharing;
    public static FileLoaderProvider fileLoaders;
    public static FileLoaderProvider fileLoaderProvider;

    /**
     * ActivityHolder from this package, reached under three names.
     */
    public static ActivityHolder activityHolder;
    public static ActivityHolder network;
    public static ActivityHolder Network;
}
