/*
 * Builds a card for a PremiumPicture with a FreeOfferPanel once the item is unlocked, or an
 * OfferPanel otherwise, drawn over a MysteryPanel. Both are resized to fill the card whenever its
 * size changes.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.attrs.AppGame;
import app.picture.PremiumPicture;
import app.sdk.DataStore;

import ui.offer.FreeOfferPanel;
import ui.offer.MysteryPanel;
import ui.offer.OfferPanel;

class PictureSlot extends BaseCardActor {
    Actor content;
    MysteryPanel overlay;
    protected PremiumPicture item;
    protected final DataStore source;

    public PictureSlot(int index, DataStore source, PremiumPicture item, int category) {
        super(index);
        this.item = item;
        this.source = source;
        buildContent(category);
    }

    protected void buildContent(int category) {
        TextureAtlas atlas = AppGame.getCurrentSession().getAssets().get("img/special_image.atlas", TextureAtlas.class);

            if (item.isUnlocked()) {
                // An odd category passes true and an even one false. A negative odd category gives
                // -1 in Java and so passes false.
                this.content = new FreeOfferPanel(atlas, ((category % 2) == 1), item);

            } else {
                this.content = new OfferPanel(atlas, ((category % 2) == 1), item);

            }

            // The overlay is added first, so the content panel draws above it.
            addActor((overlay = new MysteryPanel()));
            addActor(content);
        }

        @Override
        protected void sizeChanged () {
            super.sizeChanged();
            overlay.setSize(getWidth(), getHeight());
            content.setSize(getWidth(), getHeight());
        }
    }
