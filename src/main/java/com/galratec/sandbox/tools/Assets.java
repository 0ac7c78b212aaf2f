/*
 * Loads and owns the game's graphics, sounds, fonts and UI skins for libGDX. The constructor
 * builds two shader programs and calls loadAssets, which queues files on a new AssetManager and
 * synchronously builds a distance-field font chosen by locale; that font is handed to both skins
 * as named resources. Queued assets load only when the manager is updated or finishLoading() runs.
 * Getters that call get() directly therefore need loading to be done first, while the coin atlas
 * and skin getters block to finish their own asset on demand. The Roboto font is built lazily, and
 * dispose() releases the fonts, the managed assets and both shaders.
 */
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

public class Assets {

    /**
     * Package-visible and replaced by every loadAssets call; all atlas, skin, sound and texture
     * getters read this manager.
     */
    AssetManager assetManager;
    private final ShaderProgram shaderProgram;
    private final ShaderProgram distanceFieldShader;
    private final String touchAtlasPath = "img/touch.atlas";
    private final String finishAtlasPath = "img/finish.atlas";
    private final String homeAtlasPath = "img/home.atlas";
    private final String specialImageAtlasPath = "img/special_image.atlas";
    /**
     * Built in loadAssets and shared with mainFont and smallFont, which point to the same object.
     */
    private BitmapFont distanceFieldFont;
    private BitmapFont mainFont;
    private BitmapFont smallFont;
    private BitmapFont robotoFont;

    public Assets() {
        shaderProgram = new ShaderProgram(ShaderSources.vertexSource, ShaderSources.fragmentSource);
        distanceFieldShader = DistanceFieldFont.createDistanceFieldShader();

        loadAssets();
    }

    private BitmapFont createRobotoFont() {
        // Two-page font: each page texture is mipmapped (the true flag) and minified with
        // MipMapLinearNearest, so text stays smooth when drawn smaller than its source size.
        Texture robotoTexture1 = new Texture(Gdx.files.internal("fonts/Roboto-Regular1.png"), true);
        robotoTexture1.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
        Texture robotoTexture2 = new Texture(Gdx.files.internal("fonts/Roboto-Regular2.png"), true);
        robotoTexture2.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
        Array<TextureRegion> robotoRegionArray = new Array<>();
        robotoRegionArray.add(new TextureRegion(robotoTexture1));
        robotoRegionArray.add(new TextureRegion(robotoTexture2));
        // The region array order must match the page order in the .fnt file, because each glyph
        // names its page by index.
        return new BitmapFont(new BitmapFont.BitmapFontData(Gdx.files.internal("fonts/Roboto-Regular.fnt"), false),
                robotoRegionArray, false);
    }

    /**
     * The null checks let dispose run when fonts were never created or were already released;
     * nulling robotoFont makes getRobotoFont build a fresh one afterwards.
     */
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

        if (robotoFont != null) {
            robotoFont.dispose();
            robotoFont = null;
        }
        // Disposing the manager unloads every queued asset, including both skins, so atlases,
        // skins, sounds and textures handed out earlier can no longer be used.
        assetManager.dispose();
        shaderProgram.dispose();
        distanceFieldShader.dispose();
    }

    public AssetManager getAssets() {
        return assetManager;
    }

    public Color getClearColor() {
        // Goes through getSkin(), so the first call may block while the main skin finishes
        // loading.
        return getSkin().getColor("background");
    }

    public TextureAtlas getPremiumAtlas() {
        // finishLoadingAsset blocks until this one atlas and its dependencies are ready, so this
        // getter works even before the whole queue has loaded.
        if (!getAssets().isLoaded("img/coin.atlas", TextureAtlas.class)) {
            getAssets().finishLoadingAsset("img/coin.atlas");
        }
        return getAssets().get("img/coin.atlas", TextureAtlas.class);
    }

    public TextureAtlas getAtlas() {
        // Unlike the blocking getters, this get() throws if the atlas has not finished loading.
        return getAssets().get("img/coloring.atlas", TextureAtlas.class);
    }

    public ShaderProgram getShader() {
        return distanceFieldShader;
    }

    public TextureAtlas getAnimationAtlas() {
        return assetManager.get(finishAtlasPath, TextureAtlas.class);
    }

    public BitmapFont getDefaultFont() {
        // The font object is shared, so a color set by an earlier caller is reset to white on each
        // call.
        distanceFieldFont.setColor(Color.WHITE);
        return distanceFieldFont;
    }

    public ShaderProgram getGrayscaleShader() {
        // Returns the program compiled from ShaderSources in the constructor, not the
        // distance-field shader returned by getShader().
        return shaderProgram;
    }

    public TextureAtlas getIconAtlas() {
        return getAssets().get(homeAtlasPath, TextureAtlas.class);
    }

    public BitmapFont getRobotoFont() {
        // Created on first use and kept until dispose(); its textures are not tracked by the
        // AssetManager.
        if (robotoFont == null)
            robotoFont = createRobotoFont();
        return robotoFont;
    }

    public Skin getUiSkin() {
        if (!getAssets().isLoaded("skin/pixel.json", Skin.class)) {
            // This skin's atlas and font resources come from the SkinParameter given in
            // loadAssets.
            getAssets().finishLoadingAsset("skin/pixel.json");
        }
        return getAssets().get("skin/pixel.json", Skin.class);

    }

    public Skin getSkin() {
        if (!getAssets().isLoaded("skin/main.json", Skin.class)) {
            getAssets().finishLoadingAsset("skin/main.json");
        }
        return getAssets().get("skin/main.json", Skin.class);
    }

    public TextureAtlas getMysteryAtlas() {
        return getAssets().get(specialImageAtlasPath, TextureAtlas.class);
    }

    public TextureAtlas getAltMysteryAtlas() {
        return getAssets().get("img/synchronize.atlas", TextureAtlas.class);
    }

    public BitmapFont getFont() {
        // Same object as getDefaultFont().
        return mainFont;
    }

    public TextureAtlas getHandAtlas() {
        return getAssets().get(touchAtlasPath, TextureAtlas.class);
    }

    public BitmapFont getSession() {
        // Returns smallFont, which loadAssets sets to the same object as mainFont.
        return smallFont;
    }

    public TextureAtlas getDialogAtlas() {
        return getAssets().get("img/menu.atlas", TextureAtlas.class);
    }

    public Color getBannerColor() {
        return getSkin().getColor("banner");
    }

    /**
     * Blocks until every queued asset is loaded.
     */
    public void finishLoading() {
        assetManager.finishLoading();
    }

    public TextureAtlas getTutorialAtlas() {
        return getAssets().get("img/tutorial.atlas", TextureAtlas.class);
    }

    public TextureAtlas getQuestAtlas() {
        return getAssets().get("img/worlds.atlas", TextureAtlas.class);
    }

    public void loadAssets() {
        // A new manager on each call; the paths below are only queued here and load later through
        // finishLoading(), finishLoadingAsset() or the manager's update().
        assetManager = new AssetManager();
        assetManager.load("img/tile.png", Texture.class);
        assetManager.load("img/pattern.png", Texture.class);
        assetManager.load("img/pixels.png", Texture.class);
        assetManager.load("img/undo.png", Texture.class);
        assetManager.load("img/transparent.png", Texture.class);
        assetManager.load("img/shadow_background.png", Texture.class);
        assetManager.load("img/loading.atlas", TextureAtlas.class);
        assetManager.load("img/logo.png", Texture.class);
        assetManager.load("skin/main.atlas", TextureAtlas.class);
        assetManager.load("img/watch.atlas", TextureAtlas.class);
        assetManager.load("img/coin.atlas", TextureAtlas.class);
        assetManager.load("music/win.wav", Sound.class);
        assetManager.load("music/error.wav", Music.class);
        assetManager.load("img/menu.atlas", TextureAtlas.class);
        assetManager.load("img/new_menu.atlas", TextureAtlas.class);
        assetManager.load("img/coloring.atlas", TextureAtlas.class);
        assetManager.load("img/worlds.atlas", TextureAtlas.class);
        assetManager.load(specialImageAtlasPath, TextureAtlas.class);
        assetManager.load("img/synchronize.atlas", TextureAtlas.class);
        assetManager.load(homeAtlasPath, TextureAtlas.class);
        assetManager.load(finishAtlasPath, TextureAtlas.class);
        assetManager.load(touchAtlasPath, TextureAtlas.class);

        // SkinLoader adds these named objects to each skin before parsing its JSON, so the JSON
        // can refer to fonts by the keys "main-font", "default-font" and "small-font".
        ObjectMap<String, Object> resources = new ObjectMap();
        // The Russian locale uses a two-page font; every other locale uses the single-page
        // DFcircula font.
        if (AppState.isRussianLocale()) {
            Texture ruTextureR1 = new Texture(Gdx.files.internal("fonts/DFBloggerSansRussian1.png"), true);
            ruTextureR1.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
            Texture ruTextureR2 = new Texture(Gdx.files.internal("fonts/DFBloggerSansRussian2.png"), true);
            ruTextureR2.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
            Array<TextureRegion> ruRegionArray = new Array<>();
            ruRegionArray.add(new TextureRegion(ruTextureR1));
            ruRegionArray.add(new TextureRegion(ruTextureR2));
            distanceFieldFont = new BitmapFont(new BitmapFont.BitmapFontData(Gdx.files.internal("fonts/DFBloggerSansRussian.fnt"), false),
                    ruRegionArray, false);
        } else {
            Texture texture = new Texture(Gdx.files.internal("fonts/DFcircula.png"), true);
            texture.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);

            distanceFieldFont = new BitmapFont(Gdx.files.internal("fonts/DFcircula.fnt"),
                    new TextureRegion(texture), false);
        }

        // All three font fields and all three resource keys end up holding the single
        // distanceFieldFont object.
        mainFont = distanceFieldFont;
        smallFont = mainFont;
        resources.put("main-font", mainFont);
        resources.put("default-font", distanceFieldFont);
        resources.put("small-font", smallFont);

        // The skins are queued last so their fonts already exist; the atlas named in each
        // SkinParameter loads as a dependency of that skin.
        assetManager.load("skin/main.json", Skin.class, new SkinLoader.SkinParameter("skin/main.atlas", resources));

        assetManager.load("skin/pixel.json",
                Skin.class,
                new SkinLoader.SkinParameter("skin/pixel.atlas", resources));
    }
}
