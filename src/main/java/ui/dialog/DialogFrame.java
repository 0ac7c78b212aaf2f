/*
 * Builds a dialog page by adding four actors to a layout group in a fixed order: a frame image, a
 * tinted close button, a centered title and the content actor. Each actor is placed with fractions
 * of the group's size. The constructor reads the dialog atlas from the current session before
 * initLayout runs, so every add method can use it. Through the Page callbacks, showing the page
 * starts the content's animation. Hiding it resets the content, stops its animations and hides the
 * whole frame.
 */
package ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.Utils.TintedDrawable;

import app.attrs.AppGame;

import layout.LayoutGroup;
import layout.PositionLayout;
import layout.SizeLayout;
import layout.ValueOps;

import paging.Page;

import animations.AnimationBaseActor;

public class DialogFrame extends LayoutGroup implements Page {

    private final Runnable onClose;
    protected AnimationBaseActor content;
    protected Label title;
    TextureAtlas atlas;

    public DialogFrame(AnimationBaseActor content, Label title, Runnable onClose) {
        this.content = content;
        this.title = title;
        this.onClose = onClose;
        this.atlas = AppGame.getCurrentSession().getDialogAtlas();
        initLayout();
    }

    /**
     * Static accessor for the close callback, used by the close button's anonymous listener.
     */
    static Runnable getOnClose(DialogFrame dialogFrame) {
        return dialogFrame.onClose;
    }

    @Override
    public void onShown() {
        content.animate();
    }

    protected void initLayout() {
        addFrameImage();
        addCloseButton();
        addTitle();
        addContent();
    }

    @Override
    public Actor getActor() {
        return this;
    }

    /**
     * The frame is sized to 100% of the width and height, so it fills the whole dialog.
     */
    protected Actor addFrameImage() {
        Image frameImage = new Image(this.atlas.findRegion("q"));
        this.addLayoutActor(frameImage, new SizeLayout(frameImage).setWidth(Value.percentWidth(1)).setHeight(Value.percentHeight(1)));
        return frameImage;
    }

    protected Actor addCloseButton() {
        TintedDrawable closeDrawable = new TintedDrawable(this.atlas.findRegion("close"));
        closeDrawable.setTint(new Color(0, 0, 0, 0.8f));
        Actor closeButton = new Image(closeDrawable);
        // The same value is used for width and height, which keeps the button square, and its
        // top-left corner is inset by 2% of the width from the left and top edges. Example: for a
        // 500x400 group the button is 50x50, with x = 10 and y = 400 - 10 = 390.
        Value closeSize = Value.percentWidth(0.1f);
        Value closeRightMargin = Value.percentWidth(0.020000001f);
        this.addLayoutActor(closeButton, new PositionLayout(closeButton).setWidth(closeSize).setHeight(closeSize)
                .setX(closeRightMargin).setY(ValueOps.subtract(Value.percentHeight(1), closeRightMargin))
                .setAlignment(Align.topLeft));
        // With no callback the button is still drawn, but it has no click listener.
        if (onClose != null) {
            closeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    DialogFrame.getOnClose(DialogFrame.this).run();
                }
            });
        }
        return closeButton;
    }

    /**
     * Content spans 7–93% of the width and 21–97% of the height, so it sits just above the title
     * band.
     */
    protected Actor addContent() {
        content = getOrCreateContent();
        this.addLayoutActor(content, new PositionLayout(content)
                .setWidth(Value.percentWidth(0.86f))
                .setHeight(Value.percentHeight(0.76f))
                .setX(Value.percentWidth(0.07f))
                .setY(Value.percentHeight(0.21f))
        );
        return content;
    }

    /**
     * The title band spans 10–90% of the width and 2–22% of the height, which overlaps the content
     * area by a 1% strip.
     */
    protected Label addTitle() {
        title.setAlignment(Align.center);  // Center text
        this.addLayoutActor(title, new PositionLayout(title)
                .setWidth(Value.percentWidth(0.80f))
                .setHeight(Value.percentHeight(0.20f))
                .setX(Value.percentWidth(0.10f))
                .setY(Value.percentHeight(0.02f)));
        return title;
    }

    /**
     * Returns the content given to the constructor when it is non-null, otherwise a new empty
     * AnimationBaseActor, so content is set by the time onShown or onHidden use it.
     */
    protected AnimationBaseActor getOrCreateContent() {
        return content != null ? content : new AnimationBaseActor();
    }

    @Override
    public void onHidden() {
        // Content is reset and its animations are stopped before the frame is hidden, so the next
        // onShown starts from a clean state.
        content.reset();
        content.stopAnimations();
        this.setVisible(false);
    }
}
