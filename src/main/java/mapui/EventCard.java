/*
 * Builds one card for a banner slot in two layers: a background group with a placeholder, the
 * banner image and later a shadow, and a top group whose panels depend on whether the slot's
 * settings are complete or unlocked and whether the event is available. Each frame, act finds the
 * card's screen position, frees the banner texture once the card has stayed off screen, and
 * otherwise loads the banner file when it exists and polls the countdown through updateState. When
 * polling sees the event become available, the name box, watch-ad and consume buttons replace the
 * clock. The two click listeners read private state through static accessors.
 */
package mapui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.ScalableRegionDrawable;
import com.galratec.sandbox.actors.SmoothLabel;
import com.galratec.sandbox.actors.StyledButton;
import com.galratec.sandbox.map.model.event.EventBannerLoader;

import java.util.concurrent.ExecutorService;

import app.attrs.AppGame;
import app.banners.BannerSlot;

import app.maps.CountdownTimer;

import layout.AutoFontScaleLayout;
import layout.LayoutBounds;
import layout.LayoutGroup;
import layout.Layouts;
import layout.PositionLayout;
import layout.TextFitLayout;

public class EventCard extends LayoutGroup implements Disposable {
    private final Skin skin;
    private final ExecutorService executor;
    private final ClockWidget clockWidget;
    private final ThumbnailFactory thumbnailFactory;
    private final AdButtonFactory adButtonFactory;
    /**
     * Set once the shared clock has been placed, so addContentPanel runs at most once for this
     * card.
     */
    private boolean adShown = false;
    private final LayoutGroup topGroup = new LayoutGroup();
    private final LayoutGroup backgroundGroup = new LayoutGroup();
    private final Image eventImage = new Image();
    private Image button;
    /**
     * Holds the shadow, watch-ad button, OR label and consume button, which the intro's last step
     * removes before the shine.
     */
    private final Array overlayActors = new Array<>();
    private final Vector2 position = new Vector2();
    /**
     * Seconds the card may stay off screen before its texture is freed; it starts at 0.5 and each
     * on-screen frame resets it to 2.0.
     */
    private float disposeDelay = 0.5f;
    private BannerSlot event;
    private EventBannerLoader bannerLoader;
    private CountdownTimer countdown;
    private EventTimerPanel infoPanel;
    private Texture banner;
    /**
     * Set only by dispose, so act stops loading for good; off-screen freeing leaves it false, and
     * the banner reloads when the card returns.
     */
    private boolean disposed;
    private boolean ended;

    EventCard(
            Skin skin,
            BannerSlot event,
            ClockWidget clockWidget,
            ThumbnailFactory thumbnailFactory,
            AdButtonFactory adButtonFactory,
            ExecutorService executor
    ) {
        this.skin = skin;
        this.executor = executor;
        bindEvent(event);
        this.clockWidget = clockWidget;
        this.thumbnailFactory = thumbnailFactory;
        this.adButtonFactory = adButtonFactory;
        // The base path doubles as the actor name, which EventListPanel uses to find this card
        // when its slot changes.
        setName(event.getBasePath());
        this.ended = event.isAvailable();
    }

    private void updateState() {
        // Inert until addContent installs an EventTimerPanel, which happens only for settings that
        // are not unlocked, and then runs only on frames where the countdown reports a tick.
        if (infoPanel != null && countdown.shouldUpdate()) {
            if (event.getExpiry().isActive() && !adShown) {
                addContentPanel();
                adShown = true;
            }

            infoPanel.update();

            // Runs once when the event turns available; buildLayout skips the intro here because
            // isAvailable is already true, and the clock is removed by its name.
            if (event.isAvailable() && !ended) {
                buildLayout();
                removeClockActor();
                ended = true;
            }
        }
    }

    private void removeClockActor() {
        Actor clock = findActor("clock");
        if (clock != null) clock.remove();
    }

    private void addOpenListener() {
        addListener(new MapOpenListener(this));
    }

    private void bindEvent(BannerSlot event) {
        this.event = event;
        this.bannerLoader = new EventBannerLoader(event);
        countdown = new CountdownTimer(event);
    }

    private void playIntroAnimation() {
        // Timeline from the call: the watch-ad fade at 0.3 s, the name-box unlock at 1.3 s, and
        // overlay removal plus the shine at 2.7 s. The instanceof checks skip a step whose actor
        // is missing or of another type.
        addAction(Actions.sequence(
                Actions.delay(0.3f),
                Actions.run(() -> {
                    Actor watchAdButton = topGroup.findActor("watchAdButton");
                    if (watchAdButton instanceof WatchAdButton) {
                        ((WatchAdButton) watchAdButton).playFadeAnimation();
                    }
                }),
                Actions.delay(1f),
                Actions.run(() -> { // unlock name box
                    Actor nameBoxWithLock = topGroup.findActor("nameBoxWithLock");
                    if (nameBoxWithLock instanceof LockedNameBanner) {
                        ((LockedNameBanner) nameBoxWithLock).playUnlockAnimation();
                    }
                }),
                Actions.delay(1.4f),
                Actions.run(() -> { // final shine effect
                    for (Object overlayActor : overlayActors) {
                        ((Actor) overlayActor).remove();
                    }

                    ScalableRegionDrawable shine = new ScalableRegionDrawable(skin.getRegion("shine_rectangle"));
                    shine.setInsets(getWidth(), getHeight());
                    Actor shineActor = new Image(shine);
                    addActor(shineActor);
                    // For a 400 by 100 card, w is 80 and h is 140; the shine starts centred at
                    // (-40, 50), fully left of the card, and after moving 480 over 1.5 s its left
                    // edge is at 400, just past the right side.
                    float w = getHeight() * 0.8f;
                    float h = getHeight() * 1.4f;
                    shineActor.setSize(w, h);
                    shineActor.setPosition(-w * 0.5f, getHeight() * 0.5f, Align.center);
                    shineActor.addAction(Actions.sequence(
                            Actions.moveBy(getWidth() + w, 0, 1.5f),
                            Actions.removeActor()
                    ));
                })
        ));
        ended = event.isAvailable();
    }

    static BannerSlot getEvent(EventCard card) {
        return card.event;
    }

    static ThumbnailFactory getThumbnailFactory(EventCard card) {
        return card.thumbnailFactory;
    }

    static boolean isEnded(EventCard card) {
        return card.ended;
    }

    static Texture getBanner(EventCard card) {
        return card.banner;
    }

    private void addButtonImage() {
        // The placeholder exists only while no banner drawable is set; act hides it once the
        // texture loads.
        if (eventImage.getDrawable() == null) {
            button = new Image(skin.getDrawable("button"));
            backgroundGroup.addLayoutActor(button, Layouts.fillParent(button));
        }
    }

    private void addConsumeButton() {
        String btnText = AppGame.getInstance().getListener().resolve("consume.world")
                .replace('\u00a0', ' ').trim();

        StyledButton consumeButton = new StyledButton(btnText, skin, "green_button");
        topGroup.addLayoutActor(consumeButton, new TextFitLayout(consumeButton,
                new LayoutBounds(0.6f, 0.03f, 0.20f, 0.2f),
                0.6f, 0.5f));
        // Its click opens the banner dialog and stops the event, so the card's map-opening
        // listener ignores it.
        consumeButton.addListener(new PopupListener(this));
        overlayActors.add(consumeButton);
    }

    private void addContentPanel() {
        clockWidget.setEvent(event);
        // A square whose side is half the card height, placed 25% up, so it is vertically centred
        // (25% + 50% + 25%).
        addLayoutActor(clockWidget, new PositionLayout(clockWidget)
                .setWidth(Value.percentHeight(0.5f))
                .setHeight(Value.percentHeight(0.5f))
                .setX(Value.percentWidth(0.05f))
                .setY(Value.percentHeight(0.25f)));
    }

    private void setupEventImage() {
        eventImage.setName("event");
        eventImage.setScaling(Scaling.stretch);
        backgroundGroup.addLayoutActor(eventImage, Layouts.fillParent(eventImage));
    }

    private void buildLayout() {
        // The shadow joins the background group after the event image; the rest go to the top
        // group, where the intro finds the named actors and the overlayActors entries.
        addShadow();
        addNameBox();
        addWatchAdButton();
        addOrLabel();
        addConsumeButton();

        if (!event.isAvailable()) {
            playIntroAnimation();
        }
    }

    private void addInfoPanel() {
        NameBannerPanel infoPanel = new NameBannerPanel(skin, event);
        topGroup.addLayoutActor(infoPanel, new PositionLayout(infoPanel)
                .setWidth(Value.percentWidth(0.3f))
                .setHeight(Value.percentHeight(0.2f))
                .setX(Value.percentWidth(0.7f))
                .setY(Value.percentHeight(0.8f)));
    }

    private void addNameBox() {
        Actor nameBox = new LockedNameBanner(skin, event);
        nameBox.setName("nameBoxWithLock");
        topGroup.addLayoutActor(nameBox, new PositionLayout(nameBox)
                .setWidth(Value.percentWidth(0.3f))
                .setHeight(Value.percentHeight(0.2f))
                .setX(Value.percentWidth(0.7f))
                .setY(Value.percentHeight(0.8f)));
    }

    private void addOrLabel() {
        Label orLabel = new SmoothLabel("OR", skin, "light");
        orLabel.setAlignment(Align.center);
        topGroup.addLayoutActor(orLabel, new AutoFontScaleLayout(orLabel, new LayoutBounds(0.53f, 0.03f, 0.04f, 0.2f)));
        overlayActors.add(orLabel);
    }

    private void addDescription() {
        // Scaled events get a description box in the bottom-right 20% of the width; its text is
        // the settings object's toString.
        if (event.isScaled()) {
            LayoutGroup descLayout = new LayoutGroup();
            NinePatchDrawable nine = new NinePatchDrawable(skin.getPatch("box_bottom"));
            Actor descBackground = new Image(nine);
            descLayout.addLayoutActor(descBackground, Layouts.fillParent(descBackground));

            Label describeLabel = new SmoothLabel(event.getSettings().toString(), skin, "dark");
            describeLabel.setAlignment(Align.center);
            descLayout.addLayoutActor(describeLabel, new AutoFontScaleLayout(describeLabel)
                    .setWidth(Value.percentWidth(0.7f))
                    .setHeight(Value.percentHeight(0.5f))
                    .setX(Value.percentWidth(0.3f))
                    .setY(Value.percentHeight(0.25f)));

            topGroup.addLayoutActor(descLayout, new PositionLayout(descLayout)
                    .setWidth(Value.percentWidth(0.2f))
                    .setHeight(Value.percentHeight(0.15f))
                    .setX(Value.percentWidth(0.8f))
                    .setY(Value.percentHeight(0f)));
        }
    }

    private void addShadow() {
        Actor shadow = new Image(skin.getDrawable("btnq"));
        shadow.setName("shadow");
        shadow.setColor(skin.getColor("shadow"));
        backgroundGroup.addLayoutActor(shadow, Layouts.fillParent(shadow));
        overlayActors.add(shadow);
    }

    private void addContent() {
        // The panel is 40% wide, so it spans 45% to 85% of the width for scaled events and 60% to
        // 100% otherwise.
        float x = event.isScaled() ? 0.45f : 0.6f;
        LayoutGroup content;

        // Unlocked settings get the static TimeLeftPanel and leave infoPanel null, which keeps
        // updateState inert; otherwise the timer panel becomes infoPanel.
        if (event.getSettings().isUnlocked()) {
            content = new TimeLeftPanel(skin);
        } else {
            EventTimerPanel contentPanel = new EventTimerPanel(this.skin, this.event.getExpiry());
            this.infoPanel = contentPanel;
            content = contentPanel;
        }

        topGroup.addLayoutActor(content, new PositionLayout(content)
                .setWidth(Value.percentWidth(0.4f))
                .setHeight(Value.percentHeight(0.15f))
                .setX(Value.percentWidth(x))
                .setY(Value.percentHeight(0f)));
    }

    private void addWatchAdButton() {
        Actor watchAdButton = adButtonFactory.createButton(event);
        watchAdButton.setName("watchAdButton");
        topGroup.addLayoutActor(watchAdButton, new PositionLayout(watchAdButton, new LayoutBounds(0.2f, 0.03f, 0.30f, 0.2f)));
        overlayActors.add(watchAdButton);
    }

    // Frees the banner texture once the card has stayed off screen long enough.
    private boolean tickBannerDisposal(float delta) {
        // Off screen means the screen y of the card's origin is below 0 or more than one card
        // height past the screen height.
        boolean isOutOfScreen = position.y > Gdx.graphics.getHeight() + getHeight() || position.y < 0;
        if (!isOutOfScreen) {
            this.disposeDelay = 2.0f;
            return true;
        }

        // At 60 frames per second, a card that has just left the screen frees its banner after
        // about 120 frames (2.0 / 0.0167); a card never yet seen on screen waits only 0.5 s.
        this.disposeDelay -= delta;
        if (banner != null && this.disposeDelay <= 0) {
            // Disposal runs as a task on the shared single-thread executor, and the field is
            // cleared at once so act loads the banner again when the card returns.
            executor.submit(banner::dispose);
            banner = null;
        }
        return false;
    }

    public void rebindEvent(BannerSlot event) {
        topGroup.clear();
        backgroundGroup.clear();
        reset();
        bindEvent(event);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        position.set(0, 0);
        localToScreenCoordinates(position);

        if (!tickBannerDisposal(delta)) return;

        // Loading is tried on every on-screen frame while no texture is held, so a file that
        // appears later, or a load that threw and was logged, is picked up on a later frame.
        if (banner == null && !disposed) {
            try {
                FileHandle handle = this.bannerLoader.load();
                if (handle != null && handle.exists()) {
                    Image image = (Image) findActor("event");
                    if (image != null) {
                        banner = new Texture(handle);
                        image.setDrawable(new TextureRegionDrawable(new TextureRegion(banner)));
                        if (button != null) button.setVisible(false);
                    }
                }
            } catch (Exception e) {
                Gdx.app.error("#MAP", "Error load banner", e);
            }
        }

        updateState();
    }

    @Override
    public void dispose() {
        if (banner != null) {
            banner.dispose();
            banner = null;
            disposed = true;
            findActor("event").remove();
        }
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // A null stage means the card left the stage, so the banner is freed at once instead of
        // after the off-screen delay.
        if (stage == null) dispose();
    }

    @Override
    protected void show() {
        addLayoutActor(backgroundGroup, Layouts.fillParent(backgroundGroup));
        addLayoutActor(topGroup, Layouts.fillParent(topGroup));

        addButtonImage();
        setupEventImage();

        // Complete settings show only the info panel, available events get a restarted countdown
        // and the full layout, and the rest get timer content, an optional description and the
        // info panel, then poll once.
        if (event.getSettings().isComplete()) {
            addInfoPanel();
        } else {
            if (ended) {
                countdown.restart();
                buildLayout();
            } else {
                addContent();
                addDescription();
                addInfoPanel();
                updateState();
            }
        }

        addOpenListener();
    }
}
