/*
 * Handles taps on the picker button. It records the tap source and ignores taps while the button
 * is disabled; otherwise it shows the panel's color picker dialog, building it on first use. The
 * listener also keeps the last confirmed color, which its PickerFinishedListener writes into the
 * color field.
 */
package app.ui3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galratec.sandbox.actors.SwapDisabledButton;

import app.attrs.AppServices;

import app.colorpicker.ColorPickerDialog;

class PickerClickListener extends ClickListener {
    final PickerPanel panel;
    final SwapDisabledButton pickerButton;
    final Color color = new Color(Color.WHITE);

    PickerClickListener(PickerPanel panel, SwapDisabledButton pickerButton) {
        this.panel = panel;
        this.pickerButton = pickerButton;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // The source is tracked before the disabled check, so taps on a disabled button are
        // counted too.
        AppServices.PictureRepository.trackSource("picker");
        if (pickerButton.isDisabled()) return;
        // The picker dialog is created lazily on first use and only shown again afterwards.
        if (PickerPanel.getColorPicker(panel) == null) {
            PickerPanel.setColorPicker(panel, new ColorPickerDialog(new PickerFinishedListener(this)));
            PickerPanel.getColorPicker(panel).setInitialColor(Color.CLEAR);
            PickerPanel.getColorPicker(panel).setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            // Stage insertion is posted to run on the render thread at the next frame, and toFront
            // then raises the full-screen dialog above the stage's other actors.
            Gdx.app.postRunnable(() -> {
                panel.getStage().addActor(PickerPanel.getColorPicker(panel));
                PickerPanel.getColorPicker(panel).toFront();
            });
        } else {
            PickerPanel.getColorPicker(panel).setVisible(true);
        }
    }
}
