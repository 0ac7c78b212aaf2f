/*
 * Shows one level's picture, fetched through an InputRouter backed by an ImageDownloader. After
 * ready is set, act() polls the loader on each frame until a texture exists, then puts it on the
 * image that show() created. The texture belongs to this actor and is disposed when it leaves the
 * stage. addShineLight() plays a one-off rotating glow behind the picture.
 */
package app.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.TextScaleUtils;

import app.attrs.AppServices;
import app.download.ImageDownloader;
import app.maps.MapItem;
import app.loading.InputRouter;

import layout.LayoutGroup;
import layout.Layouts;

public class MapNodeActor extends LayoutGroup {
    private final MapItem level;
    private final TextureAtlas atlas;
    private Image image;
    private Texture texture;
    protected InputRouter loader = new InputRouter(new ImageDownloader());

    public MapNodeActor(MapItem level, TextureAtlas atlas)
    {
        this.level = level;
        this.atlas = atlas;

        // If setEntry throws, the actor is still built; act() then keeps polling the loader as
        // usual.
        try
        {
            loader.setEntry(level);
        }
        catch (Exception e)
        {
            // ignored
        }
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
        // Polling starts only once ready is true and stops as soon as a texture exists.
        if(ready && texture == null)
        {
            if(!loader.isDownloading())
            {
                if(loader.isDownloaded())
                {
                    // A file that fails to become a texture is logged and deleted, and texture
                    // stays null, so the next frame polls again.
                    FileHandle file = loader.fetchFile();
                    if(file != null)
                    {
                        try
                        {
                            texture = new Texture(file);
                        }
                        catch (Exception e)
                        {
                            Gdx.app.error("#MAP", TextScaleUtils.stackTraceToString(e));
                            AppServices.logger2.log(e);
                            texture = null;
                            try
                            {
                                file.delete();
                            }
                            catch (Exception ex)
                            {
                                AppServices.logger2.log(ex);
                            }
                        }
                    }
                }
                else
                {
                    // When nothing is downloaded yet and the entry is not missing, fetchFile() is
                    // called only for its side effect; its result is dropped here.
                    if(!loader.isMissing())
                    {
                        loader.fetchFile();
                    }
                }

                if(texture != null)
                {
                    // image is the one created in show(); the drawable is swapped, not the actor.
                    image.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
                }
            }
        }
    }

    public void addShineLight()
    {
        Image light = new Image(atlas.findRegion("shine_light"));
        light.setAlign(Align.center);

        // The glow is a square with the larger side, centred. For example, a 200x120 node gets a
        // 200x200 light centred at (100,60).
        float size = Math.max(getWidth(), getHeight());
        light.setSize(size, size);
        light.setPosition(getWidth() * 0.5f, getHeight() * 0.5f, Align.center);
        light.setOrigin(Align.center);
        light.getColor().a = 0;

        // The parallel step lasts as long as its longer action (2s of rotation against a 1s fade
        // in). Adding the 0.5s delay, the light is removed after 2.5s.
        light.addAction(Actions.sequence(
                Actions.parallel(Actions.fadeIn(1.0f), Actions.rotateBy(360,
                        2.0f, Interpolation.circleOut)),
                Actions.delay(0.5f),
                Actions.removeActor()));

        addActor(light);
        // toBack keeps the glow behind the picture image.
        light.toBack();
    }

    @Override
    protected void setStage(Stage stage)
    {
        super.setStage(stage);
        // super.setStage runs first, then the texture is released only when the actor is removed
        // and one was loaded.
        if(stage == null && texture != null)
        {
            texture.dispose();
            texture = null;
        }
    }

    @Override
    protected void show()
    {
        // show() creates an empty, fit-scaled image that act() fills once the texture loads.
        image = new Image();
        image.setScaling(Scaling.fit);
        addLayoutActor(image, Layouts.fillParent(image));
    }
}
