/*
 * Draws a name box holding the banner slot's id next to a lock icon, and can animate the lock into
 * an unlock icon. Sizes come from the panel height rather than its width. show creates the box,
 * label and icon and then runs sizeChanged. sizeChanged scales the text to 40% of the height,
 * widens the box to fit the text, margins and icon, and anchors everything to the top-right
 * corner.
 */
package mapui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.ShakeActions;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.SmoothLabel;

import app.attrs.AppGame;
import app.banners.BannerSlot;

import layout.LayoutGroup;

public class LockedNameBanner extends LayoutGroup {

    public void playUnlockAnimation() {
        // Does nothing before show has created the icon. The drawable is swapped to unlock only
        // after the shake action finishes.
        if (lockIcon != null) {
            // Centering the origin makes the shake act around the icon's middle.
            lockIcon.setOrigin(Align.center);
            Action shakeAction = Actions.sequence(
                    ShakeActions.createShake(),
                    Actions.run(() -> lockIcon.setDrawable(skin.getDrawable("unlock")))
            );
            lockIcon.addAction(shakeAction);
        }
    }

    protected final Skin skin;
    protected final BannerSlot item;
    private SmoothLabel nameLabel;
    private Image nameBox;

    private Image lockIcon;

    public LockedNameBanner(Skin skin, BannerSlot item) {
        this.skin = skin;
        this.item = item;
    }

    @Override
    protected void show() {
        nameBox=new Image(AppGame.getCurrentSession().getAtlas().findRegion("box_name"));
        addActor(nameBox);
        nameLabel = new SmoothLabel(item.getId(),skin,"dark");
        nameLabel.setAlignment(Align.center);
        addActor(nameLabel);
        lockIcon = new Image(skin.getDrawable("lock"));
        lockIcon.setScaling(Scaling.fit);
        addActor(lockIcon);
        sizeChanged();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Skips layout until show has created the box and the height is nonzero.
        if (!(this.nameBox != null && this.getHeight() != 0)) return;
        float margin = getHeight()*0.1f;
        float scaleCandidate = TextScaleUtils.fitScaleToHeight(nameLabel.getStyle().font, getHeight() * 0.4f);

        Vector2 mesure = TextScaleUtils.measureText(nameLabel.getStyle().font, nameLabel.getText().toString(), scaleCandidate);

        // With height 100 and text 200 wide, the margin is 10 and the box is 200 + 20 + 100 = 320
        // wide. The extra height's worth of width leaves room for the lock icon left of the text.
        float boxWidth = mesure.x + 2.0f * margin + this.getHeight();
        this.nameBox.setSize(boxWidth,this.getHeight());
        this.nameBox.setPosition(this.getWidth(), this.getHeight(), Align.topRight);
        nameLabel.setFontScale(scaleCandidate);
        nameLabel.setSize(mesure.x, mesure.y);
        nameLabel.setPosition(getWidth() - mesure.x - margin, getHeight() *0.3f);
        lockIcon.setSize(this.getHeight()*0.8f,this.getHeight()*0.8f);
        // With height 100 and box width 320, the 80-square icon has its top-right corner at width
        // minus 220 and height 90. The label starts at width minus 210.
        lockIcon.setPosition(getWidth() - boxWidth + this.getHeight() , getHeight()-this.getHeight()*0.1f, Align.topRight);
    }

}
