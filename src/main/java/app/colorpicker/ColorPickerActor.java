/*
 * Builds its children in show, sized and placed by PositionLayout as fractions of the actor's
 * size, and keeps them in step with one ColorModel that the wheel also gets. The slider writes
 * brightness into the model. The model calls back onColorChanged, which moves the slider and
 * passes a copy of the base colour to the ColorPickerListener. setPickerColor may come before
 * show: the slider does not exist yet and is seeded from the model when it is built.
 */
package app.colorpicker;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.kotcrab.vis.ui.VisUI;
import com.kotcrab.vis.ui.widget.VisSlider;
import com.kotcrab.vis.ui.widget.VisTextButton;
import com.kotcrab.vis.ui.widget.color.ColorPickerListener;

import layout.LayoutGroup;
import layout.PositionLayout;

/**
 * Full-size picker made of the hue wheel, a brightness slider and an OK button. Every change is
 * reported through changed, OK through finished, after which the actor hides.
 */
public class ColorPickerActor extends LayoutGroup implements ColorModel.Listener, Disposable {
    private final ColorModel model = new ColorModel();
    private final ColorWheel wheel = new ColorWheel(model);
    /**
     * Null until show builds it, which onColorChanged checks for.
     */
    private VisSlider brightness;
    private ColorPickerListener listener;

    public ColorPickerActor() {
        // The background below uses VisUI's white drawable, so the skin is loaded here if nothing
        // has loaded it yet.
        if (!VisUI.isLoaded()) {
            VisUI.load();
        }
        model.addListener(this);
    }

    @Override
    protected void show() {
        Image background = new Image(VisUI.getSkin().getDrawable("white"));
        // Black at 60% alpha dims the screen behind the picker.
        background.setColor(0f, 0f, 0f, 0.6f);
        addLayoutActor(background, new PositionLayout(background)
                .setWidth(Value.percentWidth(1f))
                .setHeight(Value.percentHeight(1f)));

        // The height also uses percentWidth, so the wheel stays square at 60% of the actor's
        // width.
        addLayoutActor(wheel, new PositionLayout(wheel)
                .setWidth(Value.percentWidth(0.6f))
                .setHeight(Value.percentWidth(0.6f))
                .setX(Value.percentWidth(0.5f))
                .setY(Value.percentHeight(0.6f))
                .setAlignment(Align.center));

        brightness = new VisSlider(0f, 1f, 0.01f, false);
        // With programmatic events off, the setValue in onColorChanged does not fire the change
        // listener, so the slider and the model do not call each other in a loop.
        brightness.setProgrammaticChangeEvents(false);
        brightness.setValue(model.getBrightness());
        brightness.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                model.setBrightness(brightness.getValue());
            }
        });
        addLayoutActor(brightness, new PositionLayout(brightness)
                .setWidth(Value.percentWidth(0.6f))
                .setX(Value.percentWidth(0.5f))
                .setY(Value.percentHeight(0.3f))
                .setAlignment(Align.center));

        VisTextButton ok = new VisTextButton("OK", new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // A copy is handed out, so the receiver cannot change the model's colour.
                if (listener != null) listener.finished(new Color(model.getBaseColor()));
                setVisible(false);
            }
        });
        addLayoutActor(ok, new PositionLayout(ok)
                .setX(Value.percentWidth(0.5f))
                .setY(Value.percentHeight(0.15f))
                .setAlignment(Align.center));
    }

    public void setPickerColor(Color color) {
        model.setBaseColor(color);
    }

    public void setPickerListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onColorChanged(Color base, Color selected, float value) {
        if (brightness != null) brightness.setValue(value);
        // Runs for every model change, including those made by setPickerColor, so the listener
        // hears those too.
        if (listener != null) listener.changed(new Color(base));
    }

    @Override
    public void dispose() {
        wheel.dispose();
    }
}
