/*
 * Application root for a libGDX game: create() starts the shared services, registers ScreenState
 * and MapManager on the EventBus, updates launch counters kept in Preferences, derives layout
 * sizes from the screen height, grants pending coin rewards, starts a background image preload,
 * shows StartScreen and schedules a repeating SyncTask. Helpers such as the report, profile,
 * server sync, service config and preferences are built lazily on first request and cached in
 * fields. Every screen change goes through switchScreen, which calls the base Game.setScreen and
 * then posts a ScreenFlag event. On resume the registered ScreenState is replaced by a fresh one
 * seeded from a snapshot of the old one.
 */
package app.attrs;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Timer;
import com.galratec.sandbox.Utils.Clock;
import com.galratec.sandbox.Utils.GalleryFilters;
import com.galratec.sandbox.Utils.ImageFileStore;
import com.galratec.sandbox.Utils.MessageTask;
import com.galratec.sandbox.actors.TickTracker;
import com.galratec.sandbox.download.DownloadImage;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.screens.AbstractScreen;
import com.galratec.sandbox.screens.StartScreen;
import com.galratec.sandbox.tools.Assets;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Report;

import app.ads.AdManager;
import app.zenvadex.CloudSyncManager;
import eventbus.EventBus;
import app.events.ScreenFlag;
import app.image2.ImageManagerFactory;
import app.map.MapManager;
import app.sdk.AdsManager;
import app.sdk.DataStore;
import app.sdk.LoadableAsset;
import app.sdk.ResourceManager;
import app.sdk.StringSink;
import app.state.ScreenState;
import app.stats.Statistics;
import app.sync2.ColoringController;

import java.util.concurrent.TimeUnit;

public class AppGame extends Game {

    /**
     * Time source for launch tracking, the trial window and daysSinceInstall.
     */
    private final Clock actionQueue;
    private final ColoringController tracker = new ColoringController();
    protected LoadableAsset serverSync;
    private GalleryFilters resources;
    private Statistics profile;
    private Assets session;
    private ScreenState state;
    private Preferences prefs;
    private ResourceManager listener;
    private MapManager lifecycle;
    private TickTracker stage;
    private final AdManager adManager = new AdManager();

    public boolean dayChanged;
    protected StringSink report;
    private DataStore config;
    public boolean secondBonusReady;
    public boolean firstStart = false;

    /**
     * dispose() clears this; while it is false, resume() returns before swapping the state or
     * resuming screens.
     */
    public static boolean running;

    /**
     * The listener is opened in create() and released in dispose().
     */
    public AppGame(ResourceManager listener) {
        this.actionQueue = new Clock();
        this.listener = listener;
    }

    private String currentScreenName() {
        return screenName(getScreen());
    }

    private String screenName(Screen screen) {
        return screen != null ? screen.getClass().getSimpleName() : "NoScreen";
    }

    /**
     * Sizes scale with the screen height; for a height of 1600, selectedTool is 200, brushSize
     * 140, zoomLevel about 114.3, frameIndex about 93.3, panX 3200 and panY 32000.
     */
    private void initMetrics() {
        AppState.rotation = Gdx.graphics.getWidth();
        AppState.selectedTool = Gdx.graphics.getHeight() / 8;
        AppState.brushSize = (int) (AppState.selectedTool * 0.7f);
        AppState.zoomLevel = AppState.selectedTool / 1.75f;
        AppState.frameIndex = AppState.brushSize / 1.5f;

        AppState.panX = Gdx.graphics.getHeight() * 2;
        AppState.panY = AppState.panX * 10;

        AppState.premiumEnabled = false;

        // A missing key falls back to the current time, so the first run has an elapsed time of 0
        // and starts inside the trial.
        long firstLaunch = getPrefs().getLong("first_launch_time", actionQueue.getTimeMillis());
        long elapsed = actionQueue.getTimeMillis() - firstLaunch;
        // The trial length is in hours; with 24 trial hours the limit is 86,400,000 ms, and
        // editing is turned off once more time has passed since first launch.
        if(elapsed > 3600000L * AppServices.settings.getTrialHours()) {
            AppState.setEditing(false);
        } else {
            AppState.setEditing(true);
            // Writing the value back fixes the first-run fallback time as the permanent start of
            // the trial.
            getPrefs().putLong("first_launch_time", firstLaunch);
            getPrefs().flush();
        }

        // Stays at 1 until the galleryImageOpened preference has been set to true.
        AppState.pendingAnimations = !getPrefs().getBoolean("galleryImageOpened", false) ? 1 : 0;
    }

    /**
     * Days and hours are whole units since the epoch (milliseconds divided by 86,400,000 or
     * 3,600,000). A stored day of 0 means no earlier launch, which grants the first-open coin. A
     * later day sets dayChanged and advances the daily bonus id, except on that first launch or
     * while restricted.
     */
    private void trackLaunch() {
        long launchDay = actionQueue.getTimeMillis() / 86400000;
        long lastLaunchDay = getPrefs().getLong("lastLaunchDay", 0);
        if(lastLaunchDay == 0) {
            AppState.firstOpen = true;
            AppState.grantCoin(CoinAddType.FIRST_OPEN);

            getPrefs().putLong("firstOpenAppTime", System.currentTimeMillis());
        }
        if(!AppState.isRestricted()) {
            if(lastLaunchDay < launchDay) {
                dayChanged = true;
                if(lastLaunchDay != 0) {
                    AppState.setDailyBonusId(AppState.getDailyBonusId() + 1);
                }
            }
        }
        getPrefs().putLong("lastLaunchDay", launchDay);

        long lastSecondBonusDay = getPrefs().getLong("lastLaunchDaySecondBonus", 0);

        long launchHour = actionQueue.getTimeMillis() / 3600000;
        long lastLaunchHour = getPrefs().getLong("lastLaunchHours", 0);

        // The second bonus is only considered on launches within the same day; for example, a last
        // launch in hour 100 and a launch now in hour 102 gives 2 hours, enough if no second bonus
        // was recorded today.
        if(!dayChanged) {
            long hours = launchHour - lastLaunchHour;
            if(lastSecondBonusDay < launchDay && hours >= 2) {
                if(!AppState.isRestricted()) {
                    secondBonusReady = true;
                }
                // The day is marked even when restricted, so a restricted launch uses up that
                // day's second bonus.
                getPrefs().putLong("lastLaunchDaySecondBonus", launchDay);
            }
        }
        getPrefs().putLong("lastLaunchHours", launchHour);

        // One flush commits all values put above.
        getPrefs().flush();
    }

    /**
     * Fetches the daily image only when no local copy exists and the remote path is reported
     * available; the completion and message callbacks do nothing.
     */
    private void preloadDailyImage(final String resourceId) {
        final FileHandle file = ImageFileStore.downloadHandle(resourceId, ADescriptor.IMAGE_TYPE.DAILY);
        if(!file.exists()) {
            if(DownloadImage.isAvailable(DownloadImage.getImagePath("daily/" + resourceId))) {
                DownloadImage.enqueue(DownloadImage.getImagePath("daily/" + resourceId), file, () -> {}, new MessageTask() {
                    @Override
                    public void run() {

                    }
                });
            }
        }
    }

    public static Assets getCurrentSession() {
        return getInstance().getSession();
    }

    /**
     * Casts the running application listener, so it only works while an AppGame is the libGDX
     * ApplicationListener.
     */
    public static AppGame getInstance() {
        return ((AppGame) Gdx.app.getApplicationListener());
    }

    public StringSink getReport() {
        if (report == null) {
            report = new Report(getPrefs());
        }
        return report;
    }

    public Statistics getProfile() {
        if(profile == null) {
            profile = new Statistics();
        }
        return profile;
    }

    /**
     * The new CloudSyncManager is built from the service config and registered on the EventBus;
     * dispose() unregisters and clears it, so a later call builds a fresh one.
     */
    public LoadableAsset getServerSync() {
        if(serverSync == null) {
            EventBus.register(serverSync = new CloudSyncManager(getServiceConfig()));
        }
        return serverSync;
    }

    public Clock getActionQueue() {
        return actionQueue;
    }

    public ResourceManager getListener() {
        return listener;
    }

    public AdManager getAdManager() {
        return adManager;
    }

    /**
     * Converts the counts reported by idGenerator into coins of the matching type and refreshes
     * state once; nothing happens when storage is null, both counts are 0, or the user is
     * restricted.
     */
    public void awardCommentRewards() {
        if(AppServices.storage != null) {
            int commentCount = AppServices.idGenerator.getCommentCount();
            int likeCount = AppServices.idGenerator.getLikeCount();
            if(commentCount != 0 || likeCount != 0) {
                if(!AppState.isRestricted()) {
                    AppState.grantCoins(commentCount, CoinAddType.ADD_COMMENT);
                    AppState.grantCoins(likeCount, CoinAddType.ADD_LIKE);

                    AppState.refreshState();
                }
            }
        }
    }

    /**
     * Same flow as awardCommentRewards, for likes and comments the user received rather than gave.
     */
    public void awardLikeRewards() {
        if(AppServices.storage != null) {
            int likeCount = AppServices.idGenerator.getGotLikeCount();
            int commentCount = AppServices.idGenerator.getGotCommentCount();
            if(commentCount != 0 || likeCount != 0) {
                if(!AppState.isRestricted()) {
                    AppState.grantCoins(likeCount, CoinAddType.GOT_LIKE);
                    AppState.grantCoins(commentCount, CoinAddType.GOT_COMMENT);

                    AppState.refreshState();
                }
            }
        }
    }

    /**
     * Records the screen name with the pictures service (skipped for null), resumes ads, then
     * calls the base Game.setScreen directly; calling the overridden setScreen here would recurse.
     * The ScreenFlag event is posted after the switch, when getScreen() already returns the new
     * screen.
     */
    public void switchScreen(Screen screen, boolean transition) {
        final String nextScreen = screenName(screen);
        AppServices.logger.info("Game:setScreen() -> " + nextScreen);
        if(screen != null) {
            AppServices.pictures.setCurrentScreen(nextScreen);
        }

        AdsManager ads = AppServices.ads;
        if(ads != null) {
           ads.onResume();
        }
        boolean t = screen instanceof AbstractScreen;
        super.setScreen(screen);

        EventBus.post(new ScreenFlag(screen, transition));
    }

    @Override
    public void create() {
        AppServices.logger.info("Game:create()");
        // Storage is set up first, since the rewards and preload steps below read
        // AppServices.storage.
        AppServices.Storage.init();

        AppServices.network.setActive(true);
        EventBus.register(state = new ScreenState());
        profile = new Statistics();
        stage = new TickTracker();
        stage.entryNow().record();

        listener.open();
        this.session = new Assets();
        EventBus.register(lifecycle = new MapManager());

        // Catching BACK keeps Android from handling the key itself, so screens receive it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        if(AppState.skipRewards) {
            Gdx.app.setLogLevel(Application.LOG_DEBUG);
        }
        // Launch tracking runs before initMetrics and the reward calls, which read the daily and
        // first-open state it sets.
        trackLaunch();
        recordStart();

        initMetrics();

        awardCommentRewards();
        awardLikeRewards();

        preloadDailyImages();

        setScreen(new StartScreen());
        scheduleBonusSync();

        AppServices.pictures.init();
    }

    @Override
    public void render() {
        super.render();

        // The coloring controller draws after the current screen, only while it reports painting.
        if(getTracker().isPainting()) {
            tracker.render();
        }
    }

    /**
     * Every screen change, including the one in create(), goes through switchScreen with
     * transition set to true.
     */
    @Override
    public void setScreen(Screen screen) {
        switchScreen(screen, true);
    }

    /**
     * Stops the running flag, releases the resource manager, removes EventBus subscribers, lets
     * the base Game hide the current screen, then disposes the asset session.
     */
    @Override
    public void dispose() {
        running = false;
        if (listener != null) {
            listener.dispose();
        }
        if (lifecycle != null) {
            EventBus.unregister(lifecycle);
            lifecycle = null;
        }
        if (serverSync != null) {
            EventBus.unregister(serverSync);
            serverSync = null;
        }
        EventBus.unregister(state);

        AppServices.logger.debug("Game:dispose()" + currentScreenName());
        super.dispose();
        if (session != null) {
            session.dispose();
            session = null;
        }
        if (listener != null) {
            listener.dispose();
            listener = null;
        }
    }

    /**
     * libGDX Timer arguments are in seconds: the first sync runs after 30 s, then every 300 s.
     */
    protected void scheduleBonusSync() {
        Timer.schedule(new SyncTask(this),
                30,
                60 * 5);
    }

    /**
     * If the first-open time was never stored, the current time is used, so the install day counts
     * as today.
     */
    public long firstOpenDay() {
        long firstTime = getPrefs().getLong("firstOpenAppTime", System.currentTimeMillis());
        return TimeUnit.MILLISECONDS.toDays(firstTime);
    }

    /**
     * Counts launches; a stored negative value stops counting, and only a stored 0 marks this run
     * as the first start.
     */
    public void recordStart() {
        int start = getPrefs().getInteger("start", 0);
        if(start < 0) {
            return;
        }
        if(start == 0) {
            firstStart = true;
        }
        getPrefs().putInteger("start", ++start);
        getPrefs().flush();
    }

    /**
     * Runs on its own thread. History entries whose local PNG exists are skipped without counting;
     * otherwise the token after the first underscore is used as the image id (for example "x_y_z"
     * gives "y"). The loop stops once the counter passes 10, so at most 11 entries are handled per
     * call.
     */
    public void preloadDailyImages() {
        if(AppServices.storage != null) {
            new Thread(() -> {
                int preloadedCount = 0;
                for(Object imageName : AppServices.Storage.getCloudStore().getHistory()) {
                    FileHandle file = Gdx.files.local("Android/data/com.galratec.sandbox/download/" + imageName + ".png");
                    if(file.exists()) {
                        continue;
                    }

                    String[] tokens = ((String) imageName).split("_");
                    if(tokens.length > 1) {
                        preloadDailyImage(tokens[1]);
                    }

                    preloadedCount++;
                    if(preloadedCount > 10) {
                        break;
                    }
                }
            }).start();
        }
    }

    /**
     * Reloads the picture list from the cloud snapshot, without telling the screens.
     */
    public void refresh() {
        getServiceConfig().setFlags(true, false);
    }

    /**
     * Reloads the picture list from the cloud snapshot and tells the screens when it changed.
     */
    public void refreshUi() {
        getServiceConfig().setFlags(true, true);
    }

    public TickTracker getStage() {
        return stage;
    }

    /**
     * Both sides are whole days since the epoch; a first-open day of 19000 and a current day of
     * 19003 give 3.
     */
    public long daysSinceInstall() {
        return TimeUnit.MILLISECONDS.toDays(actionQueue.getTimeMillis()) - firstOpenDay();
    }

    /**
     * Built once by ImageManagerFactory and shared by refresh(), getServerSync() and SyncTask.
     */
    public DataStore getServiceConfig() {
        if(config == null) {
            config = new ImageManagerFactory().createManager();
        }
        return config;
    }

    @Override
    public void pause() {
        AppServices.logger.info("Game:pause()");
        super.pause();
    }

    public Assets getSession() {
        return session;
    }

    public GalleryFilters getResources() {
        if(resources == null) {
            resources = new GalleryFilters();
        }
        return resources;
    }

    @Override
    public void resize(int width, int height) {
        Gdx.app.debug("RESIZE", width + "" + height);
        super.resize(width, height);
    }

    @Override
    public void resume() {
        try {
            AppServices.logger.info("Game:resume()");
            // The network flag is turned off even when the method returns early below.
            AppServices.network.setActive(false);

            ScreenState newState = new ScreenState();
            // Without a GL context or after dispose, the old state stays registered and screens
            // are not resumed.
            if(Gdx.gl == null || !running) {
                return;
            }
            if(state != null) {
                // The replacement state starts from a snapshot of the old one before the old one
                // leaves the EventBus.
                newState.copyFrom(state.snapshot());
                EventBus.unregister(state);
            }
            EventBus.register(state = newState);
            // Blocks until all queued assets have loaded, so screens resume with their textures
            // available.
            getCurrentSession().getAssets().finishLoading();
            super.resume();

            AppServices.logger.debug("Game:resume() complete");
        } catch(final Exception ex) {
            AppServices.logger.logThrowable(ex, false);
            Gdx.app.postRunnable(() -> setScreen(new StartScreen()));
        }
    }

    public ColoringController getTracker() {
        return tracker;
    }

    public MapManager getLifecycle() {
        return lifecycle;
    }

    public Preferences getPrefs() {
        if(prefs == null) {
            // Opened once and cached; every launch counter above shares this instance.
            prefs = Gdx.app.getPreferences("");
        }
        return prefs;
    }

    public ScreenState getState() {
        return state;
    }

}
