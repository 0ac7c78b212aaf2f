/*
 * Lays out a fixed panel that EventCard shows for unlocked events in place of a countdown: from
 * left to right, a purple-tinted nine-patch background, a time-left icon, the translated time-left
 * text and an infinity icon. Nothing in it changes after show.
 */
package mapui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import com.galratec.sandbox.actors.SmoothLabel;
import com.galratec.sandbox.tools.Translations;

import layout.AutoFontScaleLayout;
import layout.LayoutGroup;
import layout.Layouts;
import layout.PositionLayout;

public class TimeLeftPanel extends LayoutGroup {
    private final Skin skin;

    public TimeLeftPanel(Skin skin) {
        this.skin = skin;
    }

    @Override
    protected void show() {
        NinePatchDrawable nine = new NinePatchDrawable(skin.getPatch("box_bottom"));
        Actor background = new Image(nine);
        background.setName("background");
        addLayoutActor(background, Layouts.fillParent(background));

        // Tinting after the image is added still works, because the image draws with its actor
        // colour.
        background.setColor(skin.getColor("purple"));

        Image time_left = new Image(skin.getDrawable("time_left"));
        // The icon is a square half the panel height on a side, 10% in from the left and 25% up,
        // so it is vertically centred.
        addLayoutActor(time_left, new PositionLayout(time_left)
                .setWidth(Value.percentHeight(0.5f))
                .setHeight(Value.percentHeight(0.5f))
                .setX(Value.percentWidth(0.1f))
                .setY(Value.percentHeight(0.25f)));
        Label describe = new SmoothLabel(Translations.get("EVENT_TIME_LEFT"), skin, "light");
        describe.setAlignment(Align.left);
        // The text spans 23% to 63% of the width, between the icon and the infinity sign.
        addLayoutActor(describe, new AutoFontScaleLayout(describe)
                .setWidth(Value.percentWidth(0.4f))
                .setHeight(Value.percentHeight(0.5f))
                .setX(Value.percentWidth(0.23f))
                .setY(Value.percentHeight(0.25f)));

        Image infinity = new Image(skin.getDrawable("infinity"));
        // The infinity square is 80% of the height and placed 10% up, so it is also centred; it
        // starts at 68% of the width.
        addLayoutActor(infinity, new PositionLayout(infinity)
                .setWidth(Value.percentHeight(0.8f))
                .setHeight(Value.percentHeight(0.8f))
                .setX(Value.percentWidth(0.68f))
                .setY(Value.percentHeight(0.1f)));
    }
}
