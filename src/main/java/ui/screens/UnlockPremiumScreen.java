/*
 * Shows a stretched "button_unlock_premium" nine-patch with a centered, auto-scaled "Unlock with
 * premium" label on top.
 */
package ui.screens;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.actors.SmoothLabel;

import app.attrs.AppGame;

import layout.AutoFontScaleLayout;
import layout.LayoutGroup;
import layout.Layouts;

public class UnlockPremiumScreen extends LayoutGroup {


    private void addLockIcon() {
        // The NinePatch arguments are left, right, top and bottom. Corners 100 pixels wide and 30
        // pixels tall keep their size, while the middle stretches to fill the parent.
        NinePatch patch = new NinePatch(AppGame.getCurrentSession().getAtlas().findRegion("button_unlock_premium"), 100, 100, 30, 30);
        NinePatchDrawable drawable = new NinePatchDrawable(patch);
        Image icon = new Image(drawable);
        icon.setScaling(Scaling.fill);
        addLayoutActor(icon, Layouts.fillParent(icon));
    }

    @Override
    protected void show() {
        addLockIcon();
        final SmoothLabel option = new SmoothLabel("Unlock with premium",
                AppGame.getCurrentSession().getSkin(), "white");
        option.setPosition(0, 0);
        // The label box is .8 of the width and .5 of the height, positioned at the middle with
        // center alignment. AutoFontScaleLayout governs the font scale.
        addLayoutActor(option, new AutoFontScaleLayout(option)
                .setWidth(Value.percentWidth(.8f))
                .setHeight(Value.percentHeight(.5f))
                .setX(Value.percentWidth(.5f))
                .setY(Value.percentHeight(.5f))
                .setAlignment(Align.center));
    }

}
