/*
 * Assembles the HUD progress slider from atlas regions, with a range of 0 to the controller's item
 * count and a value equal to the completed count. Layers are added in order: a stretched
 * background, a tinted nine-patch knob, an end cap past the right edge, and a counter above the
 * bar, each later actor drawing over the earlier ones. Sizes and offsets are layout Values, so
 * they are recomputed as the bar's size changes.
 */
package app.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import app.module.MapController;
import layout.Layouts;
import layout.PositionLayout;
import layout.ValueOps;

public class ProgressBarBuilder {
    private final TextureAtlas atlas;
    private final MapController model;
    private final Color accentColor = Color.valueOf("00d589");

    public ProgressBarBuilder(TextureAtlas atlas, MapController model) {
        this.atlas = atlas;
        this.model = model;
    }

    public ProgressSlider build() {
        // The value is read once here, so later progress must be pushed into the returned slider
        // by other code.
        ProgressSlider progress = new ProgressSlider(0f, model.getItemCount());
        progress.setValue(model.countCompleted());

        Image bg = new Image(atlas.findRegion("progressbar"));
        progress.addLayoutActor(bg, Layouts.fillParent(bg));

        // Left and right borders of 14 pixels and none at top or bottom, so widening the knob
        // stretches only its middle and keeps the rounded ends intact.
        NinePatchDrawable knobDrawable = new NinePatchDrawable(new NinePatch(atlas.findRegion("knob"), 14, 14, 0, 0));
        Actor knob = new Image(knobDrawable);
        knob.setName("knob");
        knob.setColor(accentColor);
        // Added with addActor rather than addLayoutActor, so this builder gives the knob no layout
        // bounds.
        progress.addActor(knob);

        Image bgEnd = new Image(atlas.findRegion("progressbar_end"));
        bgEnd.setScaling(Scaling.fit);
        // For a 600x12 bar, this gives a 24x24 cap with its bottom-left corner at x = 600 - 6 =
        // 594 and y = -3.6, so it hangs past the right end and slightly below the bar.
        progress.addLayoutActor(bgEnd, new PositionLayout(bgEnd)
                .setWidth(Value.percentHeight(2f))
                .setHeight(Value.percentHeight(2f))
                .setAlignment(Align.bottomLeft)
                .setX(ValueOps.sum(Value.percentWidth(1), Value.percentHeight(-0.5f)))
                .setY(Value.percentHeight(-0.3f))
        );

        Actor counter = new ProgressCounter(atlas);
        counter.setName("counter");
        // Centre-aligned at half the width and two heights up; for a 600x12 bar, this gives a
        // 30x30 counter centred at (300, 24).
        progress.addLayoutActor(counter, new PositionLayout(counter)
                .setWidth(Value.percentHeight(2.5f))
                .setHeight(Value.percentHeight(2.5f))
                .setX(Value.percentWidth(0.5f))
                .setY(Value.percentHeight(2f))
                .setAlignment(Align.center)
        );

        return progress;
    }

}
