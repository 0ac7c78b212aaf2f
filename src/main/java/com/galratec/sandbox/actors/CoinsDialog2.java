/*
 * Builds a screen-sized group with a background image, a centred table and a separate close button
 * overlaid at the top. The table rows are a spacer, the balance row with the buy button, a how-to
 * bar and the help section. Flinging sideways steps through help images help/coins_help1..3.png;
 * each turn creates a new HelpSlide with its own Texture, and the outgoing slide disposes its
 * texture after animating away. The buy button opens a child CoinsDialog whose close callback
 * refreshes the balance. backPressed goes to that child while it is on a stage. close() slides the
 * whole group off to the left, disposes the current slide and removes the group.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.tools.Translations;

import java.util.Iterator;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.events.CoinAward;
import eventbus.EventBus;
import eventbus.Subscribe;
import app.sdk.DismissableView;
import app.sdk.OverlayScreen;
import app.sdk.PlatformServices;

/**
 * Full-screen coins overlay with a balance row, a buy button and three swipeable help slides. It
 * registers on the event bus when built and on each show, and unregisters only in close().
 */
public class CoinsDialog2 extends Group implements DismissableView {
    /**
     * Current help slide, kept in 0..2 by turnHelpPage; it also picks the image file and the label
     * layout of a new HelpSlide.
     */
    private int slideIndex;
    private Group slidesGroup;
    /**
     * Non-null from a buy click until that child dialog's close listener clears it; a second click
     * while it is set only calls updateLayout.
     */
    OverlayScreen childDialog;
    private FitLabel coinsLabel;
    private HelpSlide helpSlide;
    private Image[] dots;
    /**
     * Set only by show(); the buy handler checks it to choose between showing the child on a stage
     * and calling addContent.
     */
    private Stage stage;
    private Group container;
    private final boolean dismissed = false;
    /**
     * Raw Array of Runnables, run in insertion order by close().
     */
    protected Array closeListeners = new Array();
    private final Table table;

    public CoinsDialog2() {
        EventBus.register(CoinsDialog2.this);
        AppServices.PictureRepository.logEvent("OPEN_COINS_DIALOG");
        // Sized to the full screen in pixels, so the background and the touchable area cover
        // everything behind the dialog.
        setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        setTouchable(Touchable.enabled);
        Image bgImage = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
        bgImage.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        addActor(bgImage);

        table = new Table();
        // The table height is capped at the screen height and the table is centred: it is 95% of
        // the width starting at 2.5%, and its vertical offset is half the leftover height.
        float height = Math.min(com.galratec.sandbox.Utils.TextScaleUtils.fractionOfWidescreenHeight(1f), Gdx.graphics.getHeight());
        table.setSize(Gdx.graphics.getWidth() * 0.95f, height);
        table.setPosition(Gdx.graphics.getWidth() * 0.025f, (Gdx.graphics.getHeight() - height) * 0.5f);
        addActor(table);
        table.top();
        table.add(createCloseRow()).top().row();
        table.add(createBalanceRow()).top().row();
        table.add(createHowToRow()).top().row();
        table.add(createHelpSection()).top().row();

        // Added after the table so the close button draws above the rows and receives touches
        // first.
        addCloseButton();
        addListener(new ActorGestureListener() {
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                // A negative x velocity (a leftward swipe) moves to the next slide; any other
                // fling moves back.
                boolean next = velocityX < 0;
                turnHelpPage(next);
            }
        });
    }

    private String getCoinsText() {
        PlatformServices st = AppServices.Storage;
        // Shows "?" when there is no storage service; otherwise it shows the cloud store's coin
        // count as text.
        return String.valueOf(st != null ? st.getCloudStore().getCoins() : "?");
    }

    private void turnHelpPage(boolean next) {
        if (next) {
            // The help-watched event is logged each time a forward turn lands on the last slide
            // (index 2).
            slideIndex++;
            if (slideIndex == 2) {
                AppServices.PictureRepository.logEvent("WATCHED_COINS_DIALOG_HELP");
            }
        }
        if (!next) {
            slideIndex--;
        }
        // Out-of-range turns are undone and return before any animation or texture load. Example:
        // at index 2 a forward fling gives 3, which is reset to 2; at index 0 a back fling gives
        // -1, which is reset to 0.
        if (slideIndex < 0) {
            slideIndex = 0;
            return;
        }
        if (slideIndex >= 3) {
            slideIndex = 3 - 1;
            return;
        }
        for (Image dot : dots) {
            dot.setColor(Color.GRAY);
        }
        dots[slideIndex].setColor(AppGame.getCurrentSession().getSkin().getColor("label_bar"));

        // Passing !next sends the old slide left on a forward turn and right on a backward one,
        // opposite to where the new slide enters.
        helpSlide.animateOut(!next);
        helpSlide = new HelpSlide(slideIndex, new Texture("help/coins_help" + (slideIndex + 1) + ".png"), slidesGroup.getWidth(), slidesGroup.getHeight());
        // The new slide first jumps one screen width to the side it enters from (right when going
        // forward), then glides to x 0 over 0.4 s.
        helpSlide.addAction(Actions.sequence(Actions.moveBy((next ? Gdx.graphics.getWidth() : -Gdx.graphics.getWidth()), 0), Actions.moveTo(0, getY(), 0.4f, Interpolation.smoother)));
        slidesGroup.addActor(helpSlide);
    }

    public void refreshCoins() {
        if (coinsLabel != null) {
            // coinsLabel exists only after createBalanceRow has run, hence the null check.
            coinsLabel.setText(getCoinsText());
        }
    }

    public void addCloseButton() {
        Group group = new Group();
        // The strip is 12% of the table width tall and holds a square button 8% of the width,
        // inset half its size from the left. Example: a 950-wide table gives a 114-high strip, a
        // 76x76 button at x 38, and y 114-76-38 = 0.
        group.setSize(table.getWidth(), (table.getWidth() * 0.08f) * 1.5f);
        Image close = new Image(AppGame.getCurrentSession().getSkin().getDrawable("coins_dialog_close_button"));
        close.setScaling(Scaling.fit);
        close.setSize(group.getWidth() * 0.08f, group.getWidth() * 0.08f);
        close.setPosition(close.getWidth() * 0.5f, group.getHeight() - close.getHeight() - (close.getHeight() * 0.5f));
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                close();
            }
        });
        // Pinned to the top edge of the screen rather than to the table, so it stays in the corner
        // whatever the table height.
        group.setPosition(0f, Gdx.graphics.getHeight() - group.getHeight());
        group.addActor(close);
        addActor(group);
    }

    @Override
    public void addOnCloseListener(Runnable r) {
        closeListeners.add(r);
    }

    public void backPressed() {
        // The child gets the back press only while its actor is still attached to a stage;
        // otherwise this dialog closes.
        if (childDialog != null && childDialog.getActor().getStage() != null) {
            childDialog.backPressed();
        } else {
            close();
        }
    }

    @Override
    public void close() {
        // Unregistering here stops balance updates from the bus until show() registers again.
        EventBus.unregister(CoinsDialog2.this);
        // Slides left by one screen width over 0.5 s, hides, disposes the current slide's texture,
        // then detaches the group.
        addAction(Actions.sequence(Actions.moveBy(
                -Gdx.graphics.getWidth(), 0, 0.5f, Interpolation.smoother), Actions.visible(false),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (helpSlide != null) {
                            helpSlide.dispose();
                            helpSlide = null;
                        }
                    }
                }), Actions.removeActor()));
        // The listeners run immediately, while the slide-out animation is still starting, not
        // after it ends.
        for (Iterator it = closeListeners.iterator(); it.hasNext(); ) {
            ((Runnable) it.next()).run();
        }
    }

    public Group createCloseRow() {
        // Spacer row: the button image is never attached; the visible close button comes from addCloseButton()
        Group group = new Group();
        // Same height as the overlay strip from addCloseButton, so the table's later rows begin
        // below the visible button.
        group.setSize(table.getWidth(), (table.getWidth() * 0.08f) * 1.5f);
        Image close = new Image(AppGame.getCurrentSession().getSkin().getDrawable("coins_dialog_close_button"));
        close.setScaling(Scaling.fit);
        close.setSize(group.getWidth() * 0.08f, group.getWidth() * 0.08f);
        close.setPosition(close.getWidth() * 0.5f, group.getHeight() - close.getHeight() - (close.getHeight() * 0.5f));
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                close();
            }
        });
        return group;
    }

    public Group createHowToRow() {
        Group group = new Group();
        // The bar is 7.5% of the table height: a tinted "btn" image with the translated heading
        // centred over it (alignment 1 is Align.center).
        group.setSize(table.getWidth(), table.getHeight() * 0.075f);
        Image btn = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
        btn.setColor(AppGame.getCurrentSession().getSkin().getColor("coins_help_bar"));
        btn.setSize(group.getWidth(), group.getHeight());
        group.addActor(btn);
        FitLabel awardWrittenAlready = new FitLabel(group.getWidth(), group.getHeight(), 1f, 0.6f,
                Translations.get("COINS_DIALOG_HOW_TO_GET_COINS"), AppGame.getCurrentSession().getSkin(), "black");
        awardWrittenAlready.setAlignment(1);
        group.addActor(awardWrittenAlready);
        return group;
    }

    public Group createHelpSection() {
        Group section = new Group();
        section.setSize(table.getWidth(), table.getHeight() * 0.6f);
        slidesGroup = new Group();
        // The slides container matches the section, so each HelpSlide is fitted into 60% of the
        // table height.
        slidesGroup.setSize(table.getWidth(), table.getHeight() * 0.6f);
        helpSlide = new HelpSlide(slideIndex, new Texture("help/coins_help" + (slideIndex + 1) + ".png"), section.getWidth(), section.getHeight());
        slidesGroup.addActor(helpSlide);
        section.addActor(slidesGroup);
        Table dotsTable = new Table();
        // The dot strip is 4% of the section height and sits at the section's bottom edge, over
        // the lower part of the slides.
        dotsTable.setSize(section.getWidth(), section.getHeight() * 0.04f);

        dots = new Image[3];
        for (int i = 0; i < 3; i++) {
            dots[i] = new Image(AppGame.getCurrentSession().getSkin().getDrawable("circle"));
            // Dot 0 starts highlighted to match slideIndex 0 at construction; turnHelpPage
            // repaints the dots on later turns.
            if (i == 0) {
                dots[i].setColor(AppGame.getCurrentSession().getSkin().getColor("label_bar"));
            } else {
                dots[i].setColor(Color.GRAY);
            }
            dots[i].setSize(dotsTable.getHeight(), dotsTable.getHeight());
            dots[i].setScaling(Scaling.fit);
            // Each dot is a square of the strip height, padded 30% of that on both sides. Example:
            // a 600-high section gives 24px dots with 7.2px padding each side.
            float padding = dots[i].getHeight() * 0.3f;
            dotsTable.add(dots[i]).size(dots[i].getWidth(), dots[i].getHeight()).padLeft(padding).padRight(padding);
        }
        section.addActor(dotsTable);
        return section;
    }

    public Group createBalanceRow() {
        Group group = new Group();
        // Row is 20% of the table height. The tinted bar (30% x 25% at 10%, 25%), the coin count
        // label (20% wide at 20%) and the coin icon (15% wide near the left) are all placed as
        // fractions of the row.
        group.setSize(table.getWidth(), table.getHeight() * 0.20f);

        Image gold = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
        gold.setColor(AppGame.getCurrentSession().getSkin().getColor("coins_help_bar"));
        gold.setSize(group.getWidth() * 0.3f, group.getHeight() * 0.25f);
        gold.setPosition(group.getWidth() * 0.1f, group.getHeight() * 0.25f);
        group.addActor(gold);
        coinsLabel = new FitLabel(group.getWidth() * 0.2f, group.getHeight() * 0.25f, 1f, 0.5f,
                getCoinsText(), AppGame.getCurrentSession().getSkin(), "black");
        coinsLabel.setAlignment(1);
        coinsLabel.setPosition(group.getWidth() * 0.2f, group.getHeight() * 0.25f);

        group.addActor(coinsLabel);

        Image s = new Image(AppGame.getCurrentSession().getSkin().getDrawable("coin"));
        s.setSize(group.getWidth() * 0.15f, group.getHeight() * 0.9f);
        s.setPosition(group.getWidth() * 0.05f, group.getHeight() * 0.05f);
        s.setScaling(Scaling.fit);
        group.addActor(s);

        float btnWidth = group.getWidth() * 0.5f;
        // The button keeps the aspect ratio of the "premium_dialog_button" region. Example: a
        // 950-wide row gives a 475-wide button, and a 200x100 region makes it 237.5 high.
        float btnRatio = (float) AppGame.getCurrentSession().getSkin().getRegion("premium_dialog_button").getRegionHeight() / AppGame.getCurrentSession().getSkin().getRegion("premium_dialog_button").getRegionWidth();
        float btnHeight = btnWidth * btnRatio;

        AutoScaleTextTable buyButton = new AutoScaleTextTable(btnWidth, btnHeight, 0.9f, 0.7f, Translations.get("COINS_DIALOG_BUY_BUTTON"), AppGame.getCurrentSession().getSkin(), "premium_blue");
        // Centres the button on 75% of the row width, at 20% of the row height.
        buyButton.setPosition(group.getWidth() * 0.75f - (btnWidth * 0.5f), group.getHeight() * 0.2f);
        buyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (childDialog == null) {
                    childDialog = new CoinsDialog();
                    childDialog.addOnCloseListener(new Runnable() {
                        @Override
                        public void run() {
                            refreshCoins();
                            childDialog = null;
                        }
                    });
                    // After show() the child opens on this group's stage; before show() it is
                    // handed to addContent with container.
                    if (stage != null) {
                        childDialog.show(getStage());
                    } else {
                        childDialog.addContent(container);
                    }
                } else {
                    childDialog.updateLayout();
                }
            }
        });
        FitLabel getMoreCoinsLabel = new FitLabel(group.getWidth() / 2, group.getHeight() * 0.3f, 0.9f, 0.8f,
                Translations.get("COINS_DIALOG_BUY_MORE_COINS"), AppGame.getCurrentSession().getSkin(), "black");
        getMoreCoinsLabel.setAlignment(1);
        // The caption sits above the button with a gap of 10% of the button height; it is
        // left-aligned at half the row width.
        getMoreCoinsLabel.setPosition(group.getWidth() / 2, buyButton.getY() + (buyButton.getHeight() + buyButton.getHeight() * 0.1f));
        group.addActor(getMoreCoinsLabel);
        // Added after the caption so the button draws over it where they overlap.
        group.addActor(buyButton);
        return group;
    }

    @Subscribe
    public void onCoinsCountUpdated(CoinAward e) {
        refreshCoins();
    }

    public void show(Stage dialogStage) {
        // Registers again because close() unregistered. The position reset undoes the leftward
        // move and hiding done by close().
        EventBus.register(CoinsDialog2.this);
        stage = dialogStage;
        toFront();
        dialogStage.addActor(this);
        setVisible(true);
        setPosition(0, 0);
        refreshCoins();
        // close() disposed the previous slide's texture, so a fresh slide for the current index is
        // created.
        helpSlide = new HelpSlide(slideIndex, new Texture("help/coins_help" + (slideIndex + 1) + ".png"), slidesGroup.getWidth(), slidesGroup.getHeight());
        slidesGroup.addActor(helpSlide);
        // Jumps one screen width to the right, then slides back to x 0 over 0.5 s.
        addAction(Actions.sequence(Actions.moveBy(Gdx.graphics.getWidth(), 0), Actions.moveBy(-Gdx.graphics.getWidth(), 0, 0.5f, Interpolation.smoother)));
    }

    /**
     * One help page: the image is fitted inside w x h and centred, and the labels are placed as
     * fractions of the fitted image so they stay aligned with its artwork. Each slide owns its
     * Texture and releases it in dispose() or at the end of animateOut().
     */
    class HelpSlide extends Group {

        private final Texture texture;
        private final Group content;

        public HelpSlide(int imgIndex, Texture texture, float w, float h) {
            this.texture = texture;
            content = new Group();
            // Scaling.fit keeps the aspect ratio. Example: a 400x800 texture in a 900x600 area
            // becomes 300x600 at x 300, and a label at fractions (0.45, 0.8) then lands at (135,
            // 480) inside it.
            Vector2 vector2 = Scaling.fit.apply(texture.getWidth(), texture.getHeight(), w, h);
            content.setSize(vector2.x, vector2.y);
            content.setPosition((w - content.getWidth()) / 2f, (h - content.getHeight()) / 2f);
            Image image = new Image(texture);
            image.setSize(content.getWidth(), content.getHeight());
            setSize(w, h);
            content.addActor(image);
            addActor(content);
            // The index chooses the label layout: slide 0 shows three reward amounts, slide 1
            // shows POST/GIVE and four social reward amounts, slide 2 shows translated
            // return-bonus lines. Other indices get no labels.
            if (imgIndex == 0) {
                addLabel("= " + AppServices.rewards.getCoinAmount(CoinAddType.REWARD_AD), 0.45f, 0.8f, 0.23f, 0.13f);
                addLabel("= " + AppServices.rewards.getCoinAmount(CoinAddType.PICTURE_COLORED), 0.45f, 0.45f, 0.23f, 0.13f);
                addLabel("= " + AppServices.rewards.getCoinAmount(CoinAddType.DAILY_PICTURE_COLORED), 0.45f, 0.15f, 0.23f, 0.13f);
            } else if (imgIndex == 1) {
                addLabel("POST", 0.34f, 0.44f, 0.17f, 0.07f);
                addLabel("GIVE", 0.35f, 0.2f, 0.17f, 0.07f);
                addLabel("= " + AppServices.rewards.getCoinAmount(CoinAddType.GOT_LIKE), 0.71f, 0.54f, 0.17f, 0.07f);
                addLabel("= " + AppServices.rewards.getCoinAmount(CoinAddType.GOT_COMMENT), 0.71f, 0.44f, 0.17f, 0.07f);
                addLabel("= " + AppServices.rewards.getCoinAmount(CoinAddType.ADD_LIKE), 0.71f, 0.22f, 0.17f, 0.07f);
                addLabel("= " + AppServices.rewards.getCoinAmount(CoinAddType.ADD_COMMENT), 0.71f, 0.12f, 0.17f, 0.07f);

            } else if (imgIndex == 2) {
                addLabel(Translations.get("COINS_DIALOG_HELP_SLIDES_COME_AGAIN_BONUS"), 0.08f, 0.75f, 0.8f, 0.08f);
                addLabel(Translations.get("COINS_DIALOG_HELP_SLIDES_SAME_DAY") + " = " + AppServices.rewards.getCoinAmount(CoinAddType.RETURN_TO_APP), 0.1f, 0.51f, 0.6f, 0.08f);
                addLabel(Translations.get("COINS_DIALOG_HELP_SLIDES_NEXT_DAY") + " = " + AppServices.rewards.getCoinAmount(CoinAddType.RETURN_TO_APP_DAILY), 0.1f, 0.2f, 0.6f, 0.08f);
            }
        }

        private void addLabel(String text, float x, float y, float w, float h) {
            // Both fit parameters are 1, so the text fills the whole fractional box, drawn in
            // black with the "default" style.
            FitLabel awardWrittenAlready = new FitLabel(content.getWidth() * w, content.getHeight() * h, 1f, 1f,
                    text, AppGame.getCurrentSession().getSkin(), "default");
            awardWrittenAlready.setTextColor(Color.BLACK);
            awardWrittenAlready.setPosition(content.getWidth() * x, content.getHeight() * y);
            content.addActor(awardWrittenAlready);
        }

        public void dispose() {
            texture.dispose();

        }

        public void animateOut(boolean next) {
            addAction(Actions.sequence(
                    Actions.moveTo((!next ? -Gdx.graphics.getWidth() : Gdx.graphics.getWidth()), getY(), 0.4f, Interpolation.smoother), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            remove();
                            texture.dispose();
                        }
                    })));

        }
    }
}
