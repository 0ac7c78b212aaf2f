/*
 * Builds the banner dialog that PopupListener shows, passing the stored skin and item consumer,
 * with the slot and its banner texture, into an EventDialog.
 */
package mapui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import app.banners.BannerSlot;
import app.flow.ItemConsumer;

import com.galratec.sandbox.actors.CloseableWindow;

import ui.event.EventDialog;

public class ThumbnailFactory {
    private final Skin skin;
    private final ItemConsumer assets;

    public ThumbnailFactory(Skin skin, ItemConsumer assets) {
        this.skin = skin;
        this.assets = assets;
    }

    public CloseableWindow createThumbnail(BannerSlot event, Texture banner) {
        return new EventDialog(skin, assets, banner, event);
    }
}
