/*
 * Decides, when tested against the main screen, whether to ask the user once about cloud sync.
 * Five conditions must all hold. The colored image counter is above minColoredImages (so at least
 * 2), the ask flag is unset, and sign-in status is a successful sync. The synchronize dialog must
 * not be marked opened, and more than 5 days have passed since install. When they hold, test shows
 * a Dialog2 and pushes it to the screen's close-dialog manager. It then saves the ask flag and
 * returns true, so the dialog appears only once. Choosing yes closes it and queues a
 * SynchronizeDialog on the render thread; choosing no only closes it.
 */
package prompts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galratec.sandbox.Utils.SignInStatus;
import com.galratec.sandbox.Utils.ClickListenerAdapter;
import com.galratec.sandbox.actors.Dialog2;
import com.galratec.sandbox.screens.MainScreen;
import com.galratec.sandbox.tools.Translations;

import app.dialog.SynchronizeDialog;

import app.attrs.AppGame;
import app.attrs.AppServices;

import app.sdk.ScreenPredicate;

public class SyncPrompt implements ScreenPredicate {

    /**
     * Preference key for the number of colored images, read by getColoredImagesCount and written
     * by setColoredImagesCount.
     */
    final protected String coloredImagesCounter = "coloredImagesCounter";
    /**
     * Preference key of the flag that records the ask dialog was already shown; only
     * markSyncDialogShown writes it.
     */
    final protected String showSyncSettingDialog = "showSyncSettingDialog";
    protected final int minColoredImages = 1;

    Preferences preferences;

    public SyncPrompt(Preferences prefs) {
        preferences = prefs;
    }

    private boolean shouldShowSyncDialog() {
        // Preferences return 0 and false for missing keys, so a fresh install fails the counter
        // check and passes the two flag checks.
        return getColoredImagesCount() > minColoredImages && !isSyncDialogShown() && isSyncSuccessful() && !isSynchronizeDialogOpened()
                && isRegularUser();
    }

    public static boolean isRegularUser() {
        // Strictly more than 5 days, so day 5 itself does not count.
        return AppGame.getInstance().daysSinceInstall() > 5;
    }

    private Dialog2 buildSyncDialog(MainScreen screen) {
        Dialog2 dialog = new Dialog2(Translations.get("SYNC_IN_CLOUD_ASK"));

        // Closing first, then opening the follow-up, keeps the ask dialog from staying under the
        // SynchronizeDialog.
        dialog.getYes().addListener(new ClickListenerAdapter() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dialog.close();
                showFollowUpDialog(screen);
            }
        });
        dialog.getNo().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dialog.close();
            }
        });
        return dialog;
    }

    private boolean isSynchronizeDialogOpened() {
        // This key is only read here; whatever sets it lies outside this class.
        return preferences.getBoolean("synchronizeDialogOpened");
    }

    private void markSyncDialogShown() {
        preferences.putBoolean(showSyncSettingDialog, true);
        preferences.flush();
    }

    @Override
    public boolean test(MainScreen screen) {
        if (shouldShowSyncDialog()) {
            Dialog2 dialog = buildSyncDialog(screen);
            dialog.show(screen.getUi());
            // The false flag tells the close-dialog manager that no sync was stopped for this
            // dialog.
            screen.getCloseDialogManager().push(dialog, false);
            // Saved after showing so the dialog is never offered a second time, even if the user
            // dismisses it without choosing.
            markSyncDialogShown();
            return true;
        }
        return false;
    }

    public int getColoredImagesCount() {
        return preferences.getInteger(coloredImagesCounter);
    }

    public boolean isSyncSuccessful() {
        return AppServices.Storage.getFriends().getSignInStatus() == SignInStatus.SYNCHRONIZE_SUCCESS;
    }

    public boolean isSyncDialogShown() {
        return preferences.getBoolean(showSyncSettingDialog);
    }

    public void setColoredImagesCount(int count) {
        preferences.putInteger(coloredImagesCounter, count);
        // Flushed at once so the new count is on disk before the next test reads it.
        preferences.flush();
    }

    public void showFollowUpDialog(MainScreen screen) {
        // Runs on the render thread. Whether a sync was running when SynchronizeDialog opens is
        // passed to the close-dialog manager.
        Gdx.app.postRunnable(() -> {

            final boolean hadToStopSyncing;

            // synchronize
            if (AppGame.getInstance().getServerSync().isCached()) {
                hadToStopSyncing = true;
            } else {
                hadToStopSyncing = false;
            }

            // The same server sync instance checked above is handed to the dialog.
            SynchronizeDialog dialog = new SynchronizeDialog(AppGame.getInstance().getServerSync());
            dialog.show(screen.getUi());
            screen.getCloseDialogManager().push(dialog, hadToStopSyncing);
        });
    }

}
