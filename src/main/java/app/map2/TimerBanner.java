/*
 * A colored variant of EventTimerPanel. While the inherited event state is active it shows a clock
 * icon and the minutes left; otherwise it shows a centered "ended" label. The skin, eventState,
 * timeLabel, formatTimeLeft and endedText members come from the parent class.
 */
package app.map2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.galratec.sandbox.actors.SmoothLabel;

import app.banners.Expiry;
import layout.AutoFontScaleLayout;
import layout.PositionLayout;
import layout.ValueOps;
import mapui.EventTimerPanel;

public class TimerBanner extends EventTimerPanel {

    private final Color color;

    public TimerBanner(Skin skin, Expiry expiry, Color color) {
        super(skin, expiry);
        this.color = color;
    }

    @Override
    protected void show() {
        Label.LabelStyle style = new Label.LabelStyle(skin.getFont("default"),
                color);
        if (eventState.isActive()) {
            // The icon is a square 0.7 of the height, placed at the left edge and centered
            // vertically (0.15 plus 0.7 plus 0.15).
            Image timeLeft = new Image(skin.getDrawable("time_left"));
            timeLeft.setColor(color);
            addLayoutActor(timeLeft, new PositionLayout(timeLeft).
                    setWidth(Value.percentHeight(0.7f)).
                    setHeight(Value.percentHeight(0.7f)).
                    setX(Value.percentWidth(0.00f)).
                    setY(Value.percentHeight(0.15f)));

            timeLabel = new SmoothLabel(formatTimeLeft(eventState.minutesLeft()), style);
            // Alignment 8 is Align.left.
            timeLabel.setAlignment(8);
            // The label starts 0.9 of the height from the left and spans the rest of the width. On
            // a 200 by 40 panel the icon is 28 by 28, and the label sits at x 36 with width 164
            // and height 36.
            addLayoutActor(timeLabel, new AutoFontScaleLayout(timeLabel)
                    .setWidth(ValueOps.subtract(Value.percentWidth(1f), Value.percentHeight(0.9f)))
                    .setHeight(Value.percentHeight(0.9f))
                    .setX(Value.percentHeight(0.9f))
                    .setY(Value.percentHeight(0.05f)));
        } else {
            timeLabel = new SmoothLabel(endedText(), style);
            // Alignment 1 centers the text, and a 5% inset is kept on each side.
            timeLabel.setAlignment(1);
            addLayoutActor(timeLabel, new AutoFontScaleLayout(timeLabel)
                    .setWidth(Value.percentWidth(0.9f))
                    .setHeight(Value.percentHeight(0.9f))
                    .setX(Value.percentWidth(0.05f))
                    .setY(Value.percentHeight(0.05f)));
        }
    }
}
