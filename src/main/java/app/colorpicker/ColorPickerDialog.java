/*
 * Wraps VisUI's ColorPicker so that every listener call first passes through track, which records
 * the colour in current for the Add button. track first wraps the constructor's listener; setting
 * a change or finish listener replaces that with forwardBoth, which calls both. Keyboard focus
 * follows visibility through setStage and setVisible, and fadeOut only hides the window.
 */
package app.colorpicker;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.kotcrab.vis.ui.VisUI;
import com.kotcrab.vis.ui.widget.VisTextButton;
import com.kotcrab.vis.ui.widget.color.ColorPicker;
import com.kotcrab.vis.ui.widget.color.ColorPickerListener;

/**
 * VisUI's colour picker window. It hides instead of leaving the stage, so one instance is shown
 * again and again. With an add listener set, an extra button hands the picked colour to it.
 */
public class ColorPickerDialog extends ColorPicker {
    /**
     * The colour last reported to a listener or set through setColor; the Add button hands out a
     * copy of it.
     */
    private final Color current = new Color(Color.WHITE);
    private final VisTextButton addButton;
    private ColorPickerListener addListener;
    private ColorPickerListener changeListener;
    private ColorPickerListener finishListener;

    public ColorPickerDialog() {
        this(null);
    }

    public ColorPickerDialog(ColorPickerListener listener) {
        // loadSkin runs before super because ColorPicker's constructor needs the skin, and a call
        // in the argument list is the only code Java allows ahead of super.
        super(loadSkin(listener));
        // Wrapped even when null, so current is still tracked.
        setListener(track(listener));
        addButton = new VisTextButton("Add", new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (addListener != null) {
                    addListener.finished(new Color(current));
                }
                // Ends in fadeOut, which here only hides the window.
                fadeOut();
            }
        });
        // Hidden until setAddListener gets a non-null listener.
        addButton.setVisible(false);
        // A new table row puts the button under the picker's own content, aligned right.
        row();
        add(addButton).right().pad(4);
    }

    // The window needs VisUI's skin, which may not be loaded yet when the first dialog is built.
    private static ColorPickerListener loadSkin(ColorPickerListener listener) {
        if (!VisUI.isLoaded()) {
            VisUI.load();
        }
        return listener;
    }

    // Keeps the picked colour for the add button, then passes every call on.
    private ColorPickerListener track(final ColorPickerListener listener) {
        return new ColorPickerListener() {
            @Override
            public void canceled(Color oldColor) {
                // On cancel, current goes back to the colour the picker started with.
                current.set(oldColor);
                if (listener != null) listener.canceled(oldColor);
            }

            @Override
            public void changed(Color newColor) {
                current.set(newColor);
                if (listener != null) listener.changed(newColor);
            }

            @Override
            public void reset(Color previousColor, Color newColor) {
                current.set(newColor);
                if (listener != null) listener.reset(previousColor, newColor);
            }

            @Override
            public void finished(Color newColor) {
                current.set(newColor);
                if (listener != null) listener.finished(newColor);
            }
        };
    }

    @Override
    public void setColor(Color color) {
        super.setColor(color);
        // The window's constructors may set a colour before this class's fields exist.
        if (current != null) current.set(color);
    }

    public void setInitialColor(Color color) {
        setColor(color);
    }

    public void setChangeListener(ColorPickerListener listener) {
        changeListener = listener;
        // Rebuilds the wrapper around both listeners, so setting one keeps the other, while the
        // constructor's listener is dropped.
        setListener(track(forwardBoth()));
    }

    public void setFinishListener(ColorPickerListener listener) {
        finishListener = listener;
        setListener(track(forwardBoth()));
    }

    // Passes every call on to both the change and the finish listener.
    private ColorPickerListener forwardBoth() {
        // Reads the fields at call time, so the listeners set last are the ones called.
        return new ColorPickerListener() {
            @Override
            public void canceled(Color oldColor) {
                // The change listener always hears first, then the finish listener.
                if (changeListener != null) changeListener.canceled(oldColor);
                if (finishListener != null) finishListener.canceled(oldColor);
            }

            @Override
            public void changed(Color newColor) {
                if (changeListener != null) changeListener.changed(newColor);
                if (finishListener != null) finishListener.changed(newColor);
            }

            @Override
            public void reset(Color previousColor, Color newColor) {
                if (changeListener != null) changeListener.reset(previousColor, newColor);
                if (finishListener != null) finishListener.reset(previousColor, newColor);
            }

            @Override
            public void finished(Color newColor) {
                if (changeListener != null) changeListener.finished(newColor);
                if (finishListener != null) finishListener.finished(newColor);
            }
        };
    }

    public void setAddListener(ColorPickerListener listener) {
        addListener = listener;
        // The button shows only while there is a listener to take its colour; passing null hides
        // it again.
        addButton.setVisible(listener != null);
    }

    public void setTitle(String title) {
        getTitleLabel().setText(title);
    }

    // The window takes the stage's keyboard focus when added, and its escape listener then takes
    // the back key. The focus follows visibility: shown, back closes the picker; hidden, back
    // reaches the screen.
    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // Only a hidden window gives up focus here; a visible one keeps what super gave it.
        if (stage != null && !isVisible()) stage.unfocus(this);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Without a stage there is no focus to move; setStage handles focus once the window is
        // added.
        if (getStage() != null) {
            if (visible) getStage().setKeyboardFocus(this);
            else getStage().unfocus(this);
        }
    }

    @Override
    public void fadeOut(float time) {
        // The time is ignored: hiding goes through setVisible, which also drops the keyboard
        // focus.
        setVisible(false);
    }
}
