/*
 * Shows the shared clock and a countdown panel for one banner slot picked by id, both anchored at
 * the top right. Setting the id, or a MAP_EVENT_CHANGE bus message, defers a reset to the render
 * thread; show then looks the slot up again and builds nothing unless its expiry is active. Each
 * frame, act refreshes the countdown panel when the timer ticks and calls reset once the expiry
 * has lapsed.
 */
package mapui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;

import app.banners.BannerRepository;
import app.banners.BannerSlot;
import app.events.KeyValue;
import app.events.StageRegistrar;

import app.maps.CountdownTimer;

import eventbus.Subscribe;

import layout.LayoutGroup;
import layout.PositionLayout;

public class EventPanel extends LayoutGroup {
    private final StageRegistrar subscriber = new StageRegistrar();
    private final BannerRepository repository;
    private final ClockWidget clockWidget;
    private final Skin skin;
    private String eventId;
    private BannerSlot event;
    private EventTimerPanel content;
    private CountdownTimer countdown;

    public EventPanel(
            BannerRepository repository,
            ClockWidget clockWidget,
            Skin skin
    ) {
        this.repository = repository;
        this.clockWidget = clockWidget;
        this.skin = skin;
        // The group itself takes no touches; only its children, the clock and the timer panel, do.
        setTouchable(Touchable.childrenOnly);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (content != null && event != null) {
            if (countdown != null && countdown.shouldUpdate()) {
                content.update();

                if (!event.getExpiry().isActive()) {
                    reset();
                }
            }
        }
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
        Gdx.app.postRunnable(this::reset);
    }

    @Subscribe
    public void onReset(KeyValue event) {
        if ("MAP_EVENT_CHANGE".equals(event.getKey())) {
            Gdx.app.postRunnable(this::reset);
        }
    }

    @Override
    protected void setStage(Stage stage) {
        subscriber.attach(this, stage);
        super.setStage(stage);
    }

    @Override
    protected void show() {
        this.event = repository.findById(eventId);

        if (this.event == null || !this.event.getExpiry().isActive()) {
            // Clearing content stops act from updating a panel left over from an earlier show.
            this.content = null;
            return;
        }

        this.countdown = new CountdownTimer(this.event);

        // The clock is a square 15% of the panel height on a side, with its top-right corner at
        // 95% of the width and 90% of the height.
        addLayoutActor(clockWidget, new PositionLayout(clockWidget)
                .setX(Value.percentWidth(0.95f))
                .setY(Value.percentHeight(0.9f))
                .setWidth(Value.percentHeight(0.15f))
                .setHeight(Value.percentHeight(0.15f))
                .setAlignment(Align.topRight));
        // The shared clock now hands this slot over when clicked, replacing whatever slot a card
        // had set.
        clockWidget.setEvent(this.event);

        this.content = new EventTimerPanel(skin, this.event.getExpiry());

        // The countdown panel is half the width and 5% of the height, hanging from its top-right
        // corner at full width and 97% of the height.
        addLayoutActor(this.content, new PositionLayout(this.content)
                .setWidth(Value.percentWidth(0.5f))
                .setHeight(Value.percentHeight(0.05f))
                .setY(Value.percentHeight(0.97f))
                .setX(Value.percentWidth(1f))
                .setAlignment(Align.topRight));
    }
}
