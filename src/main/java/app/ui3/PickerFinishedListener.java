/*
 * Copies the color confirmed in the picker dialog into the owning click listener at once and posts
 * the shared shadow color update to a later frame; a null color changes nothing.
 */
package app.ui3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.kotcrab.vis.ui.widget.color.ColorPickerAdapter;

import app.attrs.AppState;

class PickerFinishedListener extends ColorPickerAdapter {
    final PickerClickListener owner;

    PickerFinishedListener(PickerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void finished(Color newColor) {
        if (newColor != null) {
            owner.color.set(newColor);
            Gdx.app.postRunnable(() -> AppState.shadowColor.set(newColor));
        }
    }
}
