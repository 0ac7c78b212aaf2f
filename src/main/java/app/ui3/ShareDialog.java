/*
 * Shows the share hint image with a translated label over it. The label is not a child actor, so
 * draw paints it and layout positions and sizes it by hand each time.
 */
package app.ui3;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.SmoothLabel;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppGame;

class ShareDialog extends Image {
    SmoothLabel shareLabel;

    public ShareDialog() {
        super(AppGame.getCurrentSession().getAtlas().findRegion("share_dialog"));
        initShareLabel();
    }

    private void initShareLabel() {
        if (shareLabel == null) {
            shareLabel = new SmoothLabel(Translations.get("DIALOG_SHARE_BUTTON_SHARE"), AppGame.getCurrentSession().getSkin(), "black");
            shareLabel.setAlignment(Align.center);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        shareLabel.draw(batch, parentAlpha);
    }

    @Override
    public void layout() {
        super.layout();
        // The label spans 70% of the image width starting 10% in, and 80% of the actor height
        // starting 10% up; a 200 by 50 image at offset 0 gives a label 140 wide at x 20 and 40
        // tall at y 5, then the font is scaled to fit.
        shareLabel.setWidth(getImageWidth() * .7f);
        shareLabel.setX(getX() + getImageX() + getImageWidth() * .1f);

        shareLabel.setHeight(getHeight() * .8f);
        shareLabel.setY(getY() + getHeight() * .10f);

        float scale = TextScaleUtils.fitScaleToLabel(shareLabel);
        shareLabel.setFontScale(scale);
    }
}
