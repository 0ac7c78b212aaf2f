/*
 * Counts a time down each frame and shows it either as hours, minutes and seconds or as minutes
 * and seconds. act lowers remainingSeconds by the frame delta and calls refreshText only when the
 * rounded whole seconds change. The prefix and format setters also refresh the text, but only when
 * the new value differs.
 */
package app.ui2;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.galratec.sandbox.actors.SmoothLabel;

public class CountdownLabel extends SmoothLabel {
    protected float remainingSeconds = 0;
    protected int roundedSeconds = 0;
    boolean useHours = true;
    protected String prefix = "";

    public CountdownLabel(CharSequence text, Skin skin, String fontName) {
        super(text, skin, fontName);
        refreshText();
    }

    private void showMinutes() {
        int seconds = Math.round(roundedSeconds % 60);
        // roundedSeconds is an int, so the division already truncates; for example, 125 seconds
        // shows 2min 5s.
        int minutes = Math.round(roundedSeconds / 60);
        setText(String.format("%s%dmin %ds", this.prefix, minutes, seconds));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Once the remaining time is below zero the countdown stops updating.
        if (remainingSeconds < 0)
            return;
        remainingSeconds -= delta;
        if (Math.round(remainingSeconds) != roundedSeconds) {
            roundedSeconds = Math.round(remainingSeconds);
            refreshText();
        }
    }

    public void setPrefix(String prefix) {
        if (!this.prefix.equals(prefix)) {
            this.prefix = prefix;
            refreshText();
        }
    }

    public void setUseHours(boolean value) {
        if (this.useHours != value) {
            this.useHours = value;
            refreshText();
        }
    }

    public void showHours() {
        int seconds = Math.round(roundedSeconds % 60);
        // For example, 3725 seconds gives 1h 2min 5s.
        int minutes = (int) Math.floor(roundedSeconds / 60 % 60);
        int hours = (int) Math.floor(roundedSeconds / 3600);
        setText(String.format("%s%dh %dmin %ds", this.prefix, hours, minutes, seconds));
    }

    protected void refreshText() {
        if (useHours)
            showHours();
        else
            showMinutes();
    }


}
