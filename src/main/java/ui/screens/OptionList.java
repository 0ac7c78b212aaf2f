/*
 * Lays out one skin label and one "btnq" icon per item in equal vertical bands, sizing everything
 * as fractions of the group's own width and height. The labels are registered with a FontScaleSync
 * tracker.
 */
package ui.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.Utils.FontScaleSync;
import com.galratec.sandbox.actors.SmoothLabel;

import app.attrs.AppGame;

import layout.LayoutGroup;
import layout.PositionLayout;

/**
 * Presents a list of options with a label and an icon.
 */
public class OptionList extends LayoutGroup {


    // Manages all labels and adjusts font scale.
    private final FontScaleSync tracker = new FontScaleSync();

    // Displayed list items.
    private final String[] items;


    public OptionList(String[] items) {
        this.items = items;
    }

    @Override
    protected void show() {
        final float labelYTotal = 1.f;
        final int labelCount = items.length;
        // Each item gets an equal share of the height. With 4 items that share is .25, and the
        // first center sits at .125.
        final float labelFraction = labelYTotal / labelCount;
        final float labels0Y = labelFraction * .5f;
        // The icon side is .2 of one band, measured from the group's height on both axes so the
        // icon stays square. With 4 items this is .05 of the height.
        final float iconWidthScale = .2f;

        for (int i = 0; i < items.length; i++) {
            final SmoothLabel label = new SmoothLabel(items[i],
                    AppGame.getCurrentSession().getSkin(), "white");
            tracker.addLabel(label);
            // Counted from the top. Item 0 of 4 lands at Y = 1 - .125 = .875 of the height, and
            // item 3 at .125.
            final float labelY = labels0Y + i * labelFraction;
            Image icon = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btnq"));


            addLayoutActor(icon,  new PositionLayout(icon)
                    .setWidth(Value.percentHeight(iconWidthScale * labelFraction))
                    .setHeight(Value.percentHeight( iconWidthScale * labelFraction))
                    .setX(Value.percentWidth(.05f))
                    .setY(Value.percentHeight(1 - labelY))
                    .setAlignment(Align.center));

            addLayoutActor(label, new PositionLayout(label)
                    .setWidth(Value.percentWidth(.9f))
                    .setX(Value.percentWidth(.9f * .5f + .1f))
                    .setHeight(Value.percentHeight(labelFraction))
                    .setY(Value.percentHeight(1 - labelY))
                    .setAlignment(Align.center));
        }
    }
}
