/*
 * Wraps a new StyledButton as main in an elliptical ButtonNumber. The button's colour and text
 * colour come from a ColorState, with white text on dark colours and black text otherwise. An
 * optional background image grows to 110% of the button and is drawn only while main is checked.
 * showFinish clears the number text and shows a centred finish image at half size. With animation,
 * the image grows there from a small mark over one second, and setCount(0) is called.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.galratec.sandbox.Utils.ColorState;
import com.galratec.sandbox.Utils.HslColors;

import app.attrs.AppGame;

/**
 * Number button that can lay a "finish" mark over its StyledButton and show a background image
 * while checked.
 */
public class FinishableNumberButton extends ButtonNumber {
    Image finishImage;
    private ColorState item;
    Image backgroundImage;
    /**
     * setTint copies the colour into this instance, so a later change to the caller's Color object
     * does not affect it.
     */
    private final Color tint = new Color();
    private int count = 0;

    public FinishableNumberButton(String label, Skin skin, String styleName) {
        // The label text, skin and style name go to the new StyledButton. Count 0 and ELLIPSE go
        // to ButtonNumber.
        super(new StyledButton(label, skin, styleName), 0, ButtonNumber.TYPE.ELLIPSE);

        setUp();
    }

    private void layoutFinishImage() {
        // The mark is half the size of the button and centred. For example, 100 × 100 gives 50 ×
        // 50 at (25, 25).
        finishImage.setSize(getWidth() * 0.5f, getHeight() * 0.5f);
        finishImage.setPosition(getWidth() * 0.25f, getHeight() * 0.25f);
    }

    public void setImageRegion(TextureRegion texture) {
        // Any previous background image is removed, so at most one is attached.
        if (backgroundImage != null) backgroundImage.remove();
        backgroundImage = new Image(texture);
        backgroundImage.setPosition(0, 0);
        addActor(backgroundImage);
    }

    public void setItem(ColorState item) {
        this.item = item;

        main.setColor(item.getCurrent());

        // Dark colours get white text and light colours get black text, to keep the number
        // readable.
        if (HslColors.isDark(item.getCurrent())) {
            ((StyledButton) main).getTextLabel().setColor(Color.WHITE);
        } else {
            ((StyledButton) main).getTextLabel().setColor(Color.BLACK);
        }

        // Calls super.setColor, not the overridden setColor, because the text colour was already
        // chosen above.
        super.setColor(item.getCurrent());


    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Visibility is re-evaluated on every frame, so the background follows the checked state
        // without extra listeners.
        if (backgroundImage != null) backgroundImage.setVisible(main.isChecked());
        super.draw(batch, parentAlpha);
    }

    public void setTint(Color c) {
        tint.set(c);
    }

    public void showFinish(boolean v, boolean useAnimation) {
        if (finishImage == null) {
            // The finish image is created on the first call only and does not take input, so
            // clicks pass through to the button.
            finishImage = new Image(AppGame.getCurrentSession().getSkin().getDrawable("finish"));
            finishImage.setTouchable(Touchable.disabled);
            addActor(finishImage);
        }

        layoutFinishImage();


        if (v) ((StyledButton) getButton()).getTextLabel().setText("");

        finishImage.setVisible(v);

        if (v && useAnimation) {
            // The animation starts at 10% size near the centre, then grows to 50% at (25%, 25%)
            // over one second.
            finishImage.setPosition(getWidth() * 0.45f, getHeight() * 0.25f);
            finishImage.setSize(getWidth() * 0.1f, getHeight() * 0.1f);
            // Animate the finish mark into its resting place
            finishImage.addAction(Actions.parallel(
                    Actions.sizeTo(
                            getWidth() * 0.5f,
                            getHeight() * 0.5f,
                            1.0f
                    ),
                    Actions.moveTo(
                            getWidth() * 0.25f,
                            getHeight() * 0.25f,
                            1.0f
                    )
            ));
            setCount(0);
        }
    }

    @Override
    public Button getButton() {
        return main;
    }

    @Override
    public Color getColor() {
        // Returns the item's original colour rather than the colour last set. setItem must have
        // run first.
        return item.getOriginal();
    }

    @Override
    public void setColor(Color c) {

        super.setColor(c);
        main.setColor(c);

        if (HslColors.isDark(c)) {
            ((StyledButton) main).getTextLabel().setColor(Color.WHITE);
        } else {
            ((StyledButton) main).getTextLabel().setColor(Color.BLACK);
        }

    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        if (backgroundImage != null) {
            // The background image is enlarged to 110% and shifted back by 5% each way so it stays
            // centred. For example, 100 becomes 110 at −5.
            backgroundImage.setSize(getWidth() * 1.1f, getHeight() * 1.1f);
            backgroundImage.setPosition(-getWidth() * 0.05f, -getHeight() * 0.05f);
        }

        // Layout is skipped while the grow animation runs, so a resize does not cut it short.
        if (finishImage != null && !finishImage.hasActions()) {
            layoutFinishImage();
        }
    }
}
