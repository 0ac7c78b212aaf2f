/*
 * Runs when the reset dialog's yes button is clicked. It replaces the dialog text with a progress
 * message, hides both buttons, and starts the panel's MapLauncher on a new thread.
 */
package ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galratec.sandbox.actors.Dialog2;

import app.flow.MapLauncher;

class ConfirmResetClickListener extends ClickListener {

    final ReloadClickListener reloadListener;
    final Dialog2 dialog;

    ConfirmResetClickListener(ReloadClickListener reloadListener, Dialog2 dialog) {
        this.reloadListener = reloadListener;
        this.dialog = dialog;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // The dialog changes go through postRunnable so they run on the render thread. Hiding both
        // buttons stops a second confirmation while the reset runs.
        Gdx.app.postRunnable(() -> {
            dialog.setText("The map is being reset...");
            dialog.getYes().setVisible(false);
            dialog.getNo().setVisible(false);
            // Reaches the launcher through the reload listener's panel, using the package-level
            // accessor.
            final MapLauncher mapResetter = ReloadButtonPanel.getMapResetter(reloadListener.panel);
            // The reset runs on its own thread.
            new Thread(mapResetter::startMap).start();
        });
    }
}
