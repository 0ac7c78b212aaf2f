/*
 * Renders a TileMap built from a descriptor into an offscreen ScreenshotStage and saves it as a
 * PNG thumbnail fitted into a size by size square. setDescriptor must be called before
 * exportThumbnail, which sizes the stage, places the map, and writes the image to output or, when
 * output is null, to the descriptor's thumbnail file. The renderer's stage is released at the end
 * of an export, so each exporter renders only once.
 */
package com.galratec.sandbox.Utils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.actors.TileMap;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;

public class ThumbnailExporter implements Disposable {

    int size = 256;
    FileHandle output = null;
    TileMap map  = null;
    ADescriptor descriptor;
    ScreenshotStage renderer;

    public ThumbnailExporter() {
        renderer =  new ScreenshotStage();
    }

    @Override
    public void dispose() {
        // Releases the map built by setDescriptor as well as the renderer.
        if (map!=null){
            map.dispose();
            map = null;
        }
        if (renderer!=null){
            renderer.dispose();
            renderer = null;
        }
    }

    public ThumbnailExporter setDescriptor(ADescriptor descriptor) {
        this.descriptor = descriptor;
        map = new TileMap(descriptor);
        return this;
    }

    public ThumbnailExporter exportThumbnail() throws Exception {
        if (descriptor == null){
            throw new Exception("Descriptor not set");
        }

        if (renderer == null){
            throw new Exception("Object disposed");
        }

        map.setHintsEnabled(true);

        // Scaling.fit keeps the aspect ratio: settings of 1000 by 500 become 256 by 128.
        Vector2 imageSize = Scaling.fit.apply(descriptor.getSettings().getWidth(),
                descriptor.getSettings().getHeight(),
                size, size);
        renderer.setSize(imageSize.x, imageSize.y);
        // The map takes the stage's world size, which setSize has just updated.
        map.setSize(renderer.getStage().getWidth(), renderer.getStage().getHeight());
        map.reset();
        map.setZoomThreshold(500);

        map.setPosition(0,0);
        renderer.addActor(map);
        renderer.getStage().draw();
        FileHandle target = output;
        if (output == null){
            target = descriptor.files.getThumbFile();
        }
        renderer.saveScreenshot(target);
        renderer.dispose();
        return this;
    }
}
