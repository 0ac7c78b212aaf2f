package com.galratec.sandbox.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.galratec.sandbox.Utils.ShaderSources;

import app.attrs.AppState;

/**
 * Owns the shaders, fonts and AssetManager; dispose() releases all of them.
 */
public class Assets {

    AssetManager assetManager;
    private final ShaderProgram shaderProgram;
    private final ShaderProgram distanceFieldShader;
    private final String touchAtlasPath = "img/touch.atlas";
    private final String finishAtlasPath = "img/finish.atlas";
    private final String homeAtlasPath = "img/home.atlas";
    private final String specialImageAtlasPath = "img/special_image.atlas";
    private BitmapFont distanceFieldFont;
    private BitmapFont mainFont;
    private BitmapFont smallFont;
    private BitmapFont robotoFont;

    public Assets() {
        // Shaders are compiled immediately, before any asset is queued.
        shaderProgram = new ShaderProgram(ShaderSources.vertexSource, ShaderSources.fragmentSource);
        distanceFieldShader = DistanceFieldFont.createDistanceFieldShader();

        loadAssets();
    }

    private BitmapFont createRobotoFont() {
        // Passing true builds mipmaps, which the MipMapLinearNearest minification filter needs.
        Texture robotoTexture1 = new Texture(Gdx.files.a("fonts/Roboto-Regular1.png"), true);
        robotoTexture1.I(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
        Texture robotoTexture2 = new Texture(Gdx.files.a("fonts/Roboto-Regular2.png"), true);
        robotoTexture2.I(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
        Array<TextureRegion> robotoRegionArray = new Array<>();
        robotoRegionArray.add(new TextureRegion(robotoTexture1));
        robotoRegionArray.add(new TextureRegion(robotoTexture2));
        // Region order must match the page order in the .fnt file.
        return new BitmapFont(new BitmapFont.BitmapFontData(Gdx.files.a("fonts/Roboto-Regular.fnt"), false),
                robotoRegionArray, false);
    }

    public void dispose() {
        if (distanceFieldFont != null) {
            distanceFieldFont.dispose();
            distanceFieldFont = null;
        }

        if (smallFont != null) {
            smallFont.dispose();
            smallFont = null;
        }

        if (mainFont != null) {
            mainFont.dispose();
            mainFont = null;
        }

        // The Roboto font is created outside the AssetManager, so it is disposed here separately.
        // It stays null until first requested.
        if (robotoFont != null) {
            robotoFont.dispose();
            robotoFont = null;
        }
        assetManager.dispose();
        shaderProgram.dispose();
        distanceFieldShader.dispose();
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public Color getBackgroundColor() {
        return getMainSkin().getColor("background");
    }

    public TextureAtlas getCoinAtlas() {
        if (!getAssetManager().e0("img/coin.atlas", TextureAtlas.class)) {
            getAssetManager().w("img/coin.atlas");
        }
        return getAssetManager().I("img/coin.atlas", TextureAtlas.class);
    }

    public TextureAtlas getColoringAtlas() {
        return getAssetManager().I("img/coloring.atlas", TextureAtlas.class);
    }

    public ShaderProgram getDistanceFieldShader() {
        return distanceFieldShader;
    }

    public TextureAtlas getFinishAtlas() {
        return assetManager.I(finishAtlasPath, TextureAtlas.class);
    }

    public BitmapFont getDistanceFieldFont() {
        // The same object also serves as main and small font, so a colour left by one caller would
        // carry over; each call resets it.
        distanceFieldFont.setColor(Color.e);
        return distanceFieldFont;
    }

    public ShaderProgram getShaderProgram() {
        return shaderProgram;
    }

    public TextureAtlas getHomeAtlas() {
        return getAssetManager().I(homeAtlasPath, TextureAtlas.class);
    }

    public BitmapFont getRobotoFont() {
        // Built lazily on first use.
        if (robotoFont == null)
            robotoFont = createRobotoFont();
        return robotoFont;
    }

    public Skin getPixelSkin() {
        if (!getAssetManager().e0("skin/pixel.json", Skin.class)) {
            getAssetManager().w("skin/pixel.json");
        }
        return getAssetManager().I("skin/pixel.json", Skin.class);

    }

    public Skin getMainSkin() {
        if (!getAssetManager().e0("skin/main.json", Skin.class)) {
            getAssetManager().w("skin/main.json");
        }
        return getAssetManager().I("skin/main.json", Skin.class);
    }

    public TextureAtlas getSpecialImageAtlas() {
        return getAssetManager().I(specialImageAtlasPath, TextureAtlas.class);
    }

    public TextureAtlas getSynchronizeAtlas() {
        return getAssetManager().I("img/synchronize.atlas", TextureAtlas.class);
    }

    public BitmapFont getPrimaryFont() {
        // Same object as getDistanceFieldFont().
        return mainFont;
    }

    public TextureAtlas getTouchAtlas() {
        return getAssetManager().I(touchAtlasPath, TextureAtlas.class);
    }

    public TextureAtlas getTutorialAtlas() {
        return getAssetManager().I("img/tutorial.atlas", TextureAtlas.class);
    }

    public TextureAtlas getWorldsAtlas() {
        return getAssetManager().I("img/worlds.atlas", TextureAtlas.class);
    }

    public void loadAssets() {
        // A fresh AssetManager is created on every call.
        assetManager = new AssetManager();
        assetManager.f0("img/tile.png", Texture.class);
        assetManager.f0("img/pattern.png", Texture.class);
        assetManager.f0("img/pixels.png", Texture.class);
        assetManager.f0("img/undo.png", Texture.class);
        assetManager.f0("img/transparent.png", Texture.class);
        assetManager.f0("img/shadow_background.png", Texture.class);
        assetManager.f0("img/loading.atlas", TextureAtlas.class);
        assetManager.f0("img/logo.png", Texture.class);
        assetManager.f0("skin/main.atlas", TextureAtlas.class);
        assetManager.f0("img/watch.atlas", TextureAtlas.class);
        assetManager.f0("img/coin.atlas", TextureAtlas.class);
        assetManager.f0("music/win.wav", Sound.class);
        assetManager.f0("music/error.wav", Music.class);
        assetManager.f0("img/menu.atlas", TextureAtlas.class);
        assetManager.f0("img/new_menu.atlas", TextureAtlas.class);
        assetManager.f0("img/coloring.atlas", TextureAtlas.class);
        assetManager.f0("img/worlds.atlas", TextureAtlas.class);
        assetManager.f0(specialImageAtlasPath, TextureAtlas.class);
        assetManager.f0("img/synchronize.atlas", TextureAtlas.class);
        assetManager.f0(homeAtlasPath, TextureAtlas.class);
        assetManager.f0(finishAtlasPath, TextureAtlas.class);
        assetManager.f0(touchAtlasPath, TextureAtlas.class);

        ObjectMap<String, Object> resources = new ObjectMap();
        // The Russian locale uses a two-page font; other locales use a single-page one.
        if (AppState.isRussianLocale()) {
            Texture ruTextureR1 = new Texture(Gdx.files.a("fonts/DFBloggerSansRussian1.png"), true);
            ruTextureR1.I(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
            Texture ruTextureR2 = new Texture(Gdx.files.a("fonts/DFBloggerSansRussian2.png"), true);
            ruTextureR2.I(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
            Array<TextureRegion> ruRegionArray = new Array<>();
            ruRegionArray.add(new TextureRegion(ruTextureR1));
            ruRegionArray.add(new TextureRegion(ruTextureR2));
            distanceFieldFont = new BitmapFont(new BitmapFont.BitmapFontData(Gdx.files.a("fonts/DFBloggerSansRussian.fnt"), false),
                    ruRegionArray, false);
        } else {
            Texture texture = new Texture(Gdx.files.a("fonts/DFcircula.png"), true);
            texture.I(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);

            distanceFieldFont = new BitmapFont(Gdx.files.a("fonts/DFcircula.fnt"),
                    new TextureRegion(texture), false);
        }

        // All three font fields refer to the one distance-field font.
        mainFont = distanceFieldFont;
        smallFont = mainFont;
        // The skin JSON can refer to fonts by these names, so the fonts must exist before the
        // skins are queued.
        resources.q("main-font", mainFont);
        resources.q("default-font", distanceFieldFont);
        resources.q("small-font", smallFont);

        // load() only queues; the skin is ready once the manager finishes loading.
        assetManager.load("skin/main.json", Skin.class, new SkinLoader.SkinParameter("skin/main.atlas", resources));

        // Shares the same font resources as the main skin.
        assetManager.load("skin/pixel.json",
                Skin.class,
                new SkinLoader.SkinParameter("skin/pixel.atlas", resources));
    }
}
