package com.galratec.sandbox.Utils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public abstract class RegionPixmaps {

    /**
     * consumePixmap yields the whole texture's pixmap, which is disposed after the copy when the texture
     * data hands it over; only the
     * region-sized result survives, and the caller owns it.
     */
    public static Pixmap toPixmap(TextureRegion region) {
        TextureData texData = region.getTexture().getTextureData();
        if (!texData.isPrepared())
            texData.prepare();
        Pixmap texPixmap = texData.consumePixmap();
        Pixmap pixmap = new Pixmap(region.getRegionWidth(), region.getRegionHeight(), texPixmap.getFormat());
        pixmap.drawPixmap(texPixmap, 0, 0, region.getRegionX(), region.getRegionY(), region.getRegionWidth(), region.getRegionHeight());
        if (texData.disposePixmap())
            texPixmap.dispose();
        return pixmap;
    }
}
