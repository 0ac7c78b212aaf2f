/*
 * Base for scene2d buttons drawn as a stretched "bubble" nine-patch behind a label that subclasses
 * build in createContent. The constructor sizes the background and the group before it calls
 * createContent, so styleContent can lay out the label against the final width and height. Each
 * draw then tints the background according to the click listener's pressed state.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.attrs.AppGame;

public abstract class BubbleButton extends Group {
    protected final Image background;
    protected final SmoothLabel content;
    protected final ClickListener clickListener;
    protected Color baseColor = AppGame.getCurrentSession().getSkin().getColor("light_blue");
    /**
     * Computed once at creation as the initial baseColor moved 20% toward black; setBaseColor does
     * not recompute it.
     */
    Color pressedColor = baseColor.cpy().lerp(Color.BLACK, 0.2f);

    public BubbleButton(String text,
                        float buttonWidth,
                        float buttonHeight,
                        com.galratec.sandbox.Utils.FontScaleSync labelSync) {
        TextureRegion bubbleRegion = loadBubbleRegion();
        float pixelSize = bubbleRegion.getRegionWidth();
        float heightRatio = buttonHeight / bubbleRegion.getRegionHeight();
        // The left and right caps are 41.8% of the region width and the top and bottom caps are
        // zero, so only horizontal stretching keeps the rounded ends. The drawn cap widths are
        // then scaled by the height ratio. Example: a 100x100 region on a 50-high button gives
        // patch 41, with caps drawn 20.5 wide.
        int patch = (int) (pixelSize * 0.418f);
        NinePatch np = new NinePatch(bubbleRegion,
                patch, patch,
                0, 0);
        np.setLeftWidth(patch * heightRatio);
        np.setRightWidth(patch * heightRatio);
        background = new Image(np);
        background.setColor(AppGame.getCurrentSession().getSkin().getColor("light_blue"));
        background.setSize(buttonWidth, buttonHeight);
        background.setPosition(0f, 0f);
        addActor(background);
        setSize(buttonWidth, buttonHeight);
        // createContent runs while the superclass constructor is still executing, so subclass
        // fields are not yet initialized when it is called.
        content = createContent(text);
        if (labelSync != null) labelSync.addLabel(content);
        addActor(content);
        clickListener = new ClickListener();
        addListener(clickListener);
    }

    protected TextureRegion loadBubbleRegion() {
        return new TextureRegion(AppGame.getCurrentSession().getSkin().getRegion("bubble"));
    }

    protected abstract SmoothLabel createContent(String text);

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // This replaces the tint set in the constructor on every frame, so baseColor and
        // pressedColor decide what is shown.
        if (clickListener.isPressed()) background.setColor(pressedColor);
        else background.setColor(baseColor);
        super.draw(batch, parentAlpha);
    }

    public void setBaseColor(Color baseColor) {
        this.baseColor = baseColor;
        background.setColor(baseColor);
    }

    public void playBounce() {
        // Returns while any action is running, so repeated calls cannot stack offsets and leave
        // the button displaced.
        if (this.getActions().size != 0) {
            return;
        }
        // Moves down a quarter of the height, up half, then down a quarter, for a net move of zero
        // over 0.3 s. At height 80 the steps are -20, +40 and -20.
        float deltaY = -getHeight() / 4f;
        addAction(Actions.sequence(Actions.moveBy(0f, deltaY, 0.1f, Interpolation.smoother),
                Actions.moveBy(0f, getHeight() * 2f / 4, 0.1f, Interpolation.smoother),
                Actions.moveBy(0f, -getHeight() / 4f, 0.1f, Interpolation.smoother)));
    }

    protected void styleContent(SmoothLabel label) {
        // The label box is 85% by 40% of the button and is centred; the font scale is then fitted
        // to that box.
        label.setSize(getWidth() * 0.85f, getHeight() * 0.4f);
        label.setPosition(getWidth() * 0.5f, getHeight() * 0.5f, Align.center);
        label.setFontScale(com.galratec.sandbox.Utils.TextScaleUtils.fitScaleToLabel(label));
    }
}
