/*
 * Finds the colour wheel's ring, knob and preview regions by name in skin/main.atlas, which the
 * current session's asset manager must already have loaded. Each call looks the region up again;
 * nothing is cached.
 */
package app.colorpicker;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.attrs.AppGame;

/**
 * The colour wheel's images, regions of the main atlas.
 */
abstract class ColorWheelAssets {

    private static TextureAtlas atlas() {
        return AppGame.getCurrentSession().getAssets().get("skin/main.atlas", TextureAtlas.class);
    }

    static TextureRegion getRingRegion() {
        return atlas().findRegion("color_wheel");
    }

    static TextureRegion getKnobRegion() {
        return atlas().findRegion("color_wheel_knob");
    }

    static TextureRegion getPreviewRegion() {
        return atlas().findRegion("color_wheel_preview");
    }
}
