/*
 * A paged banner for one event map, built in two layers. show() fills an image layer below a
 * button layer, adding the title, countdown banner, home button and click listener from the model.
 * setModel must therefore come before show, or only the background images appear. act() loads the
 * event texture lazily, retrying on each frame until it succeeds, and refreshes the countdown when
 * its timer asks. dispose releases the texture and removes the event image.
 */
package app.map2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.actors.SmoothLabel;
import com.galratec.sandbox.map.model.event.EventBannerLoader;

import app.banners.BannerSlot;
import layout.AutoFontScaleLayout;
import layout.LayoutBounds;
import layout.LayoutGroup;
import layout.Layouts;
import layout.PositionLayout;
import mapui.EventTimerPanel;
import mapui.ThumbnailFactory;
import paging.Page;
import app.maps.CountdownTimer;

public class EventBannerPanel extends LayoutGroup implements Page, Disposable {

    private final LayoutGroup buttonGroup = new LayoutGroup();
    private final LayoutGroup imageGroup = new LayoutGroup();
    private final int maxHeight = Integer.MAX_VALUE;
    private final Skin skin;
    private final ThumbnailFactory bannerFactory;
    private BannerSlot mapModel;
    private Texture texture;
    private EventBannerLoader bannerLoader;
    /**
     * Set only by dispose, and keeps act from loading the texture again afterwards.
     */
    private boolean disposed;
    private EventTimerPanel banner;
    /**
     * Rate limiter for the countdown, created together with the model in setModel.
     */
    private CountdownTimer bannerState;

    EventBannerPanel(Skin skin, ThumbnailFactory factory) {
        this.skin = skin;
        this.bannerFactory = factory;
    }

    BannerSlot getMapModel() {
        return mapModel;
    }

    ThumbnailFactory getBannerFactory() {
        return bannerFactory;
    }

    Texture getTexture() {
        return texture;
    }

    /**
     * Background drawable that fills the image layer beneath the event picture.
     */
    private void addButtonImage() {
        Image buttonImage = new Image(skin.getDrawable("btnq"));
        imageGroup.addLayoutActor(buttonImage, Layouts.fillParent(buttonImage));
    }

    private void addHomeButton() {
        LayoutGroup group = new LayoutGroup();
        Actor h = new Image(skin.getDrawable("home_button"));
        // The home icon is tinted with the model's button color, and the border and label are
        // stacked on top of it.
        h.setColor(mapModel.getColors().getButtonColor());
        group.addLayoutActor(h, Layouts.fillParent(h));
        Image b = new Image(skin.getDrawable("home_border"));
        group.addLayoutActor(b, Layouts.fillParent(b));
        Label t = new SmoothLabel("COLOR NOW!", skin, "light");
        // Alignment 1 is Align.center.
        t.setAlignment(1);
        // The label occupies the inner 80% by 50% of the button.
        group.addLayoutActor(t, new AutoFontScaleLayout(t, new LayoutBounds(0.1f, 0.25f, 0.8f, 0.5f)));
        // x 0.325 plus half of width 0.35 is 0.5, so the button is centered horizontally near the
        // bottom.
        buttonGroup.addLayoutActor(group,
                new PositionLayout(group, new LayoutBounds(0.325f, 0.18f, 0.35f, 0.2f)));
    }

    private void addEventImage() {
        Image eventImage = new Image();
        // act() and dispose() find this image by the name "event".
        eventImage.setName("event");
        eventImage.setScaling(Scaling.stretch);
        imageGroup.addLayoutActor(eventImage, Layouts.fillParent(eventImage));
    }

    private void addTitle() {
        Label.LabelStyle style = new Label.LabelStyle(skin.getFont("default"),
                mapModel.getColors().getTextColor());
        Label label = new SmoothLabel(mapModel.getId(), style);
        label.setAlignment(1);
        // x 0.3 plus width 0.4 centers the title horizontally, at 60% of the height.
        buttonGroup.addLayoutActor(label, new AutoFontScaleLayout(label)
                .setWidth(Value.percentWidth(0.4f))
                .setHeight(Value.percentHeight(0.14f))
                .setX(Value.percentWidth(0.3f))
                .setY(Value.percentHeight(0.6f)));
    }

    private void addBanner() {
        // Only models whose settings are not unlocked get a timer banner, placed under the title
        // at y 0.44.
        if (!mapModel.getSettings().isUnlocked()) {
            banner = new TimerBanner(skin, mapModel.getExpiry(), mapModel.getColors().getTextColor());
            buttonGroup.addLayoutActor(banner, new PositionLayout(banner)
                    .setWidth(Value.percentWidth(0.4f))
                    .setHeight(Value.percentHeight(0.16f))
                    .setX(Value.percentWidth(0.3f))
                    .setY(Value.percentHeight(0.44f)));
        }
    }

    private void refreshBanner() {
        // Runs only after addBanner created a banner and setModel created the timer. When the
        // expiry stops being active, the group is reset.
        if (banner != null && bannerState != null && bannerState.shouldUpdate()) {
            banner.update();
            if (!mapModel.getExpiry().isActive()) {
                reset();
            }
        }
    }

    private void addClickListener() {
        addListener(new ClickOpenListener(this));
    }

    @Override
    public void onShown() {
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (mapModel != null) {
            // bannerLoader exists whenever mapModel does, since setModel creates both. A null
            // handle, a missing image or a failing Texture constructor leaves texture null, so
            // loading is retried on the next frame.
            if (texture == null && !disposed) {
                FileHandle handle = bannerLoader.load();
                if (handle != null) {
                    Image img = (Image) findActor("event");
                    if (img != null) {
                        try {
                            texture = new Texture(handle);
                            img.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
                        } catch (Exception e) {
                            Gdx.app.error("#MAP", e.getMessage());
                        }
                    }
                }
            }

            refreshBanner();
        }
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void dispose() {
        // Does nothing if the texture never loaded. Otherwise the texture is freed, disposed is
        // set, and the event image is removed.
        if (texture != null) {
            texture.dispose();
            texture = null;
            disposed = true;
            Image img = findActor("event");
            img.remove();
        }
    }

    public void setModel(BannerSlot model) {
        this.mapModel = model;
        // The loader and the countdown timer are rebuilt for each new model.
        bannerLoader = new EventBannerLoader(model, true);
        bannerState = new CountdownTimer(model);
    }

    @Override
    public Actor getActor() {
        return this;
    }

    @Override
    protected void show() {
        // The image layer is added first, so the button layer draws on top of it.
        addLayoutActor(imageGroup, Layouts.fillParent(imageGroup));
        addLayoutActor(buttonGroup, Layouts.fillParent(buttonGroup));
        addButtonImage();
        addEventImage();
        if (mapModel != null) {
            // Completed maps show only the title. Others also get the timer banner, the home
            // button and an immediate refresh. Any model gets the click listener.
            if (mapModel.getSettings().isComplete()) {
                addTitle();
            } else {
                addTitle();
                addBanner();
                addHomeButton();
                refreshBanner();
            }
            addClickListener();
        }
    }
}
