/*
 * Builds a group that takes no touches: a square coin image at the left, sized from the height,
 * and a left-aligned count label filling the rest. The label's font scale is fitted once, at
 * construction.
 */
package ui.buttons;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.SmoothLabel;

import app.attrs.AppGame;

/**
 * The coin icon with the user's coin count beside it.
 */
public class CoinCountLabel extends Group {
    private final SmoothLabel countLabel;

    public CoinCountLabel(String count, float width, float height) {
        setSize(width, height);
        setTouchable(Touchable.disabled);
        Image coin = new Image(AppGame.getCurrentSession().getSkin().getDrawable("coin"));
        coin.setScaling(Scaling.fit);
        // The coin is 80% of the height and centred vertically: with height 50 it spans y 5 to 45
        // and is 40 wide.
        coin.setBounds(0, height * 0.1f, height * 0.8f, height * 0.8f);
        addActor(coin);
        countLabel = new SmoothLabel(count, AppGame.getCurrentSession().getSkin(), "default");
        countLabel.setAlignment(Align.left);
        // The label starts one full height from the left, which leaves a gap after the coin.
        // Example: width 200 and height 50 put the label at x 50, 150 wide.
        countLabel.setBounds(height, 0, width - height, height);
        // The scale is fitted only here, so a longer text set later through getCountLabel keeps
        // this scale.
        countLabel.setFontScale(TextScaleUtils.fitScaleToLabel(countLabel));
        addActor(countLabel);
    }

    public Label getCountLabel() {
        return countLabel;
    }
}
