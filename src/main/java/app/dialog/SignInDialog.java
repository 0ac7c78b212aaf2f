/*
 * Asks the player to sign in; yes triggers a storage availability check, no stores a preference
 * flag so the prompt is not offered again, and both close the dialog. shouldShow combines play
 * time, tutorial completion, the ratedApp flag and that stored flag.
 */
package app.dialog;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galratec.sandbox.actors.Dialog2;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;

public class SignInDialog extends Dialog2 {
	private final Preferences preferences;

	public SignInDialog() {
		super(Translations.get("SIGN_IN_TO_GOOGLE"));

		// Sets the ratedApp flag that shouldShow requires to be false, so once built the prompt is
		// not offered again while the flag stays set.
		AppState.ratedApp = true;
		preferences = AppGame.getInstance().getPrefs();

		getYes().addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AppServices.Storage.checkAvailability();
				close();
			}
		});

		getNo().addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				disableSignInPrompt(SignInDialog.this);
				close();
			}
		});
	}

	static void disableSignInPrompt(SignInDialog dialog) {
		dialog.saveDisabledFlag();
	}

	public static boolean shouldShow() {
		return hasPlayedEnough() &&
					 AppState.tutorialDone &&
					 !AppState.ratedApp &&
					 !isDisabled();
	}

	public static boolean hasPlayedEnough() {
		long days = AppGame.getInstance().daysSinceInstall();
		// Strictly more than 3 days: day 3 still returns false, day 4 returns true.
		if (days > 3) {
			return true;
		} else {
			return false;
		}
		
	}

	private void saveDisabledFlag() {
		// Flushed at once so the choice outlasts a restart; isDisabled reads the same key with
		// default false.
		preferences.putBoolean("signInMessageDisable", true);
		preferences.flush();
	}
	
	private static boolean isDisabled() {
		Preferences prefs = AppGame.getInstance().getPrefs();
		return prefs.getBoolean("signInMessageDisable", false);
	}
}
