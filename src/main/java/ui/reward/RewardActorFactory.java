/*
 * Wraps a RewardDialog and forwards button creation and bubble display to it. Only the back button
 * is built here, from the session font and the session atlas's banner_button region rather than
 * the atlas passed in.
 */
package ui.reward;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galratec.sandbox.actors.StyledButton;

import app.attrs.AppGame;

public class RewardActorFactory {

    private final RewardDialog dialog;
    private final TextureAtlas atlas;

    public RewardActorFactory(RewardDialog dialog, TextureAtlas atlas) {
        this.dialog = dialog;
        this.atlas = atlas;
    }

    public StyledButton createBackButton() {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = AppGame.getCurrentSession().getFont();
        style.fontColor = Color.WHITE;
        style.up = new TextureRegionDrawable(AppGame.getCurrentSession().getAtlas().findRegion("banner_button"));
        // The caption is a fixed string and is not looked up through Translations.
        return new StyledButton("Back to map", style);
    }

    public Actor createAdRewardButton() {
        return dialog.createAdRewardButton();
    }

    public Actor createDoubleRewardButton() {
        return dialog.createDoubleRewardButton();
    }

    public Actor createMapFinishButton() {
        return dialog.createMapFinishButton();
    }

    public Actor createPictureButton() {
        return dialog.createPictureButton();
    }

    public void showBubble(int coins) {
        dialog.showBubble(coins);
    }
}
