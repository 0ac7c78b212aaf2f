/*
 * Opens the reload confirmation on each click: it builds a Dialog2 with translated text, wires its
 * yes button to the reset listener, and posts the dialog to the event bus wrapped in an
 * ActorHolder.
 */
package ui.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galratec.sandbox.actors.Dialog2;
import com.galratec.sandbox.tools.Translations;

import app.events.ActorHolder;
import eventbus.EventBus;

class ReloadClickListener extends ClickListener {

    final ReloadButtonPanel panel;

    ReloadClickListener(ReloadButtonPanel panel) {
        this.panel = panel;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        final Dialog2 dialog = new Dialog2(Translations.get("COLORING_SCREEN_RELOAD_DIALOG_CONTENT"));
        // Passing this listener lets the confirm step reach the panel and its MapLauncher.
        dialog.getYes().addListener(new ConfirmResetClickListener(this, dialog));
        EventBus.post(new ActorHolder(dialog));
    }
}
