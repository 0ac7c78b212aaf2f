/*
 * Decides, when tested against the main screen, whether the notification permission prompt should
 * be shown now. It reads the day count saved at the last prompt from preferences, where -1 means
 * never, and compares it with the days since install. On a positive answer it posts a clearAll of
 * notifications to the render thread and saves today's day count before returning true. The effect
 * is at most three showings: on the first day, once during days 1 to 6, and once from day 7 on.
 */
package prompts;

import com.badlogic.gdx.Gdx;
import com.galratec.sandbox.screens.MainScreen;

import app.attrs.AppGame;
import app.attrs.AppServices;

import app.sdk.ScreenPredicate;

public class NotificationPermissionPrompt implements ScreenPredicate {

    private final String permissionKey = "NotificationPermission";

    public NotificationPermissionPrompt() {

    }

    @Override
    public boolean test(MainScreen screen) {
        if (shouldShow()) {
            // Posted to run on the render thread rather than immediately inside the test call.
            Gdx.app.postRunnable(() -> AppServices.notifications.clearAll());
            savePromptTime();

            return true;
        }
        return false;
    }

    protected boolean shouldShow() {
        if (!AppServices.notifications.isReady()) {
            return false;
        }

        // Despite the name, this holds days since install, the same value getSessionCount returns
        // and savePromptTime stores.
        long sessionCount = AppGame.getInstance().daysSinceInstall();
        long lastPromptTime = getLastPromptTime();

        if (sessionCount == 0) {
            // On install day the prompt shows only if it never showed, since the stored default is
            // -1.
            return lastPromptTime < 0;
        }
        if (sessionCount > 0 && sessionCount < 7) {
            // Days 1 to 6: shows if never shown or last shown on day 0, e.g. stored 0 on day 3
            // gives 0 < 1, true.
            return lastPromptTime < 1;
        }
        if (sessionCount >= 7) {
            // Day 7 and later: shows if the last prompt came before day 7, e.g. stored 3 on day 10
            // gives true and stores 10, after which 10 < 7 is false for good.
            return lastPromptTime < 7;
        }
        // Reached only for a negative day count.
        return false;
    }

    protected long getSessionCount() {
        return AppGame.getInstance().daysSinceInstall();
    }

    protected long getLastPromptTime() {
        return AppGame.getInstance().getPrefs().getLong(permissionKey, -1);
    }

    protected void savePromptTime() {
        long currentSession = getSessionCount();
        AppGame.getInstance().getPrefs().putLong(permissionKey, currentSession);
        // Flushed at once so the saved day count survives the app closing before any later flush.
        AppGame.getInstance().getPrefs().flush();
    }
}
