/*
 * A group that shows the bubble_arrow skin region, optionally flipped vertically, fitted into w ×
 * h, with a FitLabel placed over the fitted image area.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

import app.attrs.AppGame;

public class SpeechBubble extends Group {

    private final FitLabel button;


    public SpeechBubble(String text, float w, float h, boolean flip) {

        TextureRegion reg =null;
        if (flip) {
            reg = new TextureRegion(AppGame.getCurrentSession().getSkin().getRegion("bubble_arrow"));
            reg.flip(false, true);

        }else{
            reg = new TextureRegion(AppGame.getCurrentSession().getSkin().getRegion("bubble_arrow"));
        }

        Image arrowImage = new Image(reg);

        arrowImage.setScaling(Scaling.fit);
        arrowImage.setSize(w,h);
        arrowImage.setPosition(0,0);

        addActor(arrowImage);

        // Size of the drawable after fit scaling. For example, 200 × 100 fitted into 300 × 300
        // gives 300 × 150.
        var arrowImageDims = Scaling.fit.apply(arrowImage.getDrawable().getMinWidth(), arrowImage.getDrawable().getMinHeight(),w,h);

        float buttonWidth =    arrowImageDims.x;
        float leftShift = buttonWidth*.1f;
        button = new FitLabel(buttonWidth-leftShift,  arrowImageDims.y,  .85f, .35f,  text, AppGame.getCurrentSession().getSkin(), "default");

        // The label is centred on the fitted image and shifted right by 10% of its width. For a
        // 300 × 300 bubble with a 300 × 150 image, that gives a 270-wide label at (30, 75).
        button.setPosition(w / 2 - arrowImageDims.x / 2+leftShift, h / 2 - arrowImageDims.y / 2);
        addActor(button);
        setSize(w, h);
    }

    public FitLabel getButton() {
        return button;
    }

}
