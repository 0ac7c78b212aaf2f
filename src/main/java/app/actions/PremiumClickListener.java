/*
 * Opens a premium purchase dialog on the libGDX stage when the actor is clicked, but only if the
 * dialog reports it can retrieve a price; otherwise it passes a translated error text to the
 * platform service.
 */
package app.actions;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galratec.sandbox.Utils.PopupManager;
import com.galratec.sandbox.actors.PremiumDialog;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppServices;

public class PremiumClickListener extends ClickListener {
    private final Stage stage;
    private final PopupManager premiumCallback;

    public PremiumClickListener(PopupManager premiumCallback, Stage stage) {
        this.premiumCallback = premiumCallback;
        this.stage = stage;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // A fresh dialog is built on every click, so no dialog state carries over between clicks.
        PremiumDialog dialog = new PremiumDialog();
        if (dialog.canRetrivePrice()) {
            premiumCallback.pushWithAdCheck(dialog);
            dialog.show(stage, false);
        } else {
            AppServices.platform.setProfile(Translations.get("PREMIUM_DIALOG_CONTENT_LINE_ERROR"));
        }
    }
}
