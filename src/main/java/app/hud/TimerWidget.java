/*
 * HUD widget that shows the minutes left on a Countdown, as a timer icon with a centred label over
 * it. show() builds both actors, and act() rewrites the label only when the rounded-up minute
 * count changes. It then calls sizeChanged() so the label's layout is recomputed for the new text.
 * act() does nothing until setTimerState supplies a countdown, and it needs show() to have created
 * timerLabel before that.
 */
package app.hud;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.actors.SmoothLabel;

import app.attrs.AppGame;
import app.maps.Countdown;
import layout.AutoFontScaleLayout;
import layout.LayoutGroup;
import layout.Layouts;

class TimerWidget extends LayoutGroup {
    private final TextureAtlas atlas;
    private Countdown countdown;
    private SmoothLabel timerLabel;
    private Image timerIcon;
    /**
     * Last minute count written to the label; -1 before the first update.
     */
    int lastMinute = -1;

    public TimerWidget(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    @Override
    public void act(float delta) {
        // Once the countdown expires, the label keeps the last text it was given.
        if (countdown == null || countdown.isExpired()) return;
        // Rounds up, so 61000 ms gives ceil(1.017) = 2 and 60000 ms gives 1; the label reads 1
        // only during the final minute.
        int remainingMin = (int) Math.ceil(countdown.getRemainingMillis() / 60000f);

        if (remainingMin != lastMinute) {
            lastMinute = remainingMin;
            timerLabel.setText(String.format("%d\nmin", remainingMin));
            // Re-runs layout because the new text may need a different font scale.
            sizeChanged();
        }
    }

    public void setTimerState(Countdown timer) {
        this.countdown = timer;
    }

    @Override
    protected void show() {
        super.show();

        timerIcon = new Image(atlas.findRegion("icon_timer")); timerIcon.setScaling(Scaling.fit);
        addLayoutActor(timerIcon, Layouts.fillParent(timerIcon));

        timerLabel = new SmoothLabel("", AppGame.getCurrentSession().getSkin(), "white");
        timerLabel.setAlignment(Align.center);
        // Label box is 70% of the widget in each direction, centred on the middle of the icon.
        addLayoutActor(timerLabel, new AutoFontScaleLayout(timerLabel)
                .setHeight(Value.percentHeight(0.7f))
                .setWidth(Value.percentWidth(0.7f))
                .setX(Value.percentWidth(0.5f))
                .setY(Value.percentHeight(0.5f))
                .setAlignment(Align.center)
        );
    }
}
