/*
 * Owns a Stage with its own orthographic camera and screen viewport; setSize sizes the viewport
 * and centres the camera on the target box, and saveScreenshot renders the stage offscreen and
 * writes a PNG of width by height pixels. setSize must run before saveScreenshot because the
 * readback size comes from it. After dispose the stage is null, so the object must not be used
 * again.
 */
package com.galratec.sandbox.Utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class ScreenshotStage implements Disposable {
    Stage stage;
    Viewport viewport;
    Camera camera ;
    float width;
    float height;
    float padding;
    float offsetX, offsetY;

    /* Stage with its own camera and viewport, rendered offscreen
       and saved as an image file. */

    public ScreenshotStage(){
        camera = new OrthographicCamera();
        viewport = new ScreenViewport((OrthographicCamera) camera);
        stage = new Stage(viewport);
    }

    @Override
    public void dispose() {
        if (stage != null){
            stage.dispose();
            stage = null;
        }
    }

    public void addActor(Actor actor){
        stage.addActor(actor);
    }
    public Stage getStage(){
        return stage;
    }
    public void setSize(float width, float height){
        this.width=width;
        this.height=height;
        updateViewport();
    }

    protected void updateViewport(){
        viewport.update((int) (this.width + padding), (int) (this.height + padding));
        // Centres the camera on the box: width 256 and height 144 with zero offsets put it at
        // (128, 72).
        camera.position.set(offsetX + (this.width /2), offsetY + (this.height/2), 0);
    }

    public void saveScreenshot(FileHandle file) {
        stage.getViewport().apply();

        // The buffer matches the window size; only the lower-left width by height area is read
        // back afterwards.
        FrameBuffer frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        frameBuffer.begin();

        // Clearing to opaque white gives the background exactly the colour the loop below turns
        // transparent.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();
        frameBuffer.end();
        // Rebinding the buffer after end() makes the pixel read come from it rather than the
        // screen, and binding 0 afterwards restores the default framebuffer; the true argument
        // flips the rows so the image is not upside down.
        Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, frameBuffer.getFramebufferHandle());
        byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, (int) width, (int) height, true);
        Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);
        // white pixels become transparent, all others fully opaque
        for (int i = 4; i <= pixels.length; i += 4 ) {
            if (pixels[i - 2] == -1 && pixels[i-3] == -1 && pixels[i-4] == -1){
                pixels[i-2] = 0;
                pixels[i-3] = 0;
                pixels[i-4] = 0;
                pixels[i-1] = 0;
            }else {
                pixels[i - 1] = (byte) 255;
            }
        }

        Pixmap pixmap = new Pixmap((int) width, (int) height, Pixmap.Format.RGBA8888);
        // Copies into the pixmap's native buffer; pixmap and framebuffer hold native resources and
        // are disposed once the PNG is written.
        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);

        PixmapIO.writePNG(file,pixmap);
        pixmap.dispose();
        frameBuffer.dispose();

    }


}
