/*
 * Draws a name box holding the banner slot's id, anchored to the top-right corner and sized from
 * the panel height. show adds the box and label and then runs sizeChanged, which refits the text
 * to 40% of the height whenever the size changes.
 */
package mapui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.SmoothLabel;

import app.attrs.AppGame;
import app.banners.BannerSlot;

import layout.LayoutGroup;

public class NameBannerPanel extends LayoutGroup {
    protected final Skin skin;
    protected final BannerSlot item;
    private SmoothLabel nameLabel;
    private Image nameBox;

    public NameBannerPanel(Skin skin, BannerSlot item) {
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
        sizeChanged();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Skips layout until show has created the box and the height is nonzero.
        if (!(this.nameBox != null) || this.getHeight() == 0) return;
        float scaleCandidate = TextScaleUtils.fitScaleToHeight(nameLabel.getStyle().font, getHeight() * 0.4f);

        Vector2 mesure = TextScaleUtils.measureText(nameLabel.getStyle().font, nameLabel.getText().toString(), scaleCandidate);

        // With text 200 wide, the box is 240 wide and the label starts 220 from the right edge.
        // That leaves 20 of box on each side of the text.
        float boxWidth = 1.2f * mesure.x ;
        this.nameBox.setSize(boxWidth,this.getHeight());
        this.nameBox.setPosition(this.getWidth(), this.getHeight(), Align.topRight);
        nameLabel.setFontScale(scaleCandidate);
        nameLabel.setSize(mesure.x, mesure.y);
        nameLabel.setPosition(getWidth() - mesure.x * 1.1f, getHeight() * 0.3f);
    }

}
