/*
 * Shows a splash image with an animated loading strip while a background thread initializes
 * services and local data, then switches to MainScreen. show starts that thread and loads the
 * textures. render draws each frame and, once the asset manager reports done and the shared
 * isReady flag is set, finishes loading and posts the screen change. The flag is an AtomicBoolean
 * because the loader thread writes it and the render thread reads it. dispose does its work once,
 * guarded by isDisposed, and hide calls it.
 */
package com.galratec.sandbox.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.FrameStripActor;
import com.galratec.sandbox.actors.SmoothLabel;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;

import java.util.concurrent.atomic.AtomicBoolean;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.download.OnlineImageList;
import app.sdk.DataStore;

public class StartScreen implements Screen {
    SpriteBatch batch;

    Texture img;
    TextureAtlas loading;
    private FrameStripActor load;
    private DataStore manager;
    BitmapFont font;
    boolean startLoadingPictures=true;
    private long preferencesFileSize;
    Array<ADescriptor> colorImages = null;
    private boolean isDisposed = false;
    private final AtomicBoolean isReady = new AtomicBoolean(false);
    private String preferencesFileSizeString;

    private SmoothLabel sizeLabel=null;

    Vector2 size = new Vector2();

    /**
     * Builds the font from a mipmapped texture, with MipMapLinearNearest as the filter used when
     * the text is drawn scaled down.
     */
    private void loadFont() {
        FileHandle fnt = Gdx.files.internal("fonts/DFcircula.fnt");
        Texture cp = new Texture(Gdx.files.internal("fonts/DFcircula.png"), true);
        cp.setFilter(Texture.TextureFilter.MipMapLinearNearest,  Texture.TextureFilter.Linear);
        TextureRegion region = new TextureRegion(cp);
        font = new BitmapFont(fnt, region, false);
    }





    @Override
    public void show() {

        AppServices.PictureRepository.beginStartScreen();
        loadFont();
        preferencesFileSize=AppServices.PreferencesStore.getLastSave();
        preferencesFileSizeString=TextScaleUtils.formatBytes(preferencesFileSize)+"B";
        AppServices.Logger2.setCustomKey("BigPreferenceFileSize",preferencesFileSize);
        // The threshold is 1024*1024*10 = 10,485,760 bytes. A larger size is recorded as an
        // exception, and startup carries on.
        if (preferencesFileSize>1024*1024*10){
            AppServices.Logger2.recordException(new Exception("Big preferences file "+preferencesFileSizeString));
        }
        batch = new SpriteBatch();
        // The window size is captured once here; resize is empty, so the splash keeps this size
        // for the rest of its life.
        size.set( Gdx.graphics.getWidth(),   Gdx.graphics.getHeight());
        manager = AppGame.getInstance().getServiceConfig();

        // Runs on its own thread so the render loop keeps drawing the loading strip. Any exception
        // is recorded, and the finally block still sets isReady, so the screen moves on even after
        // a failure.
        Thread mainThread = new Thread(() -> {
            try {
                AppServices.PictureRepository.beginInitialization();
                AppServices.Logger2.log("StartScreen initialize");
                manager.initialize();
                // isReady turns true as soon as manager.initialize() returns, so render may switch
                // screens while friends, profile, save store, online images and maps are still
                // loading on this thread.
                isReady.set(true);
                AppServices.Storage.getFriends().loadLocal();
                AppServices.Storage.getProfile().loadFromLocal();
                AppServices.Storage.getSaveStore().init();
                OnlineImageList.deleteTempFiles();
                OnlineImageList.updateOnlineImages(manager.getRepository());
                AppGame.getInstance().getLifecycle().prepareMaps();
                AppServices.Logger2.log("StartScreen initialize2");
                AppServices.PictureRepository.endInitialization();
            } catch (Exception e) {
                AppServices.Logger2.recordException(e);
            } finally {
                isReady.set(true);
            }
        });
        mainThread.start();

        // Textures are created here on the render thread, after the loader thread has started.
        img = new Texture("img/splash.png");
        loading = new TextureAtlas("img/loading.atlas");
        load = new FrameStripActor(loading);
        isDisposed=false;
        AppServices.PictureRepository.endStartScreen();
    }


    @Override
    public void render(float delta) {
        // After dispose the batch and textures are gone, so later frames return at once.
        if (isDisposed){
            return;
        }
        //Set the clear color to black before drawing the image.
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1);
        //Clear the screen of old graphics.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        // The splash is stretched to the size captured in show, whatever its aspect ratio.
        batch.draw(img,0,0,size.x,size.y);

        if (sizeLabel!=null) {
            sizeLabel.draw(batch, 1f);
        }

        load.draw(batch, 1f);
        load.act(delta);

        batch.end();

        try{
            // update() is the left operand, so it runs every frame and keeps asset loading moving
            // while the loader thread is busy; the switch happens only when both are done. The
            // screen change itself is posted, so it runs at the start of the next frame, outside
            // this render call.
            if (AppGame.getCurrentSession().getAssets().update()&&isReady.get()) {
                // transit to next screen
                AppGame.getCurrentSession().finishLoading();
                //Move to the Main menu screen.
                Gdx.app.postRunnable(() -> {
                    try {
                        AppServices.PictureRepository.beginMainScreen();
                        AppGame.running = true;
                        MainScreen mainScreen = new MainScreen(true);
                        AppGame.getInstance().setScreen(mainScreen);

                        AppServices.PictureRepository.endMainScreen();
                    } catch (Exception e) {
                        AppServices.Logger2.recordException(e);
                        Gdx.app.error("MainScreen", TextScaleUtils.stackTraceToString(e));
                    }
                });
            }
            // The label is built on the first frame that reaches this point, so the size text
            // appears from the next frame. Its scale is what TextScaleUtils.fitScaleToHeight gives
            // for 2% of the screen height, about 38 pixels on a 1920-high screen, and it sits 2%
            // in from the bottom-left corner.
            if (sizeLabel==null){
                Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);
                sizeLabel=new SmoothLabel(preferencesFileSizeString,labelStyle);
                float fontScale=TextScaleUtils.fitScaleToHeight(labelStyle.font,Gdx.graphics.getHeight()*0.02f);
                sizeLabel.setFontScale(fontScale);

                sizeLabel.setPosition(Gdx.graphics.getWidth() * 0.02f, Gdx.graphics.getHeight() * 0.02f);
            }
        }catch (Exception e){
            Gdx.app.error("StartScreen", TextScaleUtils.stackTraceToString(e));
            AppServices.Logger2.recordException(e);
        }
    }


    @Override
    public void dispose() {
        // isDisposed makes repeated calls do nothing, so each resource is released once and set to
        // null.
        if (!isDisposed) {
            isDisposed = true;
            if (batch != null) {
                batch.dispose();
                batch = null;
            }
            if (img != null) {
                img.dispose();
                img = null;
            }

            if (loading != null) {
                loading.dispose();
                loading = null;
            }

            if (font != null) {
                font.dispose();
                font = null;
            }
        }
    }

    @Override
    public void resize(int width, int height) { }

    @Override
    public void pause() { }

    /**
     * Ends a batch left drawing by an interrupted frame, so the next begin does not throw.
     */
    @Override
    public void resume() {
        if (batch != null) {
            if (batch.isDrawing()) {
                batch.end();
            }
        }
    }

    /**
     * Hiding releases everything; a later show reloads the font and textures, starts a new loader
     * thread and clears isDisposed.
     */
    @Override
    public void hide() {
        dispose();
    }

}
