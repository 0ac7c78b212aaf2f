/*
 * Keeps one save blob (gameSave) in a private local file and in a Play Games snapshot, moves other
 * files to and from snapshots, and handles sign-in and leaderboards. init builds the save objects
 * and reads the local file. onResume calls signInSilently, which hands the player id to
 * unlockAchievement; that id is what isSignedIn checks, and the first call runs the cloud loads on
 * the single-thread executor. loadCoinsFromCloud merges the cloud copy into gameSave and then sets
 * fileLoaded, and only after that does signIn2, the change callback of gameSave, upload as well as
 * save locally. savedChecksums is shared by every upload and download path, so bytes that match
 * the last ones read or written are not sent again.
 */
package app.attrs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.TimeUtils;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.galratec.sandbox.R;
import com.galratec.sandbox.Utils.Leaderboard;
import com.galratec.sandbox.Utils.SignInStatus;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.Utils.MessageTask;
import com.galratec.sandbox.enums.ProfileStatus;
import com.galratec.sandbox.model.Profile;
import com.galratec.sandbox.tools.Cloud.ColoredPictureJson;
import com.galratec.sandbox.tools.Cloud.ErrorRunnable;
import com.galratec.sandbox.tools.DataSave.DataSaveManager;
import com.galratec.sandbox.tools.DataSave.HashMapJson;
import com.galratec.sandbox.tools.DataSave.ResourceMapJson;
import com.galratec.sandbox.tools.TaskAdapter;
import com.galratec.sandbox.utils.CallbackFactory;
import com.galratec.sandbox.utils.Logger2;
import com.safedk.android.utils.Logger;

import app.cloud.CloudUpdater;
import app.zenvadex.HiddenDataCloudSaver;
import app.zenvadex.PictureDataCloudSaver;
import app.events.CloudDataChangeEvent;
import app.events.CountHolder;
import app.events.TitleHolder;
import app.sdk.BytesCallback;
import app.sdk.Completable;
import app.sdk.PlatformServices;

import eventbus.EventBus;

import repository.ProfileRepository;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class ZenvaDexManager implements PlatformServices {

    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes; uploadFile refuses any source whose length is at least
     * this, so a file of exactly 3 MiB is refused too.
     */
    private static final int MAX_SNAPSHOT_SIZE_BYTES = 3 * 1024 * 1024;
    private static final String TAG = "#CLOUD";
    public final static String FILE_GLOBAL_COINS = "COINS_SAVE";
    private final Activity activity;
    /**
     * Has one worker thread, so the snapshot continuations, sign-in checks and the
     * unlockAchievement job queued on it run one at a time, in order.
     */
    ExecutorService executor;

    /**
     * notifySandbox passes it the service config keys, and a true result from update posts a
     * TitleHolder event.
     */
    private final CloudUpdater pending = new CloudUpdater();
    private PictureDataCloudSaver cloudClient;
    private HiddenDataCloudSaver localSaver;
    /**
     * Keeps signInSilently from starting again while a run is still waiting on Play Games
     * callbacks; those callbacks clear it.
     */
    private final AtomicBoolean silentSignInLock = new AtomicBoolean();
    /**
     * Stays false until loadCoinsFromCloud has handled the cloud copy, and until then signIn2
     * writes only the local file, so an upload cannot replace cloud data that has not been merged
     * yet.
     */
    private final AtomicBoolean fileLoaded = new AtomicBoolean();
    /**
     * Set by refreshScores so that one upload through signIn2 goes ahead even when the auto sync
     * setting is off; it is cleared after that upload.
     */
    AtomicBoolean autoSyncRequested = new AtomicBoolean();
    SignInStatus signInStatus = SignInStatus.LOGGED_OUT;
    /**
     * Holds the snapshot names that saveToCloudFile is writing; a second save of the same name is
     * dropped while the name is here.
     */
    HashSet savesInProgress = new HashSet();
    /**
     * Stops unlockAchievement from queuing its background job while an earlier job is still
     * running; the job's finally block releases it.
     */
    AtomicBoolean signInLock = new AtomicBoolean(false);
    /**
     * TimeUtils.millis() value of the last upload made from signIn2; starting at 0 lets the first
     * upload through the 3000 ms check.
     */
    long lastSyncTime = 0;
    CallbackFactory cloudListener = new CallbackFactory(this);

    /**
     * unlockAchievement sets this to true and nothing in this class resets it, so its cloud-load
     * job runs at most once per instance.
     */
    private boolean signingIn;
    DataSaveManager dataSaveManager;
    /**
     * Created in init with signIn2 as its change callback; it holds the encrypted bytes that go to
     * the local file and to COINS_SAVE.
     */
    private SaveData gameSave;

    /**
     * Makes init run once; isLoaded reports it.
     */
    private boolean initialized = false;
    /**
     * Once a pixel score load has finished, showAchievements opens the leaderboard screen directly
     * instead of loading the score first.
     */
    private boolean leaderboardLoaded = false;
    /**
     * refreshScores clears it so that the next merge in loadCoinsFromCloud skips notifySandbox and
     * reloadSandboxData; reportLoadStatus sets it back to true.
     */
    private boolean notifySandbox = true;
    /**
     * Maps a snapshot name to the MD5 hex of the bytes last downloaded or committed under it.
     * uploadFile, downloadFile and loadFileWithListener key it by the converted name, and
     * saveToCloudFile keys it by the raw name.
     */
    private final HashMap savedChecksums = new HashMap<>();


    /**
     * Replaces the contents of an already opened snapshot with data, sets its description and
     * commits it; the returned task completes when the commit does, and the snapshot is closed by
     * commitAndClose.
     */
    private Task writeSnapshot(SnapshotsClient snapshotsClient, Snapshot snapshot, byte[] data, Bitmap coverImage, String desc) {
        SnapshotContents contents = snapshot.getSnapshotContents();
        contents.writeBytes(data);
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .setDescription(desc)
                .build();
        return snapshotsClient.commitAndClose(snapshot, metadataChange);
    }


    // Long names are shortened to a prefix plus part of their SHA-256 hash
    private String toCloudFileName(String fileName) {
        String fileName2;

        // A name of 100 or more chars becomes its first 50 chars plus the first 30 hex digits of
        // its SHA-256, so 80 chars in all; for example, a 140-char name comes out as 80 chars.
        // Those 50 chars keep any '@' or space. A shorter name keeps its length, with '@' and ' '
        // turned into '_', so "a b@c" becomes "a_b_c".
        if (fileName.length() >= 100) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] hash = digest.digest(fileName.getBytes(StandardCharsets.UTF_8));

                StringBuilder hexString = new StringBuilder();
                for (byte b : hash) {
                    // Adding 0x100 forces three hex digits, and substring(1) drops the leading
                    // '1'; for example, byte 0x0a becomes 0x10a, then "10a", then "0a", which
                    // keeps each byte at two digits.
                    hexString.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
                }
                fileName2 = fileName.substring(0, 50) + hexString.substring(0, 30);
            } catch (Exception e) {
                e.printStackTrace();
                fileName2 = fileName.replace("@", "_").replace(" ", "_");
            }
        } else {
            fileName2 = fileName.replace("@", "_").replace(" ", "_");
        }

        return fileName2;
    }


    /**
     * Returns the MD5 as lowercase hex via BigInteger, which drops leading zero digits, so the
     * string may be shorter than 32 chars. That is harmless because results are only compared with
     * other results of this method. It returns null if MD5 is unavailable, and callers then skip
     * the checksum logic.
     */
    private String md5Checksum(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(data);
            BigInteger bigInt = new BigInteger(1, array);
            return bigInt.toString(16);
        } catch (NoSuchAlgorithmException e) {
            AppServices.crashReporter.recordException(e);
            Gdx.app.log(TAG, "Cannot generate checksum");
            return null;
        }
    }

    /**
     * Only stores the activity and creates the executor; init must run before any save method,
     * because gameSave, dataSaveManager and both savers are created there.
     */
    public ZenvaDexManager(Activity activity) {
        this.activity = activity;
        executor = Executors.newFixedThreadPool(1);

    }

    /**
     * Turns the enum into the leaderboard ID from the app's string resources; any other value
     * gives null.
     */
    private String getLeaderboardId(Leaderboard leaderboard) {
        switch (leaderboard) {
            case PIXELS:
                return activity.getString(R.string.leaderboard_pixels);
            case LIKES:
                return activity.getString(R.string.leaderboard_likes);
            default:
                return null;
        }
    }

    /**
     * Loads the player's own score on the pixels leaderboard, passing time span 2 and collection
     * 0. When it arrives, it opens the leaderboard screen and raises the local painted-pixel count
     * to the cloud score.
     */
    private void loadPixelScore() {
        try {
            Task<AnnotatedData<LeaderboardScore>> c = PlayGames.getLeaderboardsClient(activity)
                    .loadCurrentPlayerLeaderboardScore(
                            getLeaderboardId(Leaderboard.PIXELS),
                            2,
                            0);

            c.addOnCompleteListener(activity, task -> {
                try {
                    // The flag is set and the screen opened before getResult, which throws on a
                    // failed load; so even a failed load lets later showAchievements calls open
                    // the leaderboards directly.
                    leaderboardLoaded = true;
                    showLeaderboards();
                    AnnotatedData<LeaderboardScore> data = task.getResult();

                    if (data != null) {
                        LeaderboardScore leaderboardScore = data.get();
                        if (leaderboardScore != null) {
                            long score = leaderboardScore.getRawScore();
                            long best = AppGame.getInstance().getProfile().paintedPixels.getCount();
                            // Keeps the larger value: with a local count of 500 and a cloud score
                            // of 800, the count becomes 800 and is flushed; with a local count of
                            // 900 nothing changes.
                            if (best < score) {
                                AppGame.getInstance().getProfile().paintedPixels.setCount(score);
                                AppGame.getInstance().getProfile().flushAll();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppServices.crashReporter.recordException(ex);
                }

            });


        } catch (Exception e) {
            e.printStackTrace();
            AppServices.crashReporter.recordException(e);
        }

    }


    /**
     * Always writes to Logger2; it copies the line to the crash reporter log only in debug builds
     * and only for the exact tag "#CLOUD", so the "#COINS " lines stay out of it.
     */
    private void logCloud(String tag, String message) {
        if (AppServices.config.isDebug() && "#CLOUD".equals(tag))
            AppServices.crashReporter.log(tag + ":" + message);
        Logger2.info(tag, message);
    }

    /**
     * Passes false, true to the service config's setFlags; it is called only after a cloud merge
     * while notifySandbox is on.
     */
    private void reloadSandboxData() {
        AppGame.getInstance().getServiceConfig().setFlags(false, true);
    }


    /**
     * Callers run on the executor or on Play Games callbacks, so preloadDailyImages is posted to
     * the libGDX render thread; it does nothing if the libGDX app has not started.
     */
    private void refreshGame() {
        if (Gdx.app == null)
            return;

        try {
            Gdx.app.postRunnable(() -> {
                if (AppGame.getInstance() != null)
                    AppGame.getInstance().preloadDailyImages();
            });
        } catch (Exception ex) {
            AppServices.crashReporter.recordException(ex);
        }
    }


    /**
     * Status codes used here: 0 for a merged cloud copy, 1 for an exception in loadCloudData, 2
     * for a failed open, 3 for a failed read, and 4 for a failed merge. Restoring notifySandbox
     * makes refreshScores' suppression last only until the next reported status.
     */
    private void reportLoadStatus(int status) {
        Gdx.app.log(TAG, "Data loaded with status " + status);
        EventBus.post(new CountHolder(status));
        if (!notifySandbox)
            notifySandbox = true;
    }


    /**
     * Requests the intent for the list of all leaderboards and starts it with request code 9004,
     * unless the activity is finishing.
     */
    private void showLeaderboards() {
        PlayGames.getLeaderboardsClient(getActivity())
                .getAllLeaderboardsIntent()

                .addOnSuccessListener(intent -> {

                    if (!getActivity().isFinishing()) {
                        safedkStartActivityForResult(getActivity(), intent, 9004);
                    }

                });

    }

    /**
     * Change callback of gameSave. Each change writes the encrypted bytes to the local file first,
     * so local data is kept even when the upload below is skipped.
     */
    @Override
    public void signIn2() {
        byte[] toSave = gameSave.toEncryptedBytes();
        saveLocal(toSave);

        if (fileLoaded.get() == false) {
            logCloud(TAG, "The file has not yet been loaded from the cloud");
            return;
        }

        // Uploads at most once per 3000 ms of TimeUtils.millis(), and only with auto sync on or a
        // pending request. A change inside that window is saved locally but not queued for the
        // cloud; the next change after the window sends the whole save.
        if (lastSyncTime + 3000 < TimeUtils.millis() && (AppState.autoSyncSetting.isEnabled() || autoSyncRequested.get() == true)) {
            saveCoinsToCloud(toSave);
            // The time is taken after saveCoinsToCloud returns, but the upload itself goes on
            // asynchronously.
            lastSyncTime = TimeUtils.millis();
            autoSyncRequested.set(false);
        } else {
            logCloud(TAG, "The file has already been sent or auto sync disabled");
        }
    }

    /**
     * Runs once. dataSaveManager must exist before gameSave is built with it, and gameSave must
     * exist before loadLocalData fills it.
     */
    @Override
    public void init() {
        if (!initialized) {
            initialized = true;
        } else {
            return;
        }
        PlayGamesSdk.initialize(activity);

        dataSaveManager = new DataSaveManager(cloudListener, new ResourceMapJson());
        gameSave = new SaveData(this::signIn2, dataSaveManager);

        cloudClient = new PictureDataCloudSaver(cloudListener, new ColoredPictureJson());
        localSaver = new HiddenDataCloudSaver(cloudListener, new HashMapJson());
        loadLocalData();
    }


    /**
     * Forces a fresh read of COINS_SAVE. The flag set here lets the signIn2 call inside that load
     * upload even with auto sync off, and notifySandbox is cleared so that load skips the sandbox
     * notification.
     */
    @Override
    public void refreshScores() {
        autoSyncRequested.set(true);
        notifySandbox = false;
        loadCoinsFromCloud();
    }


    /**
     * Deletes the snapshot for fileName under its converted name. It opens with create set to
     * false and conflict policy 3, so a name that does not exist fails at open and is reported
     * through task.
     */
    @Override
    public void submitScore2(String fileName, Runnable runnable, MessageTask task, boolean isUser) {
        if (!isSignedIn())
            return;

        logCloud(TAG, "Remove file " + fileName);
        String fileName2 = toCloudFileName(fileName);

        try {
            SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(getActivity());
            snapshotsClient.open(fileName2, false, 3)
                    .addOnFailureListener(e -> {
                        if (isUser)
                            logCloud(TAG, "Error while opening Snapshot. " + e.getMessage());

                        e.printStackTrace();
                        if (task != null)
                            task.setText(e.getMessage()).run();

                    }).continueWith(executor, task2 -> {
                        try {
                            if (task2.isSuccessful()) {
                                // The delete task is started but not waited for, so the completion
                                // listener can run before the deletion has finished.
                                snapshotsClient.delete(task2.getResult().getData().getMetadata());
                            }
                        } catch (Exception ex) {
                            if (isUser)
                                AppServices.crashReporter.recordException(ex);

                            ex.printStackTrace();
                            if (task != null)
                                task.setText(ex.getMessage()).run();
                        }
                        return null;
                    })
                    .addOnCompleteListener(executor, task1 -> {

                        if (isUser)
                            logCloud(TAG, "Deleted from cloud " + fileName2);
                        if (runnable != null)
                            runnable.run();
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            if (isUser)
                AppServices.crashReporter.recordException(ex);
            if (task != null)
                task.setText(ex.getMessage()).run();
        }
    }


    /**
     * Reads the snapshot for fileName and replaces dest with its bytes, then records the checksum
     * and runs updated. Not being signed in, having no network, and cloud failures are each
     * reported to errorCallback with their own reason.
     */
    @Override
    public void downloadFile(String fileName, FileHandle dest, Runnable updated, ErrorRunnable errorCallback) {
        String fileName2 = toCloudFileName(fileName);

        if (!isSignedIn()) {
            logCloud(TAG, String.format("Cannot load %s, reason: not signed in", fileName2));
            errorCallback.onError(ErrorRunnable.REASON.NOT_LOGGED_IN);
            return;
        }

        if (!AppServices.network.isConnected()) {
            logCloud(TAG, String.format("Cannot load %s, reason: no internet", fileName2));
            errorCallback.onError(ErrorRunnable.REASON.NO_NETWORK);
            return;
        }

        SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(getActivity());

        snapshotsClient.open(fileName2, false, 3)
                .addOnFailureListener(executor, e -> {
                    e.printStackTrace();
                    AppServices.crashReporter.recordException(e);
                    logCloud(TAG, String.format("Cannot load %s, reason: %s", fileName2, e.getMessage()));
                    if (errorCallback != null)
                        errorCallback.onError(ErrorRunnable.REASON.CLOUD_ERROR);

                })
                .continueWith(executor, task -> {
                    try {
                        return task.getResult().getData().getSnapshotContents().readFully();
                    } catch (Exception e) {
                        e.printStackTrace();
                        logCloud(TAG, String.format("Cannot read %s, reason: %s", fileName2, e.getMessage()));
                        AppServices.crashReporter.recordException(e);
                    }
                    return null;
                })
                .addOnCompleteListener(executor, task -> {
                    try {
                        // A null or zero-length result counts as a failure, so an empty snapshot
                        // never overwrites dest; a non-empty one replaces the file, because append
                        // is false.
                        if (task.getResult() != null && task.getResult().length > 0) {
                            logCloud(TAG, String.format("Load from cloud %s with size %d B", fileName2, task.getResult().length));
                            dest.writeBytes(task.getResult(), false);
                            // Recording the downloaded checksum means uploading the same file
                            // unchanged right afterwards is skipped by uploadFile.
                            String md5 = md5Checksum(task.getResult());
                            if (md5 != null)
                                savedChecksums.put(fileName2, md5);
                            if (updated != null)
                                updated.run();
                            return;

                        } else {
                            logCloud(TAG, String.format("Cannot write %s, reason: empty file", fileName2));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        logCloud(TAG, String.format("Cannot write %s, reason: %s", fileName2, e.getMessage()));
                        AppServices.crashReporter.recordException(e);
                    }
                    if (errorCallback != null) {
                        errorCallback.onError(ErrorRunnable.REASON.CLOUD_ERROR);
                    }
                });
    }


    /**
     * Uploads source under the converted name. It returns a Completable over the task chain, or
     * null when nothing was sent: not signed in, a missing or empty file, an oversized file,
     * unchanged content, or an exception.
     */
    @Override
    public Completable uploadFile(String fileName, FileHandle source, Runnable updated, Runnable errorCallback) {
        logCloud(TAG, "Saving file to cloud: " + fileName);
        String fileName2 = toCloudFileName(fileName);

        if (!isSignedIn()) {
            if (errorCallback != null) {
                logCloud(TAG, String.format("Cannot save %s, reason: no signed in", fileName2));
                errorCallback.run();
            }
            return null;
        }

        // A file of zero length is handled the same way as a missing one.
        if (!source.exists() || source.length() == 0) {
            logCloud(TAG, "File doesn't exists " + source.path());
            if (errorCallback != null)
                errorCallback.run();
            return null;
        }
        try {
            final SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(getActivity());

            byte[] data = source.readBytes();
            // The whole file has already been read before this check; this path returns null after
            // logging and recording the error.
            if (source.length() >= MAX_SNAPSHOT_SIZE_BYTES) {
                String logMessage = String.format("File %s exceed allowed size: %sb", source.name(), TextScaleUtils.formatBytes(source.length()));
                AppServices.crashReporter.recordException(new Exception(logMessage));
                logCloud(TAG, logMessage);
                return null;
            }

            String checkSum = md5Checksum(data);

            // If the content matches the last checksum for this name, updated runs at once and no
            // snapshot is opened.
            if (checkSum != null && checkSum.equals(savedChecksums.get(fileName2))) {
                logCloud(TAG, String.format("Abort sending because the data has not changed for: " + fileName2));

                if (updated != null)
                    updated.run();
                return null;
            }

            Task task1 = snapshotsClient.open(fileName2, true, 3)
                    .addOnFailureListener(e -> {
                        logCloud(TAG, String.format("Cannot open %s, reason: %s", fileName2, e.getMessage()));
                        e.printStackTrace();
                        AppServices.crashReporter.recordException(e);
                        if (errorCallback != null)
                            errorCallback.run();

                    }).continueWith(executor, task -> {
                        try {
                            Task task2 = writeSnapshot(snapshotsClient, task.getResult().getData(), data, null, "Image save " + fileName2)
                                    .addOnFailureListener(getActivity(), e -> {
                                        AppServices.crashReporter.recordException(e);
                                        String errorMessage = e.getMessage();
                                        logCloud(TAG, String.format("Cannot write snapshot %s, reason: %s", fileName2, errorMessage));
                                        if (errorMessage != null)
                                            Gdx.app.log(TAG, errorMessage);
                                        if (errorCallback != null)
                                            errorCallback.run();
                                    })
                                    .addOnCompleteListener(getActivity(), task2a -> {
                                        if (!task2a.isSuccessful())
                                            return;
                                        // The checksum is stored only after a successful commit,
                                        // so a failed write is retried by the next upload of the
                                        // same bytes.
                                        savedChecksums.put(fileName2, checkSum);
                                        logCloud(TAG, String.format("Save in cloud %s with size %d B and result %b", fileName2, data.length, task.isSuccessful()));
                                        if (updated != null) {
                                            updated.run();
                                        }
                                    });

                            return task2;
                        } catch (Exception e) {
                            String errorMessage = e.getMessage();
                            if (errorMessage != null)
                                logCloud(TAG, errorMessage);
                            AppServices.crashReporter.recordException(e);
                        }
                        // Reached only when opening or writing threw, because the normal path
                        // returns the write task above.
                        if (errorCallback != null)
                            errorCallback.run();
                        logCloud(TAG, String.format("Send complete: " + fileName2));
                        return null;

                    })
                    .addOnFailureListener(getActivity(), e -> {
                        logCloud(TAG, String.format("Cannot save %s, reason: %s", fileName2, e.getMessage()));
                        AppServices.crashReporter.recordException(e);

                        Gdx.app.error(TAG, e.getMessage());

                    });


            return new TaskAdapter(task1);

        } catch (Exception ex) {
            ex.printStackTrace();
            AppServices.crashReporter.recordException(ex);
        }
        return null;
    }

    @Override
    public DataSaveManager getSaveStore() {
        return dataSaveManager;
    }

    @Override
    public PictureDataCloudSaver getFriends() {
        return cloudClient;
    }

    /**
     * Despite its name, submits the profile's likes count to the LIKES leaderboard. It needs a
     * created profile and a current FirebaseAuth user, whose uid is used to load the profile.
     */
    @Override
    public void showLeaderboard() {
        ProfileRepository storage = ProfileRepository.getInstance();
        if (storage.getStatus(activity).equals(ProfileStatus.PROFILE_CREATED)) {
            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

            storage.loadProfile(activity, uid, r -> {
                Profile profile = (Profile) r;
                if (profile != null) {
                    reportRank(Leaderboard.LIKES, profile.getLikesCount());
                    Log.i("SANDBOX-LEADERBOARDS", "Submitting likes " + profile.getLikesCount());
                } else {
                    Log.e("SANDBOX-LEADERBOARDS", "Cannot find user with id " + uid);
                }
            });
        }
    }


    @Override
    public void onResume() {
        // Runs on every resume; silentSignInLock keeps overlapping resumes from starting a second
        // sign-in.
        signInSilently();
    }

    public Activity getActivity() {
        return activity;
    }


    @Override
    public boolean isLoaded() {
        return initialized;
    }


    /**
     * Receives the signed-in player's id. The first call queues a job on the executor that, in
     * this order, initialises the save store, loads COINS_SAVE and the data save, starts the
     * friends load, flushes the profile, starts the profile cloud load, and then syncs the
     * profile.
     */
    @Override
    public void unlockAchievement(String userId) {
        // The id is stored even when the job is skipped, and that stored id is all isSignedIn
        // checks.
        AppState.progress.setPlayerId(userId);

        if (!signingIn && signInLock.compareAndSet(false, true)) {
            signingIn = true;

            executor.execute(() -> {
                try {
                    getSaveStore().init();
                    logCloud("#COINS ", "Signed in");
                    loadCloudData();
                    getFriends().startCloudLoad(false);
                    AppGame.getInstance().getProfile().flushAll();
                    getProfile().startCloudLoad();
                    AppGame.getInstance().getProfile().syncAll();
                } catch (Exception ex) {
                    AppServices.crashReporter.recordException(ex);

                } finally {
                    signInLock.set(false);
                }
            });
        } else {
            Gdx.app.log(TAG, "Sign in lock");
        }
    }

    /**
     * When signed in, it opens the leaderboards, going through loadPixelScore the first time;
     * otherwise it starts the interactive sign-in.
     */
    @Override
    public void showAchievements() {
        if (isSignedIn()) {
            try {
                if (leaderboardLoaded) {
                    showLeaderboards();

                } else {
                    loadPixelScore();
                }
            } catch (Exception ex) {
                AppServices.crashReporter.recordException(ex);
                ex.printStackTrace();
                return;
            }
        } else {
            checkAvailability();
        }
    }


    @Override
    public void loadSnapshot(String fileName, BytesCallback callback) {
        loadFileWithListener(fileName, callback, e -> {
            Gdx.app.error(TAG, e.getMessage());
        });
    }


    /**
     * Reads the snapshot for fileName and hands its bytes to callback on the executor thread. It
     * opens with create set to true, so a name that does not exist is created and the callback can
     * receive an empty array.
     */
    public void loadFileWithListener(String fileName, BytesCallback callback, OnFailureListener onError) {
        logCloud(TAG, "Start load file " + fileName);
        if (!isSignedIn()) {
            logCloud(TAG, String.format("Cannot load %s, reason: not signed in", fileName));
            onError.onFailure(new Exception("User not signed in"));
            return;
        }
        String fileName2 = toCloudFileName(fileName);

        SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(getActivity());
        snapshotsClient.open(fileName2, true, 3)
                .addOnCanceledListener(executor, () -> {
                    onError.onFailure(new Exception("Canceled"));
                })
                .addOnFailureListener(executor, e -> {
                    e.printStackTrace();
                    AppServices.crashReporter.recordException(e);
                    logCloud(TAG, String.format("Cannot open %s, reason: %s", fileName2, e.getMessage()));
                    onError.onFailure(e);

                })
                .continueWith(executor, task -> {
                    try {
                        return task.getResult().getData().getSnapshotContents().readFully();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppServices.crashReporter.recordException(e);
                        logCloud(TAG, String.format("Cannot load %s, reason: %s", fileName2, e.getMessage()));
                        onError.onFailure(e);
                    }
                    return null;
                })
                .addOnCompleteListener(executor, task -> {
                    try {
                        // The continueWith task succeeds even after a failed open, with a null
                        // result, so the null check is what separates failure from success here.
                        if (task.getResult() != null && task.isSuccessful()) {
                            String md5 = md5Checksum(task.getResult());
                            if (md5 != null)
                                savedChecksums.put(fileName2, md5);

                            callback.onBytes(task.getResult());
                            logCloud(TAG, String.format("Load from cloud %s with size %d B", fileName2, task.getResult().length));

                        } else {
                            logCloud(TAG, String.format("Cannot open %s, reason: empty file", fileName2));
                            onError.onFailure(new Exception("Task failed!"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppServices.crashReporter.recordException(e);
                        logCloud(TAG, String.format("Cannot open %s, reason: %s", fileName2, e.getMessage()));
                        onError.onFailure(e);
                    }
                }).addOnFailureListener(e -> onError.onFailure(e));


    }

    @Override
    public SaveData getCloudStore() {
        return gameSave;
    }

    /**
     * Reads COINS_SAVE only when the auto sync setting is on, then initialises dataSaveManager. An
     * exception is reported as load status 1.
     */
    public void loadCloudData() {
        logCloud("#COINS ", "Loading cloud");
        try {
            if (AppState.autoSyncSetting.isEnabled()) {
                loadCoinsFromCloud();
            }
            dataSaveManager.init();
            logCloud("#COINS ", "Loaded cloud " + 1);

        } catch (Exception ex) {
            reportLoadStatus(1);
            ex.printStackTrace();
            AppServices.crashReporter.recordException(ex);
        }
    }

    /**
     * Based only on a non-empty stored player id, not on a live Play Games check, so it stays true
     * for as long as that id is kept.
     */
    @Override
    public boolean isSignedIn() {
        return AppState.progress.getPlayerId() != null && !AppState.progress.getPlayerId().isEmpty();
    }

    /**
     * Loads local_gp_data.txt, the file saveLocal writes, into gameSave. If the file is absent, an
     * empty array is loaded instead, so gameSave is set up either way; the refresh and
     * notification run only when a file was read.
     */
    public void loadLocalData() {
        logCloud("#COINS ", "Loading local");
        try {
            File savedFile = new File(getActivity().getFilesDir(), "local_gp_data.txt");

            if (savedFile.exists()) {
                byte[] savedData = new byte[(int) savedFile.length()];

                DataInputStream in = new DataInputStream(new FileInputStream(savedFile));
                in.readFully(savedData);
                in.close();
                gameSave.load(savedData, true);
                refreshGame();
                notifySandbox();

                logCloud("#COINS ", "Loaded local");

            } else {
                gameSave.load(new byte[0], true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppServices.crashReporter.recordException(ex);
        }

    }


    /**
     * Shows the interactive Play Games sign-in; when it authenticates, the current player's id is
     * passed to unlockAchievement.
     */
    @Override
    public void checkAvailability() {
        PlayGames.getGamesSignInClient(getActivity())
                .signIn()
                .addOnSuccessListener(result -> {
                    if (result.isAuthenticated()) {
                        PlayGames.getPlayersClient(getActivity()).getCurrentPlayer()
                                .addOnSuccessListener(currentPlayer -> {
                                    unlockAchievement(currentPlayer.getPlayerId());
                                });
                    }
                });
    }

    /**
     * Returns the task chain, or null when not signed in. It opens COINS_SAVE, creating it if
     * missing, reads it on the executor, and merges it into gameSave; each failure is reported
     * with its own load status code.
     */
    Task loadCoinsFromCloud() {
        if (!isSignedIn()) {
            logCloud(TAG, String.format("Cannot load %s, reason: no signed in", FILE_GLOBAL_COINS));
            return null;
        }


        final SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(getActivity());
        String fileName = FILE_GLOBAL_COINS;
        return snapshotsClient.open(fileName, true, 3)
                .addOnFailureListener(executor, e -> {
                    reportLoadStatus(2);
                    e.printStackTrace();
                    AppServices.crashReporter.recordException(e);
                })
                .continueWith(executor, task -> {
                    try {
                        byte[] read = task.getResult().getData().getSnapshotContents().readFully();
                        return read;

                    } catch (Exception e) {
                        reportLoadStatus(3);
                        e.printStackTrace();
                        AppServices.crashReporter.recordException(e);
                    }
                    return null;
                })
                .addOnCompleteListener(getActivity(), task -> {
                    // The completion listener runs on the activity's thread, so the merge and its
                    // follow-up work are moved back onto the executor.
                    executor.submit(() -> {
                        try {
                            // A null result means the open or read failed; fileLoaded is still set
                            // below, so a failed read does not hold back uploads from signIn2.
                            if (task.getResult() != null) {
                                logCloud(TAG, String.format("Loaded from cloud %s with size %d B and result %b", fileName, task.getResult().length, task.isSuccessful()));

                                // The purchase and key counts from before and after the merge
                                // appear only in the log line below.
                                int tempA = gameSave.getPurchases().size() + gameSave.getKeys().size();

                                // Merge the cloud copy into the current save
                                SaveData tempData = new SaveData(null, null);
                                // tempData has no change callback and no save manager; it only
                                // parses the cloud bytes for mergeFrom.
                                tempData.load(task.getResult(), false);
                                gameSave.mergeFrom(tempData);

                                // Hidden picture entries from the merged save are handed to
                                // localSaver and then cleared from gameSave, so the next upload
                                // leaves them out of COINS_SAVE.
                                if (gameSave.getHiddenPictureStore().size() > 0) {
                                    localSaver.replaceData(gameSave.getHiddenPictureStore().snapshot());
                                    gameSave.getHiddenPictureStore().clear();
                                }

                                // Set before signIn2 so this call can upload the merged save,
                                // subject to the 3000 ms window and the auto sync rule.
                                fileLoaded.set(true);
                                signIn2();

                                int tempB = gameSave.getPurchases().size() + gameSave.getKeys().size();


                                if (notifySandbox) {
                                    notifySandbox();
                                    reloadSandboxData();
                                } else {
                                    Gdx.app.log(TAG, "Notify Sandbox is omitted");
                                }
                                refreshGame();


                                reportLoadStatus(0);

                                logCloud(TAG, String.format("Loaded cloud 2 A: %d B: %d, SP: %d, D: %d, C: %d, H: %d", tempB, tempA, gameSave.getWallet().size(), gameSave.getHistory().size(), gameSave.getValues().size(), gameSave.getHiddenPictureStore().size()));
                            }
                            fileLoaded.set(true);

                        } catch (Exception e) {
                            reportLoadStatus(4); // error

                            e.printStackTrace();
                            AppServices.crashReporter.recordException(e);
                        }
                    });
                });

    }

    @Override
    public void reportRank(Leaderboard leaderboard, long score) {
        if (isSignedIn()) {
            try {
                final String leaderboardId = getLeaderboardId(leaderboard);
                PlayGames.getLeaderboardsClient(activity).submitScore(leaderboardId, score);

            } catch (Exception e) {
                AppServices.crashReporter.recordException(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public HiddenDataCloudSaver getProfile() {
        return localSaver;

    }


    /**
     * Posts CloudDataChangeEvent right away, then on a new thread passes the service config keys
     * to pending.update, and posts a TitleHolder event only when that returns true.
     */
    public void notifySandbox() {
        EventBus.post(new CloudDataChangeEvent());

        if (Gdx.app != null) {
            new Thread(() -> {
                try {
                    if (pending.update(AppGame.getInstance().getServiceConfig().listKeys()))
                        EventBus.post(new TitleHolder("GooglePlayGamesNotify"));

                } catch (Exception e) {
                    AppServices.crashReporter.recordException(e);
                }
            }).start();
        }
    }


    public void saveCoinsToCloud(byte[] data) {
        saveToCloudFile(data, FILE_GLOBAL_COINS, "gp_save_data");
    }


    /**
     * Uploads data under fileName exactly as given, without toCloudFileName. It skips the upload
     * if the checksum is unchanged or a save of the same name is still running.
     */
    public void saveToCloudFile(byte[] data, String fileName, String description) {
        logCloud(TAG, "Saving cloud: " + fileName);
        if (!isSignedIn()) {
            logCloud(TAG, String.format("Cannot save %s, reason: no signed in", fileName));
            return;
        }

        String checkSum = md5Checksum(data);

        if (checkSum != null && checkSum.equals(savedChecksums.get(fileName))) {
            logCloud(TAG, String.format("Abort sending because the data has not changed for: " + fileName));

            return;
        }

        try {
            final SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(getActivity());
            if (savesInProgress.contains(fileName)) {
                logCloud(TAG, "File save in progress: " + fileName);
                return;
            } else {

                savesInProgress.add(fileName);
                logCloud(TAG, "Save in cloud " + fileName);
                // The in-progress mark is removed once the open-and-start stage ends, before the
                // commit finishes, so a new save of the same name can start while an earlier
                // commit is still in flight.
                snapshotsClient.open(fileName, true, 3)
                        .addOnFailureListener(executor, e -> {

                            String errorMSg = String.format("Cannot save %s, reason: %s", fileName, e.getMessage());
                            logCloud(TAG, errorMSg);
                            logCloud(TAG, errorMSg);
                            e.printStackTrace();
                            AppServices.crashReporter.recordException(e);
                            savesInProgress.remove(fileName);

                        }).continueWith(executor, task -> {
                            try {
                                writeSnapshot(snapshotsClient, task.getResult().getData(), data, null, description)
                                        .addOnCompleteListener(getActivity(), task2 -> {
                                            // The checksum is updated only after a successful
                                            // commit, so a failed write lets the same bytes be
                                            // sent again.
                                            if (task2.isSuccessful())
                                                savedChecksums.put(fileName, checkSum);
                                        }).addOnFailureListener(e -> {
                                            logCloud(TAG, String.format("Cannot write %s, reason: %s", fileName, e.getMessage()));

                                        });
                            } catch (Exception e) {
                                e.printStackTrace();
                                logCloud(TAG, String.format("Cannot save %s, reason: %s", fileName, e.getMessage()));
                                AppServices.crashReporter.recordException(e);
                            }
                            return null;
                        })
                        .addOnCompleteListener(getActivity(), task -> {
                            logCloud(TAG, String.format("Save in cloud %s with size %d B and result %b", fileName, data.length, task.isSuccessful()));
                            savesInProgress.remove(fileName);
                        }).addOnFailureListener(getActivity(), e -> {
                            savesInProgress.remove(fileName);
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppServices.crashReporter.recordException(ex);
        }
    }

    /**
     * Opening with MODE_PRIVATE replaces local_gp_data.txt in the app's private files directory;
     * loadLocalData reads the same file. Errors are only printed.
     */
    public void saveLocal(byte[] data) {
        logCloud("#COINS", "Saving local");
        try {
            FileOutputStream outputStream = getActivity().openFileOutput("local_gp_data.txt", Context.MODE_PRIVATE);

            outputStream.write(data);

            outputStream.close();
            logCloud("#COINS", "Saved local");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks on the executor whether Play Games is already authenticated; if it is, the player id
     * goes to unlockAchievement, and if not, the interactive sign-in is shown.
     */
    public void signInSilently() {
        if (!silentSignInLock.compareAndSet(false, true)) {
            return;
        }
        executor.execute(() -> {
            if (getActivity().isDestroyed())
                return;
            logCloud(TAG, "SignInSilently");
            PlayGames.getGamesSignInClient(getActivity()).isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
                boolean isAuthenticated =
                        (isAuthenticatedTask.isSuccessful() &&
                                isAuthenticatedTask.getResult().isAuthenticated());

                if (isAuthenticated) {
                    PlayGames.getPlayersClient(getActivity()).getCurrentPlayer()
                            .addOnSuccessListener(currentPlayer -> {
                                // The lock is released before unlockAchievement, so a resume
                                // during that call can start a new check.
                                silentSignInLock.set(false);
                                unlockAchievement(currentPlayer.getPlayerId());
                            }).addOnFailureListener(ex -> {
                                silentSignInLock.set(false);
                                // The player lookup failed, but a fixed non-empty id is still
                                // passed on, so isSignedIn returns true afterwards.
                                unlockAchievement("user_id_placeholder");
                                AppServices.crashReporter.recordException(ex);
                            });
                } else {
                    // Not authenticated yet, fall back to an interactive sign-in
                    PlayGames.getGamesSignInClient(getActivity()).signIn().addOnCompleteListener(getActivity(), task -> {
                        boolean isAuthenticated1 = (task.isSuccessful() && task.getResult().isAuthenticated());
                        if (isAuthenticated1) {
                            PlayGames.getPlayersClient(getActivity()).getCurrentPlayer()
                                    .addOnSuccessListener(currentPlayer -> {
                                        unlockAchievement(currentPlayer.getPlayerId());
                                    });
                        } else {
                            String message = "SignInSilently task failed";
                            if (task.getException() != null)
                                message += task.getException().getMessage();
                            logCloud(TAG, message);
                            // On a failed interactive sign-in it logs the reason and sets
                            // AppState.tutorialDone; the crash reporter then gets whatever player
                            // id is stored, which may be null.
                            AppState.tutorialDone = true;
                        }
                        silentSignInLock.set(false);
                        AppServices.crashReporter.setUserId(AppState.progress.getPlayerId());
                    });
                }
            });
        });
    }

    /**
     * Writes a fixed trace line to the Logger, then starts the activity for a result; a null
     * intent does nothing.
     */
    public static void safedkStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

}
