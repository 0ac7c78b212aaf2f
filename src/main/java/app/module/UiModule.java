/*
 * Builds the UI Skin and picks a few module-level values. createSkin registers, in order, the
 * session font, atlas regions, nine-patches, named colors, drawables, label styles and button
 * styles, and later steps look up entries added by earlier ones, so that order must hold. The four
 * button style helpers read from the partly built skin they are given. selectItemSource switches
 * to the test config manager while the editor is open, and getLanguage2 reports the default
 * locale's language.
 */
package app.module;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.Locale;

import app.attrs.AppGame;
import app.attrs.AppState;
import app.banners.BannerRepository;
import app.banners.BannerRepositoryImpl;
import config.maps.MapConfigManager;
import config.maps.MapConfigProvider;
import config.maps.TestMapConfigManager;
import ui.event.IconTextButton;

public class UiModule {

    public Skin createSkin() {
        Skin skin = new Skin();

        // Registered as "default" so the label styles below can fetch it with getFont("default").
        skin.add("default", AppGame.getCurrentSession().getFont());

        TextureAtlas atlas = AppGame.getCurrentSession().getAtlas();
        // Every atlas region becomes a named skin entry; the getRegion calls below and drawables
        // such as "btnq", "time_left", "diamond" and "cash" depend on the atlas containing regions
        // of those names.
        skin.addRegions(atlas);

        // NinePatch takes left, right, top and bottom split sizes in pixels; for "button", 63
        // pixels at each side and 31 at top and bottom stay unstretched while the middle scales.
        skin.add("box_bottom", new NinePatch(skin.getRegion("box_bottom"), 16, 16, 15, 15));
        skin.add("button", new NinePatch(skin.getRegion("button"), 63, 63, 31, 31));
        skin.add("border", new NinePatch(skin.getRegion("border"), 63, 63, 63, 63));
        skin.add("home_button", new NinePatch(skin.getRegion("home_button"), 30, 30, 30, 30));
        skin.add("border_rounded", new NinePatch(skin.getRegion("border_rounded"), 30, 30, 30, 30));

        // Color.valueOf accepts hex with or without a leading #; these names are reused below as
        // keys for tinted drawables and label styles.
        skin.add("dark", Color.valueOf("2a8abf"));
        skin.add("shadow", new Color(0, 0, 0, .3f));
        skin.add("dark_shadow", new Color(0, 0, 0, .7f));
        skin.add("orange", Color.valueOf("#f66700"));
        skin.add("background", Color.valueOf("#73B8E8"));
        skin.add("gray", Color.valueOf("#585858"));
        skin.add("green", Color.valueOf("#06a970"));
        skin.add("purple", Color.valueOf("#af38ff"));

        // Skin entries are keyed by name and type together, so "shadow", "border", "button" and
        // "home_button" exist both as a color or patch and as a Drawable.
        skin.add("shadow", skin.newDrawable("btnq", skin.getColor("dark_shadow")), Drawable.class);
        skin.add("border", new NinePatchDrawable(skin.getPatch("border")), Drawable.class);
        skin.add("time_left_orange", skin.newDrawable("time_left", skin.getColor("orange")), Drawable.class);
        skin.add("button", new NinePatchDrawable(skin.getPatch("button")), Drawable.class);
        skin.add("home_button", new NinePatchDrawable(skin.getPatch("home_button")), Drawable.class);
        skin.add("home_border", new NinePatchDrawable(skin.getPatch("border_rounded")), Drawable.class);

        // Label styles reuse the color names as keys; "light" is plain white on the default font
        // and is read back by the icon button styles.
        skin.add("light", new Label.LabelStyle(skin.getFont("default"), Color.WHITE));
        skin.add("dark", new Label.LabelStyle(skin.getFont("default"), skin.getColor("dark")));
        skin.add("orange", new Label.LabelStyle(skin.getFont("default"), skin.getColor("orange")));
        skin.add("gray", new Label.LabelStyle(skin.getFont("default"), skin.getColor("gray")));
        skin.add("green", new Label.LabelStyle(skin.getFont("default"), skin.getColor("green")));

        // Registered last because the icon button styles look up the "light" label style and atlas
        // drawables added above.
        skin.add("panel_button", createPanelButtonStyle(skin));
        skin.add("cash_button", createCashButtonStyle(skin));
        skin.add("unlock_button", createUnlockButtonStyle(skin));
        skin.add("green_button", createGreenButtonStyle(skin));
            return skin;

    }

    /**
     * The checked state shows the untinted button patch with dark text; the normal state tints the
     * same patch with the dark color and uses white text.
     */
    private TextButton.TextButtonStyle createPanelButtonStyle(Skin skin) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        NinePatchDrawable theme_background = new NinePatchDrawable(skin.getPatch("button"));
        style.font = AppGame.getCurrentSession().getFont();
        style.checked = theme_background;
        style.checkedFontColor = skin.getColor("dark");
        style.up = theme_background.tint(skin.getColor("dark"));
        style.fontColor = Color.WHITE;
        return style;
    }

    /**
     * Builds its own nine-patch from the "green_button" region with 100-pixel sides and 45-pixel
     * top and bottom; pressing changes only the font color, to dark.
     */
    private TextButton.TextButtonStyle createGreenButtonStyle(Skin skin) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = AppGame.getCurrentSession().getFont();
        style.up = new NinePatchDrawable(new NinePatch(skin.getRegion("green_button"), 100, 100, 45, 45));
        style.downFontColor = skin.getColor("dark");
        style.fontColor = Color.WHITE;
        return style;
    }

    /**
     * Purple-tinted button background with the "diamond" icon and the white "light" label style,
     * which createSkin registers before calling this.
     */
    private IconTextButton.Style createUnlockButtonStyle(Skin skin) {
        IconTextButton.Style style = new IconTextButton.Style();
        style.background = new NinePatchDrawable(skin.getPatch("button")).tint(skin.getColor("purple"));
        style.icon = skin.getDrawable("diamond");
        style.labelStyle = skin.get("light", Label.LabelStyle.class);
        return style;
    }

    /**
     * Same layout as the unlock style but tinted green and with the "cash" icon.
     */
    private IconTextButton.Style createCashButtonStyle(Skin skin) {
        IconTextButton.Style style = new IconTextButton.Style();
        style.background = new NinePatchDrawable(skin.getPatch("button")).tint(skin.getColor("green"));
        style.icon = skin.getDrawable("cash");
        style.labelStyle = skin.get("light", Label.LabelStyle.class);
        return style;
    }

    /**
     * Returns the lowercase language code of the JVM default locale, such as "en", read fresh on
     * each call.
     */
    public String getLanguage2() {

        return Locale.getDefault().getLanguage();
    }

    /**
     * Reads the static AppState.editorOpen at call time; both managers must already be built,
     * since both are passed in even though one is discarded.
     */
    public MapConfigProvider selectItemSource(MapConfigManager manager, TestMapConfigManager testManager) {
        return AppState.editorOpen ? testManager : manager;
    }

    /**
     * Returns the implementation unchanged, so it is bound under the BannerRepository interface.
     */
    public BannerRepository provideMapPresenter(BannerRepositoryImpl impl) {
        return impl;
    }
}
