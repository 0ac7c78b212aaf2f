/*
 * Builds the tutorial home page as a LayoutGroup. show() reads the start picture from the progress
 * object, then adds the page's actors: a background over the whole page, a preview card half the
 * page wide if there is a start picture, a title and subtitle chosen by progress state, and a
 * coloured button. Each actor is placed by a layout given in fractions of the page size. A click
 * anywhere on the page either opens the saved start picture through ColoringLauncher or posts a
 * NameHolder named New. onShown and onHidden do nothing.
 */
package home;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.actors.SmoothLabel;
import com.galratec.sandbox.actors.StyledButton;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppGame;
import app.picture.PictureEntry;
import app.progress.TutorialProgress;
import app.events.NameHolder;
import app.ui.ThumbnailCardActor;
import preferences.ColoringLauncher;
import eventbus.EventBus;

import layout.AutoFontScaleLayout;
import layout.LayoutGroup;
import layout.Layouts;
import layout.PositionLayout;
import layout.TextFitLayout;

import paging.Page;

/**
 * Home page of the tutorial. Its content is built in show() from the progress field. reset() swaps
 * in a fresh TutorialProgress, so the next build reflects the current state.
 */
public class StartButton extends LayoutGroup implements Page {

    /**
     * Package-private. show() reads it once per build, and reset() replaces it.
     */
    TutorialProgress progress = new TutorialProgress();

    /**
     * Stays null when progress has no start picture. In that case the preview is skipped and a
     * click posts the "New" event.
     */
    PictureEntry startTutorial = null;

    private void addBackground() {
        // libGDX findRegion returns null when the atlas has no region of that name.
        Image background = new Image(AppGame.getCurrentSession().getAtlas().findRegion("tutorial_background"));
        // fillParent stretches the background over the whole page. Because it is added first, it
        // is drawn beneath the other actors.
        this.addLayoutActor(background, Layouts.fillParent(background));
    }

    private void addColorButton() {
        StyledButton colorButton = new StyledButton(Translations.get("HOME_COLOR_NOW"), createButtonStyle());
        colorButton.setName("button");
        colorButton.setColor(Color.valueOf("ffb53a"));
        // Box is 40% of the width and 25% of the height, centred at (75%, 25%) of the page. The
        // subclass adds label padding whenever the layout is applied.
        this.addLayoutActor(colorButton, new TextFitLayout(colorButton) {

            // Lifts the label text relative to the button height
            private void padLabel(StyledButton button) {
                // Bottom padding is 5% of the button height, e.g. 4 px on an 80 px tall button.
                button.getLabelCell().padBottom(getActor().getHeight() * 0.05f);
            }

            @Override
            public void onActor(Actor actor) {
                // Padding is computed after the base handling, from the target height at that
                // point.
                super.onActor(actor);
                padLabel((StyledButton) getActor());
            }
        }.setWidth(Value.percentWidth(0.4f)).setHeight(Value.percentHeight(0.25f))
                .setX(Value.percentWidth(0.75f)).setY(Value.percentHeight(0.25f)).setAlignment(Align.center));
    }

    private void addPreview() {
        if (startTutorial != null) {
            ThumbnailCardActor card = new ThumbnailCardActor(0, AppGame.getInstance().getServiceConfig(), startTutorial);
            // Only the height and width are set here, the full page height and half its width.
            // Unlike the other layouts, no x or y is given.
            this.addLayoutActor(card, new PositionLayout(card).setHeight(Value.percentHeight(1)).setWidth(Value.percentWidth(0.5f)));
        }
    }

    private void addStartLabels() {
        String title = Translations.get("HOME_START_HERE");
        String subtitle = Translations.get("HOME_COLOR_FIRST");
        // Three states. Not started keeps the start texts, last completed asks for the next
        // picture, and anything else offers to continue.
        if (!progress.isNotStarted()) {
            // This is checked only once isNotStarted is false, so a progress that is both not
            // started and last completed shows the start texts.
            if (progress.isLastCompleted()) {
                title = Translations.get("HOME_AWESOME");
                subtitle = (Translations.get("HOME_CHOOSE_NEXT"));
            } else {
                title = Translations.get("CONTINUE");
                subtitle = Translations.get("HOME_COLOR_LAST");
            }
        }

        Label titleLabel = new SmoothLabel(title, AppGame.getCurrentSession().getSkin(), "home_start");
        titleLabel.setAlignment(Align.center);
        // Title and subtitle share the right-hand column centred at 75% width, the title at 80%
        // and the subtitle at 55% of the height. The font scale shrinks to fit each box.
        this.addLayoutActor(titleLabel, new AutoFontScaleLayout(titleLabel)
                .setWidth(Value.percentWidth(0.35f)).setHeight(Value.percentHeight(0.2f))
                .setX(Value.percentWidth(0.75f)).setY(Value.percentHeight(0.8f))
                .setAlignment(Align.center));
        Label subTitleLabel = new SmoothLabel(subtitle, AppGame.getCurrentSession().getSkin(), "black");
        subTitleLabel.setAlignment(Align.center);
        this.addLayoutActor(subTitleLabel, new AutoFontScaleLayout(subTitleLabel)
                .setWidth(Value.percentWidth(0.4f)).setHeight(Value.percentHeight(0.2f))
                .setX(Value.percentWidth(0.75f)).setY(Value.percentHeight(0.55f))
                .setAlignment(Align.center));
    }

    private TextButton.TextButtonStyle createButtonStyle() {
        // The 32 px borders on every side stay unstretched as the button resizes. Only the middle
        // scales.
        NinePatchDrawable drawable = new NinePatchDrawable(new NinePatch(AppGame.getCurrentSession().getAtlas().findRegion("button"), 32, 32, 32, 32));
        // Only up is set, so the button shows the same nine-patch when pressed, checked or
        // disabled.
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        // The session font is given to the button as is, and the label's own scale is then set on
        // top of it.
        style.font = AppGame.getCurrentSession().getFont();
        style.fontColor = Color.WHITE;
        style.up = drawable;
        return style;
    }

    @Override
    public void onShown() {
    }

    @Override
    public Actor getActor() {
        return this;
    }

    @Override
    public void onHidden() {
    }

    /**
     * A new progress object makes the next show() recompute the start picture and texts.
     */
    @Override
    public void reset() {
        super.reset();
        // startTutorial keeps its old value until the next show() reads it from this new progress.
        this.progress = new TutorialProgress();
    }

    @Override
    protected void show() {
        // Naming the page lets other code find it with findActor("startButton").
        setName("startButton");

        // Must be read before addPreview() and before the click listener is added, since both
        // depend on it.
        startTutorial = progress.getStartPicture();

        // The order of adds is the drawing order: the background first, then the preview, the
        // labels and the button on top.
        addBackground();
        addPreview();
        addStartLabels();
        addColorButton();

        // The listener sits on the whole page, so a click anywhere starts colouring, not only on
        // the button. A featured or absent start picture posts the "New" event instead of opening
        // it.
        this.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // startTutorial is read when the click happens, so it holds the value from the
                // last show(), not from a progress replaced since then.
                if (startTutorial != null && !startTutorial.isFeatured()) {
                    ColoringLauncher.openSavedImage(getStage(), startTutorial);
                } else {
                    EventBus.post(new NameHolder("New"));
                }
            }
        });
    }
}
