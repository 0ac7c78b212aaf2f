/*
 * Hosts the libGDX game as an Android activity and implements Persistence, the bridge the game
 * code uses to reach the platform. onCreate stores this activity, the ad mediation manager,
 * analytics, logger, remote settings and sharing helpers in static AppServices fields. It then
 * lays out the game view, an optional debug button and a banner container, and reads edge-to-edge
 * and inset data for the game. Game calls open other activities (login, post create/edit, share,
 * email, gallery, saved-game picker); their results come back through onActivityResult and
 * onRequestPermissionsResult, which mostly hand work to the render thread via
 * Gdx.app.postRunnable. setCompress(false) is called whenever another screen is opened, so the
 * next onResume skips the welcome-back dialog, and a gallery path from an intent waits in
 * pendingImagePath until checkPendingImage can deliver it.
 */
package com.galratec.sandbox;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.TimeUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galratec.sandbox.Utils.AdScreenManager;
import com.galratec.sandbox.Utils.ImageFileStore;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.activities.CreatePostActivity;
import com.galratec.sandbox.activities.EditPostActivity;
import com.galratec.sandbox.activities.LoginActivity;
import com.galratec.sandbox.activities.MainActivity;
import com.galratec.sandbox.activities.PostDetailsActivity;
import com.galratec.sandbox.actors.ImportImageDialog;
import com.galratec.sandbox.actors.LoadingOverlay;
import com.galratec.sandbox.enums.ProfileStatus;
import com.galratec.sandbox.model.Post;
import com.galratec.sandbox.screens.DebugScreen;
import com.galratec.sandbox.screens.MainScreen;
import com.galratec.sandbox.screens.StartScreen;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Descriptors.DrawingDescriptor;
import com.galratec.sandbox.tools.Translations;
import com.galratec.sandbox.utils.NetworkUtils;
import com.galratec.sandbox.utils.ReviewPrompt;
import com.galratec.sandbox.utils.Utils;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.utils.Logger;

import eventbus.EventBus;
import eventbus.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.file.FileStore;
import java.nio.file.FileSystems;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicBoolean;

import app.stats.AnalyticsLogger;
import billing.BillingManager;
import app.callback.PostListener;
import app.eventbus.ActivitySubscriberIndex;
import events.LoadingEvent;
import analytics.MediationManager;
import app.sdk.Persistence;
import app.sdk.Sequencer;
import app.sdk.Task2;
import app.sdk.WelcomeDialogs;
import platform.delegate.PlatformServicesProxy;
import app.prefs.LaunchStatsStore;
import repository.FirebaseRepository;
import repository.PostService;
import repository.ProfileRepository;

import app.attrs.ActivityHolder;
import app.attrs.AdsHolder;
import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.attrs.GifRecorder;
import app.attrs.ImageUtils;
import core.Logger2Impl;
import app.attrs.RemoteSettings;

import share.ShareBuilder;
import share.ShareHelper;
import sharing.ShareLauncher;

public class AndroidLauncher extends AndroidApplication implements Persistence {

    /**
     * Log tag used by the lifecycle, sign-in and post-loading messages; other logs use literal
     * tags.
     */
    private static final String TAG = AndroidLauncher.class.getSimpleName();
    /**
     * Bound to the main looper, so toasts and the checkPendingImage polling always run on the UI
     * thread whatever thread posts them; onDestroy removes all its callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Right gesture inset in pixels, filled by readGestureInsets and returned by getSize; stays 0
     * below API 30.
     */
    int rightInset = 0;
    /**
     * Left gesture inset in pixels, filled by readGestureInsets and returned by getSlotCount;
     * stays 0 below API 30.
     */
    int leftInset = 0;
    /**
     * Created in onCreate and only used by setEnabledSync, which checks it for null before
     * updating it from the launch stats store.
     */
    private FewOpensTracker fewOpensTracker;
    /**
     * Lazily created by getLoader and then reused, so the ReviewPrompt keeps the activity that was
     * current on the first call.
     */
    private ReviewPrompt reviewPrompt;
    /**
     * Set in onStop when the ads manager reports permission, and consumed by the next onStart,
     * which resumes the ads manager once and clears it.
     */
    private boolean resumeOnStart;
    /**
     * Read by onResume to decide whether to show the welcome-back dialog; setCompress writes it,
     * false after this activity opens another screen and true after each onResume.
     */
    private boolean welcomeBackPending = false;
    private final AtomicBoolean flag = new AtomicBoolean(false);

    /**
     * Turns each byte into two uppercase hex digits, high nibble first; for example the bytes
     * 0xAB, 0x05 give "AB05". Masking with 0xF0 before the shift keeps negative bytes in the 0..15
     * index range.
     */
    private static String toHex(byte[] digest) {
        String hexes = "0123456789ABCDEF";
        StringBuilder hex = new StringBuilder( 2 * digest.length );
        for( byte b: digest ) hex.append( hexes.charAt((b&0xF0) >> 4) ).append( hexes.charAt((b&0x0F)) );

        return hex.toString();
    }

    /**
     * Safe to call on every launch, because registering a channel with an ID that already exists
     * only updates its name and description.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "PixyfyChannel";
            String description = AppState.appName;
            String CHANNEL_ID = "94857";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Passes a post id and the hide-features flag from the launching intent on to
     * PostDetailsActivity; when the intent has no post id, nothing is started.
     */
    private void openPostDetailsFromIntent() {
        String postId = getIntent().getStringExtra("PostDetailsActivity.POST_ID_EXTRA_KEY");
        boolean hideLibgdxFeatures = getIntent().getBooleanExtra("PostDetailsActivity.HIDE_LIBGDX_FEATURES", false);
        if (postId != null) {
            Intent intent = new Intent(this, PostDetailsActivity.class);
            intent.putExtra("PostDetailsActivity.POST_ID_EXTRA_KEY", postId);
            intent.putExtra("PostDetailsActivity.HIDE_LIBGDX_FEATURES", hideLibgdxFeatures);
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this, intent);
        }
    }

    /**
     * Returns null when AppServices.platform is unset or is not an Activity, which is the case
     * after onDestroy clears it; getVersion and getLoader rely on this lookup.
     */
    public static Activity currentActivity() {
        if(AppServices.platform instanceof Activity)
            return (Activity)AppServices.platform;
        return null;
    }

    /**
     * Keeps the text before the last " (" of the store's string form, so "/data (/dev/block/dm-5)"
     * becomes "/data"; a string with no " (" is returned as is.
     */
    private String storeName(FileStore fileStore) {
        String name = fileStore.toString();
        int index = name.lastIndexOf(" (");
        if (index != -1) {
            name = name.substring(0, index);
        }
        return name;
    }

    /**
     * Returns the uppercase hex SHA-1 of the input, or an empty string if the digest algorithm is
     * unavailable.
     */
    private static String sha1Hex(byte[] input) {
        try {
            MessageDigest digester = MessageDigest.getInstance("SHA1");
            digester.update(input);
            return toHex(digester.digest());
        } catch (NoSuchAlgorithmException e) {
            Log.e("PIXIFY", "NoSuchAlgorithmException");
        }
        return "";
    }

    // Повний шлях до файлу (URI) для редагування або null
    private volatile String pendingImagePath = null;
    /**
     * Set once checkPendingImage has asked for a MainScreen, so repeated polls don't keep creating
     * new screens; cleared when the image is delivered.
     */
    private volatile boolean imageRequested = false;
    /**
     * Takes the gallery path at most once per intent: the extra is removed before use, and a null
     * or empty value leaves any earlier pending path in place.
     */
    private void consumeGalleryPath(Intent intent) {
        if (intent != null && intent.hasExtra("AndroidLauncher.GALLERY_IMAGE_PATH")) {
            String path = intent.getStringExtra("AndroidLauncher.GALLERY_IMAGE_PATH");
            // remove the extra so the path is taken only once
            intent.removeExtra("AndroidLauncher.GALLERY_IMAGE_PATH");
            if (path != null && !path.isEmpty()) {
                pendingImagePath = path;
            }
        }
    }

    /**
     * Only in fullscreen gesture navigation (mode 2 from getVersion) does this switch the status
     * and navigation bar icons to their light-background look; other modes are left alone.
     */
    private void applyEdgeToEdge() {
        if (getVersion() == 2) {
            Window window = getWindow();
            WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());

            if (controller != null) {
                controller.setAppearanceLightStatusBars(true);
                controller.setAppearanceLightNavigationBars(true);
            }
        }
    }

    /**
     * Resets both insets to 0 first, so on devices below API 30 the game sees no gesture margins;
     * on API 30+ it stores the left and right system-gesture insets of the current window.
     */
    private void readGestureInsets() {
        leftInset = 0;
        rightInset = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Activity.WINDOW_SERVICE);
            Insets gestureInsets = wm.getCurrentWindowMetrics().getWindowInsets().getInsets(WindowInsets.Type.systemGestures());
            leftInset = gestureInsets.left;
            rightInset = gestureInsets.right;
        }
    }

    /**
     * On API 35 and newer, stores the status bar height in pixels in AppState.loadCount, or 0 if
     * the system dimension is missing; on older versions the field is left untouched.
     */
    private void readStatusBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            AppState.loadCount = statusBarHeightId > 0 ? getResources().getDimensionPixelSize(statusBarHeightId) : 0;
        }
    }

    /**
     * Logs the installer package and the SHA-1 of each signing certificate. Before API 28 it uses
     * the legacy signatures field; from API 28 it uses the APK content signers when there are
     * several, otherwise the certificate history.
     */
    private void logSignatures() {
        String installer = this.getPackageManager().getInstallerPackageName(this.getPackageName());
        Log.d("PIXIFY","Installed from: " + installer);
        // Log the APK signature
        String signature = "";
        try {
            Signature[] resolvedSigners;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                resolvedSigners = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            } else {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                resolvedSigners = packageInfo.signingInfo == null ? new Signature[0] : packageInfo.signingInfo.hasMultipleSigners() ? packageInfo.signingInfo.getApkContentsSigners() : packageInfo.signingInfo.getSigningCertificateHistory();
            }

            // A null signer array is replaced by an empty one, so the loop simply logs nothing;
            // signature ends up holding the last certificate's hash.
            for (Signature s : resolvedSigners != null ? resolvedSigners : new Signature[0]) {
                signature = sha1Hex(s.toByteArray());

                Log.d("PIXIFY","Signature: " + signature);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Finds the mount that holds libGDX local storage by picking the longest store name that
     * prefixes the storage path. For example, for "/data/user/0/app/files", "/" (length 1) loses
     * to "/data" (length 5). The match and its type are logged, and any failure is only logged.
     */
    private void logFileStore() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String canonicalPath = Gdx.files.local("/").file().getAbsolutePath();
                FileStore actualStoreName = null;
                int maxLength = 0;
                FileStore fileStoreToCompare;
                for (FileStore fileStore : FileSystems.getDefault().getFileStores()) {
                    fileStoreToCompare = fileStore;
                    String fsName = storeName(fileStoreToCompare);
                    if (canonicalPath.startsWith(fsName) && maxLength < fsName.length()) {
                        maxLength = fsName.length();
                        actualStoreName = fileStoreToCompare;
                    }
                }

                if (actualStoreName != null) {
                    String message = String.format("%s %s", actualStoreName, actualStoreName.type());
                    Gdx.app.log("#GST_ANDROID", message);
                    AppServices.Logger2.log("FileStore", message);
                }
            }
        } catch (Exception e) {
            Gdx.app.log("#TEST", e.getMessage());
        }
    }

    /**
     * Runs AppGame.refresh immediately on the calling thread and then again on the render thread.
     * If the direct call throws, the error is logged; if logging also throws, the method returns
     * without posting the second refresh. Does nothing before the app or AppServices.Storage
     * exists.
     */
    public static void refreshGame() {
        if (Gdx.app == null)
            return;
        if(null == AppServices.Storage)
            return;

        try {
            AppGame.getInstance().refresh();
        } catch (Exception e) {
            try {
                AppServices.Logger2.error(e);
            }catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
        }

        try {
            Gdx.app.postRunnable(() -> AppGame.getInstance().refresh());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same two-step pattern as refreshGame but for refreshUi: a direct call, then a second call
     * posted to the render thread, with the same early exits.
     */
    public static void refreshGameOnUi() {
        if (Gdx.app == null)
            return;
        if(null == AppServices.Storage)
            return;

        try {
            AppGame.getInstance().refreshUi();
        } catch (Exception e) {
            try {
                AppServices.Logger2.error(e);
            }catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
        }

        try {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    AppGame.getInstance().refreshUi();
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after the wall counters (likes and comments given or received) change: the game
     * refreshes on the render thread, where the counters are read and turned into coins.
     */
    public static void refreshWallNotifications() {
        if (Gdx.app == null || AppServices.Storage == null)
            return;
        // Both awards run in one posted runnable on the render thread, comment rewards first, so
        // they don't race with frame rendering.
        Gdx.app.postRunnable(() -> {
            AppGame.getInstance().awardCommentRewards();
            AppGame.getInstance().awardLikeRewards();
        });
    }

    /**
     * Giving a like goes through the same reward refresh as other counter changes.
     */
    public static void onLikeGiven() {
        refreshWallNotifications();
    }

    /**
     * Only on API 25 and older: after pausing the GL surface, blocks the calling thread until the
     * GL thread has run a queued marker event, so the pause has fully taken effect before onPause
     * returns. On newer versions, or if the view is not a GLSurfaceView, it returns at once.
     */
    private void pauseGlSurface() {

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {

            final boolean[] done = new boolean[1];

            View contentView = ((AndroidGraphics) Gdx.graphics).getView();

            if (contentView instanceof GLSurfaceView) {
                final GLSurfaceView glSurface = (GLSurfaceView)contentView;
                synchronized (glSurface) {
                    glSurface.onPause();
                    glSurface.queueEvent(new Runnable() {
                        public void run() {
                            synchronized (done) {
                                done[0] = true;
                                done.notify();
                            }
                        }
                    });
                }

                synchronized (done) {
                    // The loop guards against spurious wakeups; an interrupt is logged and waiting
                    // continues until the marker event sets done[0].
                    while (!done[0]) {
                        try {
                            done.wait();
                        } catch (InterruptedException e) {
                            AppServices.Logger2.error(e);
                        }
                    }
                }
            }
        }
    }


    /**
     * Перевірити, чи чекає нас локальна картинка для редагування/драйнгу.
     */
    private void checkPendingImage() {

      // Polls every 200 ms through the main-thread handler until the game is running and a
      // MainScreen is showing, then hands the path to startImageFromGallery on the render thread.
      if(pendingImagePath == null)
        return;

      if(AppGame.running) {
            Gdx.app.postRunnable(() -> {
                Screen screen = AppGame.getInstance().getScreen();
                if (screen instanceof MainScreen) {
                    // The path is read again inside the runnable because another poll may already
                    // have taken it and set the field to null.
                    final String path = pendingImagePath;
                    if (path == null) return;

                    // An empty path counts as a failed download: state is reset and a toast is
                    // shown instead of opening the image.
                    if (path.isEmpty()) {
                        pendingImagePath = null;
                        imageRequested = false;
                        setProfile("Download image failed!");
                        return;
                    }
                    pendingImagePath = null;
                    imageRequested = false;
                    ((MainScreen) screen).startImageFromGallery(path);
                } else {
                    // Asks for a MainScreen only once per pending image, then keeps polling until
                    // that screen is current.
                    if(!imageRequested) {
                        imageRequested = true;
                        AppGame.getInstance().setScreen(new MainScreen(false));
                    }
                    handler.postDelayed(()->{checkPendingImage();}, 200);
                }
            });
        }
        else {
            handler.postDelayed(()->{checkPendingImage();}, 200);
        }
    }

    /**
     * One MediationManager instance fills every ad, bonus, consent and clock slot in AppServices.
     * It holds this activity through a WeakReference. The welcome-back flag stays false until the
     * manager reports ready; then it is set, analytics are notified and a LoadingEvent is posted
     * on the EventBus.
     */
    private void initAds() {
        AppServices.adsManager = new MediationManager(new WeakReference<>(this));
        AppServices.ads = AppServices.adManager = AppServices.dailyBonus = AppServices.consent = AppServices.actions = AppServices.game = AppServices.screens = AppServices.clock = AppServices.adsManager;
        setCompress(false);
        AppServices.adsManager.whenReady(() -> {
            setCompress(true);
            AppServices.PictureRepository.onAdsReady();
            EventBus.post(new LoadingEvent());
        });
    }

    /**
     * The picker result comes back to onActivityResult with request code 3, where the image is
     * copied and imported on a background thread.
     */
    private void openGalleryPicker() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(photoPickerIntent, "Select Picture");
        safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(this, chooser, 3);
        setCompress(false);
    }

    /**
     * Opens LoginActivity only for NOT_AUTHORIZED or NO_PROFILE; any other status returns without
     * action.
     */
    public void redirectIfNotLoggedIn(ProfileStatus status) {
        if (!status.equals(ProfileStatus.NOT_AUTHORIZED) && !status.equals(ProfileStatus.NO_PROFILE)) {
            return;
        }

        Intent intent = new Intent(this, LoginActivity.class);
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this, intent);
        setCompress(false);
    }

    /**
     * Returns true when the READ_EXTERNAL_STORAGE check does not give PERMISSION_GRANTED;
     * runWithStoragePermission branches on this value.
     */
    boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens a mailto link to the support address, with the user ID from AppState.progress
     * URI-encoded into both subject and body.
     */
    @Override public void beginSave() {

        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setData(Uri.parse("mailto:" + AppState.supportEmail
                + "?subject=[Pixyfy] User ID "
                + Uri.encode(AppState.progress.toString())
                + "&body=User ID (Please keep User ID)"
                + Uri.encode(AppState.progress.toString())));

        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this, intent);
        setCompress(false);
    }

    /**
     * Posted to the UI thread because applyEdgeToEdge changes window bar appearance, which must
     * happen on the main thread.
     */
    @Override public void endSave() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyEdgeToEdge();
            }
        });
    }

    /**
     * Writes a resized copy of the image to a new user file named from the current time in
     * seconds; for example, millis 12345678 gives "user_12345". Whether it succeeds or fails, the
     * callback runs on the render thread. It gets success plus the output file and bitmap size, or
     * false with null and zeros when resizing failed or returned no bitmap.
     */
    @Override
    public void copyFile(com.badlogic.gdx.files.FileHandle file, int size, int compressPercent, ImportImageDialog.ImportCallback callback) {
        Bitmap bitmap = null;
        FileHandle out;

        try {
            out = ImageFileStore.prepareUserImage("user_" + (TimeUtils.millis() / 1000));
            Gdx.app.debug("Android", "Save image with size " + size );
            bitmap = ImageUtils.resizeImageFile(file, out, size, -compressPercent);

        } catch (Exception e) {
            // выясним какая у нас была ошибка
            Gdx.app.error("createImage", TextScaleUtils.stackTraceToString(e));
            out = null;
        }

        if (out != null) {
            Gdx.app.log("#GST_ANDROID", "Save file with size " + TextScaleUtils.formatBytes(out.length()) + "b");
        }
        if(bitmap == null) {
            Gdx.app.postRunnable(() -> callback.onImportResult(false, null, 0, 0));
        }
        else {
          FileHandle finalOut    = out;
          Bitmap finalBitmap = bitmap;
          Gdx.app.postRunnable(() -> callback.onImportResult(true, finalOut, finalBitmap.getWidth(), finalBitmap.getHeight()));
        }
    }

    /**
     * Returns the byte length of the shared preferences file "com.galratec.sandbox.xml" in the app data
     * directory. Returns 0 if the file is missing or cannot be read.
     */
    @Override public long getLastSave() {
        try {
            // The app data directory is the parent of getFilesDir, so this points at the default
            // shared-preferences XML for the package name.
            String flPth = getContext().getFilesDir().getParent() + "/shared_prefs/com.galratec.sandbox";

            File f = new File(flPth + ".xml");

            if(f.exists()) {
                return f.length();
            }
        } catch (Exception e) {
            AppServices.Logger2.error(e);
        }
        return 0;
    }

    /**
     * Shows the message as a short toast through the main-thread handler, so it can be called from
     * the render thread or background threads.
     */
    @Override public void setProfile(String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(),message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens MainActivity. With isRewards false there is no transition animation; otherwise menu
     * mode 0 slides in from the left and any other mode from the right. It then subscribes to post
     * updates.
     */
    @Override
    public void setAutoSave(boolean isRewards) {
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this, new Intent(getContext(), MainActivity.class));
        if(!isRewards) {
            Utils.overrideOpenTransition(AndroidLauncher.this, 0, 0);
        }
        else {
            if(AppServices.remoteSettings.getMenuMode() == 0)
                Utils.overrideOpenTransition(AndroidLauncher.this, R.anim.enter_from_left, R.anim.exit_to_right);
            else
                Utils.overrideOpenTransition(AndroidLauncher.this, R.anim.enter_from_right, R.anim.exit_to_left);

        }
        FirebaseRepository.getInstance(this.getContext()).subscribeToPosts();
        setCompress(false);
    }

    /**
     * Despite its name, this only sets welcomeBackPending, the flag onResume reads before showing
     * the welcome-back dialog.
     */
    @Override
    public void setCompress(boolean b) {
        welcomeBackPending = b;
    }

    @Override
    public Task2 openTask(ADescriptor descriptor) {
        return new GifRecorder(descriptor);
    }

    @Override
    public void clearAll() {
        // Asks for POST_NOTIFICATIONS only on API 33 and newer, where that runtime permission
        // exists; welcome-back is suppressed because the permission dialog pauses the activity.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            AppServices.platform.setCompress(false);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 112);
        }
    }

    /**
     * Only works while online, since isBusy returns the network status. With a created profile, it
     * fetches the post and opens EditPostActivity with the post and drawing file. A null post
     * means the post is gone or not accessible, so the descriptor's post id is cleared and saved.
     * Users without a profile are sent to login.
     */
    @Override
    public void readDescriptor(FileHandle handle, DrawingDescriptor descriptor) {
        if (!isBusy()) {
            return;
        }
        ProfileRepository profileRepository = ProfileRepository.getInstance();
        ProfileStatus status = profileRepository.getStatus(this);
        if (status.equals(ProfileStatus.PROFILE_CREATED)) {
            // A one-element array so the listener can change it; after the first successful
            // launch, later non-null callbacks are ignored.
            final boolean[] loading = {true};
            PostService.getInstance().fetchPost(this, descriptor.getPostId(), new PostListener() {
                @Override
                public void onPostReceived(Post post) {
                    if (post != null) {
                        if (!loading[0]) return;
                        Gdx.app.log("EditPostActivity:", "Start new EditPost");
                        Intent intent = new Intent(AndroidLauncher.this, EditPostActivity.class);
                        intent.putExtra("EditPostActivity.POST_EXTRA_KEY", post);
                        intent.putExtra("file", handle.file());
                        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                        AndroidLauncher.this.startActivity(intent);
                        loading[0] = false;
                    } else {
                        // не можем загрузить пост, пост был удален или у нас нет доступа
                        Gdx.app.log("EditPostActivity:", "Object not found");
                        descriptor.setPostId("");
                        descriptor.savePreferences();
                    }
                }

                @Override
                public void onError(String message) {
                    Gdx.app.log(TAG, "POST not found");
                }
            });
        } else {
            redirectIfNotLoggedIn(status);
        }
        setCompress(false);
    }

    @Override
    public Sequencer getLoader() {
        if (reviewPrompt == null) {
            Activity activity = currentActivity();
            reviewPrompt = new ReviewPrompt(activity);
        }

        return reviewPrompt;
    }

    /**
     * Returns the system navigation mode from the platform resource config_navBarInteractionMode,
     * or 0 when that resource is absent. It depends on currentActivity(), so AppServices.platform
     * must already be set.
     */
    @Override
    public int getVersion() {
        Resources resources = currentActivity().getApplicationContext().getResources();
        int resourceId = resources.getIdentifier("config_navBarInteractionMode", "integer", "android");
        if (resourceId > 0) {
            return resources.getInteger(resourceId);
        }
        /*
        0: 3 button navigation mode
        1: 2-button “in task” navigation mode
        2: Fullscreen gesture navigation mode
        */
        return 0;
    }

    /**
     * Reports whether the device is online, which readDescriptor requires before fetching a post.
     */
    @Override public boolean isBusy() {
        return NetworkUtils.isOnline(this);
    }

    /**
     * When hasStoragePermission is true, it runs the runnable, requests READ_EXTERNAL_STORAGE with
     * the given code and returns false. Otherwise it returns true without running the runnable.
     * Both request branches make the same call.
     */
    boolean runWithStoragePermission(Runnable runnable, int requestCode) {
        if (hasStoragePermission()) {
            runnable.run();

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    "android.permission.READ_EXTERNAL_STORAGE")) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        requestCode);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        requestCode);


            }
            return false;
        }
        return true;
    }

    /**
     * Fetches the messaging token asynchronously and stores it through FirebaseRepository; a
     * failed task is only logged, and no retry is made here.
     */
    void registerPushToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.w(TAG, "getInstanceId failed", task.getException());
                return;
            }

            String fcmToken = task.getResult();
            FirebaseRepository.getInstance(this.getContext()).updateRegistrationToken(fcmToken);
            Log.d(TAG, "Token updated");
        });
    }

    /**
     * On API 31+ the picker opens directly. On older versions it opens only if
     * runWithStoragePermission returns true; otherwise request code 2 comes back in
     * onRequestPermissionsResult, which opens the picker once access is granted.
     */
    @Override
    public void flush() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            openGalleryPicker();
        } else {
            try {
                if (runWithStoragePermission(() -> {
                }, 2)) {
                    openGalleryPicker();
                }
            } catch (Exception e) {
                AppServices.Logger2.log("[E] Problems with requesting permissions!");
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the file's bytes into dump.zip in the app's external files directory and shares it
     * through the package's FileProvider to an email chooser, with the support address and user
     * ID. Any write or URI failure shows a toast.
     */
    @Override
    public void deleteFile(FileHandle file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                AppState.supportEmail
        });
        intent.putExtra(Intent.EXTRA_SUBJECT, "User: " + AppState.progress);
        intent.putExtra(Intent.EXTRA_TEXT, "");
        File out = new File(getExternalFilesDir(null), "dump.zip");

        try {
            FileOutputStream fos = new FileOutputStream(out);
            fos.write(file.readBytes());
            fos.close();
            Uri uri = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".fileprovider",
                    out);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The read grant lets the receiving mail app open the content URI, which it otherwise
            // could not read.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("application/zip");
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this, Intent.createChooser(intent, "Send email"));
            setCompress(false);

        } catch (Exception e) {
            e.printStackTrace();
            setProfile("Cannot create file ");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 24825 carries a Google sign-in result; the signed-in account id is passed
        // to unlockAchievement, and failures only log the status code.
        if (requestCode == 24825) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);

                if (account != null)
                    AppServices.Storage.unlockAchievement(account.getId());
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                Gdx.app.log(TAG, "signInResult:failed code=" + e.getStatusCode());
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            // Request code 3 is the gallery picker. The copy runs on a new thread so file I/O and
            // the wait below stay off the UI thread. The game's scene graph is only touched inside
            // postRunnable.
            if (requestCode == 3 && data != null) {
                // Importing picture
                new Thread(() -> {
                    // Download image from gallery
                    FileHandle tmpCopy;

                    LoadingOverlay lo = null;
                    try {
                        // mark downloading moment if nonull
                        final LoadingOverlay loadingOverlay = new LoadingOverlay();
                        lo = loadingOverlay;

                        Gdx.app.postRunnable(() -> {
                            if( AppGame.getInstance().getScreen() instanceof MainScreen) ((MainScreen) AppGame.getInstance().getScreen()).getUi().addActor(loadingOverlay);
                        });

                        Uri uri = data.getData();
                        ParcelFileDescriptor parcelFileDescriptor =  getContext().getContentResolver().openFileDescriptor(uri, "r", null);
                        try (FileInputStream ins = new FileInputStream(parcelFileDescriptor.getFileDescriptor())) {

                            // Every import overwrites the same local tmpCopy.image file (append
                            // false), so only the latest picked image is kept.
                            tmpCopy = Gdx.files.local("tmpCopy.image");
                            tmpCopy.write(ins, false /*append*/);
                            ins.close();

                            // An empty copy is dropped without telling the user, apart from
                            // removing the overlay.
                            if (tmpCopy.length() > 0) {
                                // delay wait until main screen have shown
                                if (AppGame.getInstance().getScreen() instanceof StartScreen) {
                                    // If the start screen is still showing, waits at most 10 × 100
                                    // ms = 1 second for the main screen. After that it posts
                                    // anyway, and chooseImageSize runs only if a MainScreen is
                                    // current.
                                    for (int i = 0; i < 10; i++) {
                                        Thread.sleep(100);
                                        if ((AppGame.getInstance().getScreen() instanceof MainScreen)) {
                                            break;
                                        }
                                    }
                                }
                                Gdx.app.postRunnable(() -> {
                                    if((AppGame.getInstance().getScreen() instanceof MainScreen)) {
                                        ((MainScreen) AppGame.getInstance().getScreen()).chooseImageSize(tmpCopy);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        AppServices.Logger2.log("Upload failed " + e.getMessage());
                        Gdx.app.error(TAG, TextScaleUtils.stackTraceToString(e));

                    } finally {
                        // Runs on success and on failure, so the loading overlay is always removed
                        // on the render thread once it was created.
                        if(lo != null) {
                            LoadingOverlay finalLo = lo;
                            Gdx.app.postRunnable(() -> finalLo.remove());
                        }
                    }

                }).start();
            }
        }

        // Handles a saved-game pick by its snapshot metadata extra, whatever the request code. The
        // named snapshot is loaded, written to tempShare.data and shared as a binary file. The
        // snapshot named COINS_SAVE goes through XorCipher first; others are written unchanged.
        if (data != null && data.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA")) {
            SnapshotMetadata snapshotMetadata = (SnapshotMetadata) Utils.getParcelableExtraCompat(data, "com.google.android.gms.games.SNAPSHOT_METADATA", SnapshotMetadata.class);
            String name = snapshotMetadata.getUniqueName();
            AppServices.Storage.loadSnapshot(name, bytes -> {
                final FileHandle file = Gdx.files.local("tempShare.data");

                file.writeBytes(name.equals("COINS_SAVE") ? new XorCipher().apply(bytes) : bytes, false);

                new ShareBuilder(this).mimeType("application/octet-stream").fileName(name).share(file);
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before anything else so checkPendingImage keeps polling until the new game
        // instance reports it is running.
        AppGame.running = false;
        super.onCreate(savedInstanceState);
        AppState.lockedFlag = false;

        // Firebase must be initialized before registerPushToken and the repositories below use it.
        com.google.firebase.FirebaseApp.initializeApp(this);

        EventBus.addIndex(new ActivitySubscriberIndex());
        logSignatures();

        readStatusBarHeight();

        // init Analytics Logger
        AppServices.PictureRepository =new AnalyticsLogger(this);
        // Several AppServices slots share this one analytics instance, so changing one assignment
        // can leave other slots pointing at an older object.
        AppServices.pictureRepository = AppServices.pictures = AppServices.analytics = AppServices.PictureRepository;
        AppServices.Logger2 = new Logger2Impl();
        AppServices.logger = AppServices.logger2 = AppServices.reporter = AppServices.errorReporter = AppServices.crashReporter = AppServices.blockLogger = AppServices.debugLog = AppServices.Logger2;
        EventBus.register(AppServices.Logger2);

        AppServices.LaunchStatsStore = new LaunchStatsStore(getApplicationContext());
        AppServices.idGenerator = AppServices.IdGenerator = AppServices.LaunchStatsStore;

        // init RemoteSettings
        RemoteSettings remoteSettings = new RemoteSettings(this);
        // Fetching is started before the settings object is published, so readers of
        // AppServices.remoteSettings may see values from before the fetch completes.
        remoteSettings.fetchAndApply();
        AppServices.remoteSettings = remoteSettings;
        AppServices.remoteConfig = AppServices.settings = AppServices.config = AppServices.Config = AppServices.gameConfig = AppServices.adSettings = AppServices.features = AppServices.appConfig = AppServices.rewards = AppServices.economy = AppServices.prefs = AppServices.appState = AppServices.state = AppServices.fewOpens = AppServices.coins = AppServices.instance = remoteSettings;
        AppServices.shareHelper = new ShareHelper(this);
        AppServices.sharing = AppServices.fileLoaders = AppServices.fileLoaderProvider = AppServices.shareHelper;
        
        // Must come before getVersion below, which finds the activity through currentActivity()
        // and AppServices.platform.
        AppServices.platform = this;
        AppServices.toast = AppServices.toaster = AppServices.notifier = AppServices.messenger = AppServices.messages = AppServices.notifications = AppServices.navigator = AppServices.PreferencesStore = AppServices.posting = AppServices.wallStore = AppServices.imageImporter = AppServices.listenerFactory = this;
        AppServices.Storage = new PlatformServicesProxy(this);
        AppServices.storage = AppServices.data = AppServices.Storage;
        AppServices.activityHolder = new ActivityHolder(this);
        AppServices.network = AppServices.Network = AppServices.activityHolder;

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        int mode = getVersion();
        Log.d(TAG, String.format("Edge to edge: %d", mode));
        // Immersive mode is turned off only in gesture navigation (mode 2), where applyEdgeToEdge
        // handles the bars instead.
        config.useImmersiveMode = (mode != 2);

        ViewGroup rootLayout =  new RelativeLayout(this);
        BillingManager billingManager = new BillingManager(this);
        // The game view is added first and fills the layout; the debug view and banner container
        // are added later and so are drawn on top of it.
        View gameView = initializeForView(new AppGame(billingManager), config);

        rootLayout.addView(gameView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);


        // The debug button switches the game to DebugScreen on the render thread.
        if (AppState.skipRewards) {
            View debugView = View.inflate(getContext(), R.layout.debug, null);
            rootLayout.addView(debugView);

            debugView.findViewById(R.id.debugButton).setOnClickListener(event -> Gdx.app.postRunnable(() -> AppGame.getInstance().setScreen(new DebugScreen())));
        }

        View bannerView2 = View.inflate(getApplicationContext(), R.layout.banner_container, null);
        rootLayout.addView(bannerView2, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        setContentView(rootLayout);

        // Runs after setContentView so the banner container already exists in the view tree when
        // the ads manager starts.
        initAds();

        AppServices.Logger2.setUserId(AppState.progress.getId());

        // Notification channel, ad holder and push token setup share one try block, so an
        // exception in an earlier step skips the later ones and is only logged.
        try {
            // create notification channel
            createNotificationChannel();
            AdsHolder.init(getApplicationContext());
            registerPushToken();
        }catch (Exception e) {
            Gdx.app.log(TAG, e.getMessage());
        }

        fewOpensTracker = new FewOpensTracker();

        openPostDetailsFromIntent();
        applyEdgeToEdge();
        readGestureInsets();
        EventBus.register(new AdScreenManager());
        logFileStore();

        // Получаем Intent, который запустил активность
        Intent intent = getIntent();
        // A deep link whose encoded path is exactly "/pixyfy_maps" sets AppState.editorOpen; other
        // paths are ignored.
        Uri data = intent.getData();

        if(data != null) {
            String path = data.getEncodedPath();
            if ("/pixyfy_maps".equals(path)) {
                AppState.editorOpen = true;
            }
        }
        // Only stores the path; onResume, which always follows onCreate, calls checkPendingImage
        // to deliver it.
        consumeGalleryPath(intent);
    }

    @Override
    public void onDestroy() {
        AppServices.Logger2.log("AndroidLauncher:onDestroy()");
        // Stops any pending checkPendingImage polling and queued toasts, which would otherwise run
        // against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        pendingImagePath = null;
        super.onDestroy();

        // The game is disposed after the framework teardown. Clearing AppServices.platform
        // afterwards makes currentActivity() return null.
        AppGame.getInstance().dispose();

        AppServices.platform = null;
        if (AppServices.adsManager != null) {
            AppServices.adsManager.destroy();
            AppServices.adsManager = null;
        }

        // Drops all EventBus subscribers, including the logger and AdScreenManager registered in
        // onCreate.
        EventBus.clear();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see the new one instead of the
        // launch intent.
        setIntent(intent);
        consumeGalleryPath(intent);
        checkPendingImage();
    }

    @Override
    public void onPause() {

        AppServices.Logger2.log("AndroidLauncher:onPause()");
        // The framework pause runs first, then on older devices pauseGlSurface blocks until the GL
        // thread has processed the pause.
        super.onPause();
        // Freeze GL surface
        pauseGlSurface();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length == 1) {
                int result = grantResults[0];
            }
        } else if (requestCode == 2) {
            // Code 2 comes from flush on older devices: a grant opens the picker, while a denial
            // or empty result shows the translated toast.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGalleryPicker();
                return;
            }

            //если нет разрешения, в тосте показываем, что не можем использовать эту функцию
            setProfile(Translations.get("PERMISSION_TO_GALLERY"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Storage is only told about the resume after it has finished loading.
        if (AppServices.Storage.isLoaded()) {
            AppServices.Storage.onResume();
        }

        // Shows the welcome-back dialog only when no other screen was opened since the last
        // resume, the state allows it and the user has rated. The dialog appears only if the
        // current screen implements WelcomeDialogs.
        if(welcomeBackPending && AppState.isUnrestricted() && AppServices.remoteSettings.isRated())
            Gdx.app.postRunnable(() -> {
            if ((AppGame.getInstance().getScreen() instanceof WelcomeDialogs)) {
                ((WelcomeDialogs) AppGame.getInstance().getScreen()).showWelcomeBackDialog();
            }
        });
        // Re-armed after every resume, so a plain return from the background will show the dialog
        // next time unless an opener clears it again.
        setCompress(true);
        checkPendingImage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Call the superclass to save any view hierarchy
        super.onSaveInstanceState(outState);

        // Clear the saved state.
        outState.clear();
    }

    @Override
    public void onStart() {

        AppServices.Logger2.log("AndroidLauncher:onStart()");
        // Resumes ads once after onStop marked them, and clears the flag so later starts do
        // nothing.
        if (resumeOnStart) {
            AppServices.adsManager.resume();
            resumeOnStart = false;
        }
        // super.onStart() - call last!
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The flag set here is what the next onStart reads to resume the ads manager.
        if (AppServices.adsManager.hasPermission()) {
            this.resumeOnStart = true;
            AppServices.adsManager.onResume();
        }
        AppServices.Logger2.log("AndroidLauncher:onStop()");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Bar appearance is applied again on each focus gain, because dialogs and other activities
        // can change it.
        if (hasFocus) {
            applyEdgeToEdge();
        }
    }

    /**
     * Returns the left gesture inset measured once in onCreate.
     */
    @Override
    public int getSlotCount() {
        return leftInset;
    }

    /**
     * True only on API 33+ while notification permission is not yet granted, that is, when
     * clearAll's request can still do something.
     */
    @Override
    public boolean isReady() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * With a created profile, opens CreatePostActivity for result code 11 with the drawing file
     * and the serialized descriptor. Any other status may send the user to login.
     */
    @Override
    public void writeDescriptor(FileHandle handle, DrawingDescriptor descriptor) {
        ProfileStatus status = ProfileRepository.getInstance().getStatus(this);

        if (status.equals(ProfileStatus.PROFILE_CREATED)) {
            Intent intent = new Intent(AndroidLauncher.this, CreatePostActivity.class);
            intent.putExtra("file", handle.file());
            intent.putExtra("descriptor", descriptor.serialize());
            safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(this, intent, 11);
        } else {
            redirectIfNotLoggedIn(status);
        }
        setCompress(false);
    }

    /**
     * Returns the right gesture inset measured once in onCreate.
     */
    @Override
    public int getSize() {
        return rightInset;
    }

    /**
     * Opens the system share sheet with the text as plain-text content.
     */
    @Override
    public void setPath(String text) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this, shareIntent);
        setCompress(false);
    }

    /**
     * With sync on, registers the share launcher and updates the open tracker from the launch
     * stats store. Scheduling happens in both cases.
     */
    @Override
    public void setEnabledSync(boolean bSync) {
        ShareLauncher shareCtl = new ShareLauncher();
        if (bSync) {
            shareCtl.register(getContext());

            FewOpensTracker tracker = fewOpensTracker;
            if (tracker != null) {
                tracker.update(AppServices.LaunchStatsStore);
            }
        }

        shareCtl.schedule(getContext());
    }

    @Override
    public void reset() {
        try {
            // Opens the saved-games picker with add and delete enabled and at most 1000 entries.
            // The pick returns with code 9009 and is handled by the snapshot branch of
            // onActivityResult. Failures to build the intent are only logged.
            PlayGames.getSnapshotsClient(this).getSelectSnapshotIntent("See My Saves", true, true, 1000)
                    .addOnSuccessListener(intent -> {
                safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(AndroidLauncher.this,intent, 9009);
            });
        } catch (Exception e) {
            AppServices.Logger2.error(e);
        }

    }

    // Integer events are received and ignored
    @Subscribe
    public void AAAA(Integer integer) {
    }

    /**
     * Logs the call and passes the intent to BrandSafetyUtils.detectAdClick before starting the
     * activity for a result; a null intent returns silently.
     */
    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent, int requestCode)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if(intent == null)
        {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent,"com.badlogic.gdx");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the wrapper above but for a plain startActivity on any Context: a null intent is
     * skipped, others are logged and passed to detectAdClick first.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if(intent == null)
        {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent,"com.badlogic.gdx");
        context.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me)
    {
        // Each touch is passed to DetectTouchUtils before normal dispatch; the return value is the
        // framework's own.
        DetectTouchUtils.activityOnTouch("com.badlogic.gdx",me);
        return super.dispatchTouchEvent(me);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
