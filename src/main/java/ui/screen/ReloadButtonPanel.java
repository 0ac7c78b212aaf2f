/*
 * Layout group showing a reload image sized to fill it. A click opens a confirmation dialog, and
 * the MapLauncher kept here is what that confirmation later starts.
 */
package ui.screen;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.flow.MapLauncher;
import layout.Layouts;
import layout.LayoutGroup;

public class ReloadButtonPanel extends LayoutGroup {

    private final TextureAtlas atlas;
    private final MapLauncher mapResetter;

    public ReloadButtonPanel(TextureAtlas atlas, MapLauncher mapResetter) {
        this.atlas = atlas;
        this.mapResetter = mapResetter;
    }

    // Gives the click listeners access to the private field.
    static MapLauncher getMapResetter(ReloadButtonPanel panel) {
        return panel.mapResetter;
    }

    @Override
    protected void show() {
        final Image reload = new Image(atlas.findRegion("reload"));
        addLayoutActor(reload, Layouts.fillParent(reload));
        // The listener holds this panel, and the confirm step later reads mapResetter from it
        // through the static accessor.
        addListener(new ReloadClickListener(this));
    }
}
