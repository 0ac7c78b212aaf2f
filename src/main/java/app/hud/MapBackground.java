/*
 * Lays out a horizontal strip of map images, read from local files for the controller's map id,
 * side by side. It then places node actors for items that are selected or featured, scaled to
 * match the strip. show() loads the textures first because loadTextures() computes the scale that
 * addNodes() applies. The group must already have its size, since each image is fitted into
 * getWidth() by getHeight(). The textures go into a cache that is cleared when the group leaves
 * the stage.
 */
package app.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

import app.gallery.ImageLayout;
import app.maps.MapItem;
import app.maps.MapItemFactory;
import app.module.MapController;

import app.map.MapFiles;

import layout.LayoutGroup;

public class MapBackground extends LayoutGroup {

    protected final MapController controller;
    protected final TextureAtlas atlas;
    protected final MapItemFactory factory;

    private final TextureCache textureCache = new TextureCache();
    private float scale;
    private Scaling scaling = Scaling.fit;

    public MapBackground(MapController controller, TextureAtlas atlas, MapItemFactory factory)
    {
        this.controller = controller;
        this.atlas = atlas;
        this.factory = factory;

        setName("main");
    }

    /**
     * Each texture is fitted by the current Scaling into the group's bounds and placed at the
     * running x offset. scale is the displayed width divided by the source width. For example, two
     * 2048x1080 textures fitted to a height of 540 give 1024 each, so dstSize is 2048, width is
     * 4096 and scale is 0.5.
     */
    private void loadTextures()
    {
        String[] images = controller.getImageTypes();
        float width = 0;
        float dstSize = 0;
        for(String fileName: images)
        {
            String file = MapFiles.buildPath(controller.getMapId(), fileName);
            FileHandle source = Gdx.files.local(file);
            Texture texture = new Texture(source);
            Vector2 size = scaling.apply(texture.getWidth(), texture.getHeight(), getWidth(), getHeight());

            Actor image = new Image(texture);
            image.setSize(size.x, size.y);
            image.setPosition(dstSize, 0);
            addActor(image);
            dstSize += size.x;
            width += texture.getWidth();

            textureCache.add(texture);
        }
        scale = dstSize / width;
        // The group width becomes the total width of the strip, replacing whatever width was set
        // before.
        setWidth(dstSize);
    }

    private void addNodes()
    {
        for(ImageLayout item: controller.getItems())
        {
            // Scale is applied before addNode reads the item's position and size, so nodes land on
            // the scaled picture.
            item.setScale(scale);
            addNode(item);
        }
    }

    protected void addNode(ImageLayout layoutItem)
    {
        // Items that are neither selected nor featured get no actor. The image must be a MapItem,
        // or the cast below throws.
        if(!layoutItem.getImage().isSelected() && !layoutItem.getImage().isFeatured())
        {
            return;
        }
        MapNodeActor node = new MapNodeActor((MapItem) layoutItem.getImage(), atlas);
        node.setName(layoutItem.getImage().getName());
        node.setSize(layoutItem.getWidth(), layoutItem.getHeight());
        node.setPosition(layoutItem.getX(), layoutItem.getY());
        addActor(node);
    }

    public void setScaling(Scaling scaling)
    {
        this.scaling = scaling;
    }

    @Override
    protected void setStage(Stage stage)
    {
        // The cache is cleared only on removal (null stage), not when moving between stages.
        if(stage == null)
        {
            textureCache.clear();
        }
        super.setStage(stage);
    }

    @Override
    protected void show()
    {
        // The order matters: addNodes() needs the scale that loadTextures() computes.
        loadTextures();
        addNodes();
    }
}
