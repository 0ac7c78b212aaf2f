/*
 * Collects textures so one clear() frees them all; the cache can be filled again afterwards.
 */
package app.hud;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

/**
 * Holds the textures a map view created, so they can be disposed together.
 */
class TextureCache {
    private final Array<Texture> textures = new Array<>();

    public void add(Texture texture) {
        textures.add(texture);
    }

    /**
     * Disposes every held texture and forgets them.
     */
    public void clear() {
        for (Texture texture : textures) {
            texture.dispose();
        }
        // The array is emptied after disposal, so a second clear() never disposes a texture twice.
        textures.clear();
    }
}
