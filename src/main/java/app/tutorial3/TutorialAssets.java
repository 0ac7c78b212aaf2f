/*
 * Asset queue prefilled with the tutorial texture atlas and three animation textures; loading
 * starts only when loadAll is called.
 */
package app.tutorial3;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class TutorialAssets extends AssetQueue
{
    public TutorialAssets(AssetManager m)
    {
        super(m);

        add("img/tutorial.atlas", TextureAtlas.class);
        add("animation/heart.png", Texture.class);
        add("animation/color_change.png", Texture.class);
        add("animation/zoom.png", Texture.class);
    }
}
