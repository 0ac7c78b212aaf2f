/*
 * Decides on each resume whether a "welcome back" dialog is due and builds it. Removing that
 * dialog clears the app's pending state and posts a WelcomeBackEvent through Gdx.app.postRunnable.
 */
package app.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.galratec.sandbox.Utils.ClickListenerAdapter;
import com.galratec.sandbox.actors.Dialog2;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppServices;
import app.attrs.AppState;
import app.events.WelcomeBackEvent;

public abstract class WelcomeBackHelper {
	protected static boolean shouldShowWelcomeBack() {
		int resumeAdPeriod = AppServices.settings.getWelcomeBackPeriod();
		// Increments the counter on every call, shown or not; with a period of 3 the 3rd, 6th and
		// 9th calls return true. A period of zero makes the modulo throw ArithmeticException.
		return AppState.incrementResumeAdCount() % resumeAdPeriod == 0;
	}

	protected static Dialog2 createWelcomeBackDialog() {
		final Dialog2 dialog = new Dialog2(Translations.get("WELCOME_BACK"), false) {
			@Override
			public boolean remove() {
				// Deferred through postRunnable so the state reset and event run on a later frame,
				// after super.remove() has returned.
				Gdx.app.postRunnable(() -> {
					AppServices.actions.clearPendingState();
					eventbus.EventBus.post(new WelcomeBackEvent());
				});
				return super.remove();
			}
		};
		dialog.toFront();
		dialog.getOk().setText(Translations.get("CONTINUE"));
		dialog.getOk().addListener(new ClickListenerAdapter() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				dialog.remove();
			}
		});

		return dialog;
	}

	public static Dialog2 showWelcomeBackIfDue() {
		if (shouldShowWelcomeBack()) {
			if (!AppServices.actions.hasPendingDialog()) {
				return createWelcomeBackDialog();
			} else {
				// When due but another dialog is pending, no dialog is built and the pending state
				// is cleared; the counter has still advanced.
				AppServices.actions.clearPendingState();
			}
		}
		return null;
	}
}
