/*
 * Group that shows a mystery background stretched over its whole area, with a mystery icon
 * centered on top. Both images come from the special image atlas in the current session's assets.
 */
package ui.offer;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.attrs.AppGame;

public class MysteryPanel extends Group {
    Image background;
    Image icon;

    public MysteryPanel() {

        // Looks the atlas up by path in the current session's assets when the panel is
        // constructed, so it must be available by then.
        final TextureAtlas atlas = (TextureAtlas) AppGame.getCurrentSession()
            .getAssets()
            .get("img/special_image.atlas", TextureAtlas.class);

        background = new Image(atlas.findRegion("background_mystery"));
        icon = new Image(atlas.findRegion("icon_mystery"));

        addActor(background);
        addActor(icon);
    }

    @Override
    protected void sizeChanged() {
        background.setSize(getWidth(), getHeight());
        // Using 70% of each dimension offset by 15% leaves equal margins on every side. For
        // example, a 100x100 panel gets a 70x70 icon at (15,15).
        icon.setSize(getWidth() * 0.7f, getHeight() * 0.7f);
        icon.setPosition(getWidth() * 0.15f, getHeight() * 0.15f);
    }
}
