/*
 * Window that, when shown, adds a full-size shadow and a close cross directly to itself, then
 * builds a content group placed at fixed relative bounds in the window. The content group holds a
 * background, an orange border, a countdown banner, a title, a description, an unlock label, a
 * backdrop image and two buttons. The buy button hands the pricing slot to the item consumer and
 * closes the window. The premium button posts a new premium dialog on the event bus and shows it
 * on the same stage. Both buttons register their labels with one shared FontScaleSync.
 */
package ui.event;

import app.banners.BannerSlot;
import app.events.ActorHolder;
import app.flow.ItemConsumer;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.FontScaleSync;
import com.galratec.sandbox.actors.CloseableWindow;
import com.galratec.sandbox.actors.PremiumDialog;
import com.galratec.sandbox.actors.SmoothLabel;
import com.galratec.sandbox.tools.Translations;

import layout.AutoFontScaleLayout;
import layout.LayoutBounds;
import layout.LayoutGroup;
import layout.Layouts;
import layout.LinkedFontScaleLayout;
import layout.PositionLayout;

/**
 * Dialog for an event, offering a buy button and a premium unlock button.
 */
public class EventDialog extends CloseableWindow {

    /**
     * Shared by the buy and premium buttons; each IconTextButton adds its label to it when shown.
     */
    FontScaleSync listener = new FontScaleSync();

    private final Skin skin;
    private final ItemConsumer eventModel;

    private final BannerSlot pricing;
    private final Texture background;
    /**
     * Null until buildLayout runs, so every helper that adds to content must be called only after
     * it is created.
     */
    private LayoutGroup content;

    public EventDialog(Skin skin, ItemConsumer eventModel, Texture background, BannerSlot pricing){
        this.skin = skin;
        this.eventModel = eventModel;
        this.background = background;
        this.pricing = pricing;
    }

    private void addBackdrop() {
        Image back = new Image(background);
        back.setScaling(Scaling.fit);

        content.addLayoutActor(back, new PositionLayout(back, new LayoutBounds(0.1f, 0.47f, 0.8f, 0.23f)));
    }

    private void addBuyButton() {
        Actor item = new IconTextButton(Translations.get("EVENT_BUY"), skin, "cash_button", listener);
        content.addLayoutActor(item, new PositionLayout(item, new LayoutBounds(0.1f, 0.19f, 0.8f, 0.1f)));

        item.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The pricing slot is handed to the consumer before the window closes.
                getEventModel(EventDialog.this).setItem(getPricing(EventDialog.this));
                close();
            }
        });
    }


    /**
     * These static accessors let the anonymous click listeners read the private fields through an
     * explicit dialog reference.
     */
    static ItemConsumer getEventModel(EventDialog context) {
        return context.eventModel;
    }

    static BannerSlot getPricing(EventDialog context) {
        return context.pricing;
    }

    private void addCloseButton() {
        Image cross = new Image(skin.getDrawable("close"));
        cross.setScaling(Scaling.fit);
        // The cross goes on the window itself, not on content, so its bounds are relative to the
        // whole window.
        addLayoutActor(cross, new PositionLayout(cross, new LayoutBounds(0.1f, 0.9f, 0.05f, 0.05f)));
        cross.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                close();
            }
        });
    }

    /**
     * Group children draw in the order they are added, so the background and border come first and
     * the other elements appear above them.
     */
    private void buildLayout() {
        content = new LayoutGroup();

        Image back = new Image(skin.getDrawable("btnq"));
        content.addLayoutActor(back, Layouts.fillParent(back));

        Image border = new Image(skin.getDrawable("border"));
        border.setColor(skin.getColor("orange"));
        content.addLayoutActor(border, Layouts.fillParent(border));

        // These helpers all add to the content field assigned just above, so they must run after
        // it is created.
        addTimer();
        addTitle();
        addUnlockLabel();
        addBackdrop();
        addBuyButton();
        addPremiumButton();

        LayoutGroup back2 = content;
        // The filled content group is added to the window only after all its children are in
        // place.
        addLayoutActor(back2, new PositionLayout(back2, new LayoutBounds( 0.1f, 0.2f, 0.8f, 0.6f)));
    }

    private void addTitle() {

        Label title = new SmoothLabel(pricing.getId(), skin, "gray");
        title.setAlignment(Align.center);
        content.addLayoutActor(title, new PositionLayout(title, new LayoutBounds(0.1f, 0.84f, 0.8f, 0.04f)));

        Label description = new SmoothLabel(Translations.get("EVENT_OVER_TEST"), skin, "gray");
        description.setAlignment(Align.center);
        // The description's layout is linked to the title label rather than scaling its font on
        // its own.
        content.addLayoutActor(description, new LinkedFontScaleLayout(description, title, new LayoutBounds(0.1f, 0.79f, 0.8f, 0.04f)));
    }



    /**
     * The shadow fills the whole window and is added first in show, so it draws beneath everything
     * else.
     */
    private void addShadow() {
        Image shadow = new Image(skin.getDrawable("shadow"));
        addLayoutActor(shadow, Layouts.fillParent(shadow));

    }

    private void addTimer() {
        EventOverBanner label = new EventOverBanner(skin);
        // On top of the bounds, the x position is also set through Value.percentWidth(0.15f).
        content.addLayoutActor(label, new PositionLayout(label, new LayoutBounds( 0.15f, 0.9f, 0.7f,0.06f)).setX(Value.percentWidth(0.15f)));
    }


    private void addPremiumButton() {
        Actor item = new IconTextButton(Translations.get("EVENT_PREMIUM"), skin, "unlock_button", listener);
        content.addLayoutActor(item, new PositionLayout(item, new LayoutBounds(0.1f, 0.07f, 0.8f, 0.1f)));

        item.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PremiumDialog dialog = new PremiumDialog();
                // The new dialog is wrapped in an ActorHolder and posted on the event bus before
                // it is shown on this window's stage.
                eventbus.EventBus.post(new ActorHolder(dialog));
                dialog.show(getStage());
            }
        });
    }

    private void addUnlockLabel() {
        Label label = new SmoothLabel(Translations.get("EVENT_UNLOCK"), skin, "green");
        label.setAlignment(Align.center);

        content.addLayoutActor(label, new AutoFontScaleLayout(label,  new LayoutBounds(0.1f, 0.72f, 0.8f, 0.05f)));
    }


    @Override
    protected void show() {

        // The shadow and cross are added directly to the window before buildLayout adds the
        // content group, so content draws over them.
        addShadow();
        addCloseButton();

        buildLayout();
    }
}
