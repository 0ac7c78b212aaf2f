/*
 * Variant of the coin reward button with a green background and an ad icon. show() first builds
 * the base background, label and coin, then adds the icon as a square half the button's height,
 * centered at 10% of the width and at mid-height.
 */
package ui.reward;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import layout.PositionLayout;

class AdsRewardButton extends CoinRewardButton {

    public AdsRewardButton(TextureAtlas texture) {
        super(texture);
        // Set in the constructor so it is in place before show() and setDisabled read it.
        this.colorHex = "05a970";
    }

    @Override
    protected void show() {
        super.show();
        Image rewardAd = new Image(atlas.findRegion("icon_ads"));
        rewardAd.setScaling(Scaling.fit);
        this.addLayoutActor(rewardAd, new PositionLayout(rewardAd)
                .setWidth(Value.percentHeight(.5f))
                .setHeight(Value.percentHeight(.5f))
                .setX(Value.percentWidth(0.1f))
                .setY(Value.percentHeight(.5f))
                .setAlignment(Align.center));
    }


}
