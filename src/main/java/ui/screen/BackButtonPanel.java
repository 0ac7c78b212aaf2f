/*
 * Layout group holding a back image that fills it. Its click listener asks the stored PopupManager
 * to close the top popup and otherwise switches to the main screen.
 */
package ui.screen;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.galratec.sandbox.Utils.PopupManager;

import layout.LayoutGroup;
import layout.Layouts;

public class BackButtonPanel extends LayoutGroup {

    private final TextureAtlas atlas;
    private final PopupManager progressStore;

    public BackButtonPanel(TextureAtlas atlas, PopupManager progressStore) {
        this.atlas = atlas;
        this.progressStore = progressStore;
    }

    // Gives the click listener access to the private field.
    static PopupManager getProgressStore(BackButtonPanel panel) {
        return panel.progressStore;
    }

    @Override
    protected void show() {
        // The image and listener are created here, not in the constructor, so nothing is added to
        // the group until show runs.
        final Image backButton = new Image(atlas.findRegion("back"));
        addLayoutActor(backButton, Layouts.fillParent(backButton));
        // The listener keeps this panel and reads the PopupManager through the static accessor.
        addListener(new BackClickListener(this));
    }
}
