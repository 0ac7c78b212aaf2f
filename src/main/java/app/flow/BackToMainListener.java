/*
 * Handles the back key by posting work to the render thread. That work closes the top popup of the
 * shared PopupManager; when closeTop reports that nothing was closed, it replaces the current
 * screen with a new MainScreen.
 */
package app.flow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.galratec.sandbox.Utils.PopupManager;
import com.galratec.sandbox.screens.MainScreen;

import app.attrs.AppGame;

public class BackToMainListener implements KeyEventListener {
    private final PopupManager gameState;

    public BackToMainListener(PopupManager gameState) {
        this.gameState = gameState;
    }

    private void goToMainScreen() {
        Gdx.app.postRunnable(() -> {
            // Popups take priority, so a BACK press while a popup is open never leaves the screen.
            if (!gameState.closeTop()) {
                AppGame game = AppGame.getInstance();
                game.setScreen(new MainScreen(false));
            }
        });
    }

    @Override
    public void onKey(int keyCode) {
        if (Input.Keys.BACK == keyCode) {
            goToMainScreen();
        }
    }
}
