/*
 * Builds a frame-animation actor that loads its own mipmapped zoom texture and sizes itself from
 * the screen, not from a parent layout. The texture lives only as long as the actor stays
 * attached. remove disposes it.
 */
package animations;

import frames.TextureAnimationActor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

public class ZoomAnimationActor extends TextureAnimationActor {
    private Texture texture = null;

    public ZoomAnimationActor() {
        texture = new Texture(Gdx.files.internal("animation/zoom.png"), true);
        // Uses mipmap trilinear filtering when shrinking and nearest when enlarging, since the
        // texture was loaded with mipmaps (the true argument).
        texture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Nearest);
        setAnimation(texture, 4, 2);
        setColor(Color.WHITE);

        // Square side of half the screen width; e.g. on 1080x1920 the size is 540, x is 540 * 0.75
        // = 405 and y is 1380 * 0.4 = 552.
        float size = Gdx.graphics.getWidth() * 0.5f;
        setBounds((Gdx.graphics.getWidth() - size) * 0.75f,
                (Gdx.graphics.getHeight() - size) * 0.4f, size, size);

    }

    @Override
    public boolean remove() {
        boolean result = super.remove();
        // Nulling after dispose makes a second remove skip disposal instead of disposing the same
        // texture twice.
        if (texture != null) {
            texture.dispose();
            texture = null;
        }
        return result;
    }
}
