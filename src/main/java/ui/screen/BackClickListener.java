/*
 * Handles a click on the back panel by closing the topmost popup, or by opening a new MainScreen
 * when closeTop returns false.
 */
package ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galratec.sandbox.screens.MainScreen;

import app.attrs.AppGame;

class BackClickListener extends ClickListener {

    final BackButtonPanel panel;

    BackClickListener(BackButtonPanel panel) {
        this.panel = panel;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // Deferred with postRunnable, so the popup or screen change runs on the render thread
        // after the current input event is handled.
        Gdx.app.postRunnable(() -> {
            if(!BackButtonPanel.getProgressStore(panel).closeTop()) {
                AppGame.getInstance().setScreen(new MainScreen(false));
            }
        });
    }
}
