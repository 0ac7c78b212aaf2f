/*
 * Shows a bottom box with either a countdown for an event or an ended message once the event is no
 * longer active. show builds the actors once and picks the countdown or the ended layout from the
 * Expiry state. update is meant to be called repeatedly: it refreshes the countdown text and tints
 * the background once the event is expiring soon. When the event stops being active, update calls
 * reset. The dimmed and ended flags keep the tint and the reset from running more than once.
 */
package mapui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.actors.SmoothLabel;
import com.galratec.sandbox.tools.Translations;

import app.banners.Expiry;

import layout.AutoFontScaleLayout;
import layout.LayoutGroup;
import layout.Layouts;
import layout.PositionLayout;
import layout.ValueOps;

public class EventTimerPanel extends LayoutGroup {

    protected final Skin skin;
    protected final Expiry eventState;
    protected Image background;
    protected SmoothLabel timeLabel;
    private boolean dimmed;
    private boolean ended;

    /**
     * Background tint while the event is expiring soon; otherwise the skin's dark color is used.
     */
    private final Color dimColor = Color.SCARLET;


    public EventTimerPanel(Skin skin, Expiry eventState) {
        this.skin = skin;
        this.eventState = eventState;
        NinePatchDrawable boxDrawable = new NinePatchDrawable(skin.getPatch("box_bottom"));
        this.background = new Image(boxDrawable);
    }

    // Splits the remaining minutes into days, hours and minutes
    protected String formatTimeLeft(int minutesLeft){
        // For 1530 minutes: d = 1, h = (1530 % 1440) / 60 = 90 / 60, floored to 1, and m = 1530 %
        // 60 = 30. The result is the label followed by 1D 1H, because minutes are dropped once
        // days are shown.
        int d = (int) Math.floor((float) minutesLeft / 1440);
        int h = (int) Math.floor((minutesLeft % 1440) / (float) 60);
        int m = (int) Math.floor((minutesLeft % 60));
        String tl = Translations.get("EVENT_TIME_LEFT");
        // Only the two largest units are shown, and a panel with under an hour left shows minutes
        // alone.
        if(d > 0) return String.format("%s %dD %dH",tl,d,h);
        if(h > 0) return String.format("%s %dH %dmin",tl,h,m);
        return String.format("%s %d min",tl,m);
    }

    protected String endedText() {
        return Translations.get("EVENT_ENDED");
    }

    /**
     * Adds the background as a fill-parent actor and colors it from the current expiry state. show
     * calls it first, so the background is added before the icon and label.
     */
    protected void applyColors(){
        if(background != null) {
            addLayoutActor(background, Layouts.fillParent(background));
            if(eventState.isExpiringSoon()) background.setColor(dimColor);
            else background.setColor(skin.getColor("dark"));
        }
    }

    public void update(){
        // Does nothing before the panel is ready or after the one-time end handling has run.
        if(!ended && isReady()){
            if(eventState.isExpiringSoon() && !dimmed){
                // Without a background, dimmed stays false, so this check simply repeats on each
                // call.
                if(background != null){
                    background.setColor(dimColor);
                    dimmed = true;
                }
            }
            if(!eventState.isActive() && !ended){
                // Once the event is inactive, the panel is reset and the method returns without
                // writing the countdown text.
                reset();
                ended = true;
                return;
            }
            if(timeLabel != null){
              timeLabel.setText(formatTimeLeft(eventState.minutesLeft()));
              // The layouts are rerun after the text changes so the auto-scaled label fits its new
              // text.
              sizeChanged();

            }
        }
    }

    @Override
    protected void show() {
        applyColors();
        // Active events get an icon and a left-aligned countdown. The icon is 70% of the height
        // wide and starts at 10% of the width. The label therefore starts at 12% of the width plus
        // 70% of the height, just past the icon.
        if (eventState.isActive()) {
            Image icon = new Image(skin.getDrawable("time_left"));
            addLayoutActor(icon, new PositionLayout(icon)
                    .setWidth(Value.percentHeight(0.7f))
                    .setHeight(Value.percentHeight(0.7f))
                    .setX(Value.percentWidth(0.1f))
                    .setY(Value.percentHeight(0.15f)));

            timeLabel = new SmoothLabel(formatTimeLeft(eventState.minutesLeft()), skin, "light");
            timeLabel.setAlignment(Align.left);
            addLayoutActor(timeLabel, new AutoFontScaleLayout(
                    timeLabel)
                    .setWidth(Value.percentWidth(0.6f))
                    .setHeight(Value.percentHeight(0.7f))
                    .setX(ValueOps.sum(Value.percentWidth(0.12f), Value.percentHeight(0.7f)))
                    .setY(Value.percentHeight(0.15f))
            );
        } else {
            // Ended events get only a centered message spanning 80% of the width.
            timeLabel = new SmoothLabel(endedText(), skin, "light");
            timeLabel.setAlignment(Align.center);
            addLayoutActor(timeLabel, new AutoFontScaleLayout(
                            timeLabel)
                            .setWidth(Value.percentWidth(0.8f))
                            .setHeight(Value.percentHeight(0.5f))
                            .setX(Value.percentWidth(0.1f))
                            .setY(Value.percentHeight(0.25f))
            );
        }
    }

}
