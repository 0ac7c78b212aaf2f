/*
 * Creates reward buttons and shows the coin popup. Each button's label joins one shared
 * FontScaleSync. Clicks run the button's condition only while the button is enabled, and a true
 * result disables it, so the button stays inert unless re-enabled. Coin grants run on the next
 * frame and show a bubble that replaces any earlier one.
 */
package ui.reward;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.Utils.Condition;
import com.galratec.sandbox.Utils.FontScaleSync;
import com.galratec.sandbox.actors.CoinPopup;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppServices;
import app.attrs.AppState;
import app.module.MapSettings;

public class RewardDialog {

    private final Stage stage;
    private final TextureAtlas atlas;
    private final MapSettings progressProvider;
    /**
     * Keeps the font scale of every created button label in sync.
     */
    private final FontScaleSync buttonGroup = new FontScaleSync();
    private CoinPopup bubble;

    public RewardDialog(Stage stage, TextureAtlas atlas, MapSettings progressProvider) {
        this.stage = stage;
        this.atlas = atlas;
        this.progressProvider = progressProvider;
    }

    public CoinRewardButton createButton(String text, Condition condition, boolean isAd) {
        // Ad buttons get the green variant with the ad icon; all others get the plain coin button.
        CoinRewardButton btn = isAd ? new AdsRewardButton(atlas) : new CoinRewardButton(atlas);
        btn.getLabel().setText(text);
        buttonGroup.addLabel(btn.getLabel());
        btn.addListener(createClickListener(btn, condition));
        return btn;
    }

    public Actor createAdRewardButton() {
        // Returns false when no rewarded ad is ready, so the button stays enabled and can be
        // clicked again.
        Condition condition = () -> {
            if (AppServices.ads.isRewardedReady()) {
                AppServices.ads.showDoubleRewardedVideo();
                return true;
            }
            return false;
        };
        return createButton(Translations.get("REWARD") + " x 2", condition, true);
    }

    /**
     * Labelled the same as the ad reward button, but it calls showRewarded instead of
     * showDoubleRewardedVideo.
     */
    public Actor createDoubleRewardButton() {
        Condition condition = () -> {
            if (AppServices.ads.isRewardedReady()) {
                AppServices.ads.showRewarded();
                return true;
            }
            return false;
        };
        return createButton(Translations.get("REWARD") + " x 2", condition, true);
    }

    public Actor createMapFinishButton() {
        // The amount is read here for the label text; grantReward reads it again when the reward
        // is granted.
        int amount = AppServices.rewards.getCoinAmount(CoinAddType.MAP_FINISH);
        Condition condition = () -> {
            grantReward(CoinAddType.MAP_FINISH);
            return true;
        };
        return createButton(Translations.get("REWARD") + " " + amount, condition, false);
    }

    public Actor createPictureButton() {
        int amount = AppServices.rewards.getCoinAmount(CoinAddType.PICTURE_COLORED);
        Condition condition = () -> {
            grantReward(CoinAddType.PICTURE_COLORED);
            return true;
        };
        return createButton(Translations.get("REWARD") + " " + amount, condition, false);
    }

    protected ClickListener createClickListener(Disableable disableable, Condition condition) {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The && short-circuits, so the condition is not run on a disabled button.
                if (!disableable.isDisabled() && condition.run()) {
                    disableable.setDisabled(true);
                }
            }
        };
    }

    protected void grantReward(CoinAddType type) {
        // Posted to run on the render thread on the next frame.
        Gdx.app.postRunnable(() -> {
            int amount = AppServices.rewards.getCoinAmount(type);
            AppState.addCoin(type);
            showBubble(amount);
        });
    }

    public void showBubble(int coinsAmount) {
        // Example: frameIndex 40 gives offset 20, so the bubble travels from (width - 20, height -
        // 20) to (20, 20).
        float offset = AppState.frameIndex * 0.5f;
        // Any earlier bubble is removed before the new one is created.
        if (bubble != null) {
            bubble.remove();
            bubble = null;
        }
        bubble = new CoinPopup(coinsAmount);
        bubble.setEndpoints(new Vector2(Gdx.graphics.getWidth() - offset, Gdx.graphics.getHeight() - offset), new Vector2(offset, offset));

        Actor dialogActor = stage.getRoot().findActor("finishDialog");
        // Without a Group named finishDialog on the stage, the new bubble is kept in the field but
        // never added to the stage.
        if (!(dialogActor instanceof Group)) {
            return;
        }
        Gdx.app.log("#TEST", String.format("Screen size [%d, %d]", (int) Gdx.graphics.getWidth(), (int) Gdx.graphics.getHeight()));
        Gdx.app.log("#TEST", String.format("Dialog position [%d, %d]", (int) dialogActor.getX(Align.center), (int) dialogActor.getY(Align.center)));
        Gdx.app.log("#TEST", String.format("Bubble position [%d, %d]", (int) bubble.getX(Align.center), (int) bubble.getY(Align.center)));

        Vector3 position = stage.getCamera().position;
        Gdx.app.log("#TEST", String.format("Camera position [%d, %d]", (int) position.x, (int) position.y));
        bubble.showInGroup((Group) dialogActor);
    }
}
