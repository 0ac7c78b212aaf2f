/*
 * Builds a full-screen backdrop that slides in from the right. A transparent spacer sits on the
 * left, and a panel 60% of the screen wide holds a header, a scrolling list of filters and a reset
 * button. Each filter row pairs a name label with a toggle whose overlaid label reads show or
 * hide. A click flips the FilterOption, then saves the filters and reloads the gallery. show()
 * first syncs every toggle from the profile and then slides to x = 0. hide() slides back to x =
 * screen width, makes the menu invisible and calls restoreSlider on the MainScreen. Clicking the
 * spacer, flinging anywhere, or calling close() hides the menu.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.GalleryFilters;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.screens.MainScreen;
import com.galratec.sandbox.tools.Translations;

import java.util.ArrayList;

import app.attrs.AppGame;
import app.attrs.AppState;
import app.sdk.DismissableView;

public class FilterMenu extends Table implements DismissableView {

    /**
     * Read once from the screen width at construction, so all the sizes derived from it stay fixed
     * afterwards.
     */
    float panelWidth = Gdx.graphics.getWidth() * 0.6f;
    float slideDuration = 0.3f;
    Table contentTable;
    Actor spacer;
    private final ClickListener dismissListener;

    private Table filterTable;

    /**
     * Toggle buttons. Entry i pairs with filterLabels entry i and with getFilters().get(i); show
     * and the reset button rely on that shared order.
     */
    private ArrayList filterButtons;

    /**
     * Holds the show/hide labels overlaid on the toggles, not the filter-name labels.
     */
    private ArrayList filterLabels;

    private final ArrayList<Runnable> closeListeners = new ArrayList<>();

    public FilterMenu() {
        // Right-side menu panel
        contentTable = new Table(AppGame.getCurrentSession().getSkin());
        contentTable.setTouchable(Touchable.enabled);
        contentTable.setBackground(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
        contentTable.setColor(AppGame.getCurrentSession().getSkin().getColor("hamburger_menu_background"));

        setTouchable(Touchable.enabled);
        addListener(new ActorGestureListener() {
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                // Skips a fling that another listener has already stopped. Stopping it here keeps
                // the event from travelling further.
                if (event.isStopped()) return;
                hide();
                event.stop();
            }
        });

        boolean adsAvailable = AppState.isSpecialOfferAvailable();


        // When the special offer is available, the backdrop starts higher by getProgressFraction
        // and is shortened by the same amount; otherwise it spans the full screen height.
        float bannerOffset = adsAvailable ? AppState.getProgressFraction() : 0;
        // Position and size the backdrop
        setBounds(Gdx.graphics.getWidth(), bannerOffset, Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - (adsAvailable ? AppState.getProgressFraction() : 0));

        // Add a spacer plus the menu panel
        add(spacer = new Actor()).size(Gdx.graphics.getWidth() - panelWidth, getHeight());
        // The panel takes the width left over by the spacer. Because x starts at the screen width,
        // the whole menu sits off screen until show moves it.
        add(contentTable).size(panelWidth, getHeight());
        dismissListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        };
        spacer.addListener(dismissListener);


        // The order of these calls sets the top-to-bottom order in contentTable: header row, list
        // row, then the reset button pushed to the bottom.
        buildFilterHeader();
        buildFilterList();
        buildResetButton();

        // Stays invisible until the Actions.show step in show() runs.
        setVisible(false);
    }

    private void buildFilterList() {


        filterTable = new Table();

        // For example, panelWidth 600 gives fullWidth 540, halfWidth and toggleWidth both 270, and
        // a row height of 108.
        float fullWidth = panelWidth * .9f;

        filterTable.setWidth(fullWidth);

        float halfWidth = fullWidth / 2;
        float toggleWidth = fullWidth * 2 / 4;
        float height = fullWidth / 5;

        // padLeft centres the list inside the panel; with panelWidth 600 it is (600 − 540) / 2 =
        // 30.
        filterTable.defaults().width(halfWidth).height(height).padLeft((panelWidth - fullWidth) / 2).left();


        // This local list shadows the field and holds only the filter-name labels.
        ArrayList<FitLabel> filterLabels = new ArrayList<>();
        filterButtons = new ArrayList();
        this.filterLabels = new ArrayList<FitLabel>();

        // The loop assumes getFilters returns FilterOption entries, in the same order that reset
        // and show later read by index.
        for (var item : (ArrayList<GalleryFilters.FilterOption>) AppState.getUserProfile().getFilters()) {
            FitLabel fl = new FitLabel(toggleWidth, height, 1f, .5f, item.getLabel(), AppGame.getCurrentSession().getSkin(), "default");
            filterTable.add(fl).width(toggleWidth).height(height);
            filterLabels.add(fl);

            ImageButton toggle = new ImageButton(AppGame.getCurrentSession().getSkin(), "filter_show_hide");
            // The "HIDE" text is temporary; updateToggle below replaces it with the translated
            // text for the current state.
            FitLabel l = new FitLabel(halfWidth, height, .8f, .4f, "HIDE", AppGame.getCurrentSession().getSkin(), "white");

            toggle.getImage().setScaling(Scaling.fit);
            toggle.setSize(halfWidth, height);


            // The fill-parent table lays the label centred on top of the toggle's image.
            Table tt = new Table();
            tt.setFillParent(true);
            tt.add(l).expand().center();

            toggle.addActor(tt);

            updateToggle(toggle, l, item.isEnabled());
            toggle.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Toggle filter and update profile

                    item.setEnabled(!item.isEnabled());
                    // The toggle is updated before saving and reloading, so the control reflects
                    // the new state right away.
                    updateToggle(toggle, l, item.isEnabled());
                    AppState.getUserProfile().saveFilters();
                    AppState.getUserProfile().reloadGallery();
                    // Stopping the event keeps the click from reaching ancestors.
                    event.stop();
                }
            });

            this.filterButtons.add(toggle);
            this.filterLabels.add(l);
            filterTable.add(toggle).width(halfWidth).height(height).row();

            // An empty row 1% of the screen height tall separates the filter rows.
            filterTable.add().height(Gdx.graphics.getHeight() * 0.01f).pad(0).row();

        }

        FitLabel[] fl = filterLabels.toArray(new FitLabel[filterLabels.size()]);
        // Holds the name labels first, then the toggle labels; with 3 filters that is 6 entries.
        // All of them are passed to matchFontScale, while only the name labels go to matchLayout.
        FitLabel[] allLabels = new FitLabel[this.filterLabels.size() + filterLabels.size()];
        int index = 0;

        for (var item : filterLabels) {
            allLabels[index] = item;
            ++index;
        }
        for (var item : this.filterLabels) {
            allLabels[index] = (FitLabel) item;
            ++index;
        }
        FitLabel.matchFontScale(allLabels);
        FitLabel.matchLayout(fl);

        filterTable.top();
        // Scrollable list
        ScrollPane scrollPane = new ScrollPane(filterTable);
        // The list scrolls inside a box 70% of the screen height, anchored to the top of the
        // panel.
        contentTable.add(scrollPane).width(panelWidth).height(Gdx.graphics.getHeight() * 0.7f).top().row();


    }

    private void buildResetButton() {
        float buttonWidth = panelWidth * .9f;
        // The button is as wide as the list and one fifth that tall. For example, panelWidth 600
        // gives 540 × 108.
        float buttonHeight = panelWidth * .9f * .2f;
        ImageButton resetButton = new ImageButton(AppGame.getCurrentSession().getSkin(), "filter_reset");


        FitLabel arl = new FitLabel(buttonWidth, buttonHeight, .8f, .4f, Translations.get("FILTER_MENU_RESET_BUTTON"), AppGame.getCurrentSession().getSkin(), "white");
        resetButton.getImage().setScaling(Scaling.fit);
        resetButton.setSize(buttonWidth, buttonHeight);
        // The button is laid out here so its image's preferred width is available on the next
        // line.
        resetButton.validate();

        var w = resetButton.getImage().getPrefWidth();
        var h = buttonHeight;

        // Fits the text into 80% of the image's preferred width and 80% of the button height.
        arl.setFontScale(TextScaleUtils.fitScaleToBox(arl.getLabel().getStyle().font, w * .8f, h * .8f, arl.getLabel().getText().toString()));


        Table ttr = new Table();
        ttr.setFillParent(true);
        ttr.add(arl).expand().center();

        resetButton.addActor(ttr);

        // Reset all filters and refresh the toggles
        resetButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // After enableAll, the toggles are re-read from the profile by index, using the
                // same order as the list.
                AppState.getUserProfile().enableAll();
                for (int i = 0; i < filterButtons.size(); i++) {
                    updateToggle((Button) filterButtons.get(i), (FitLabel) filterLabels.get(i), ((GalleryFilters.FilterOption) AppState.getUserProfile().getFilters().get(i)).isEnabled());
                }
                AppState.getUserProfile().saveFilters();
                AppState.getUserProfile().reloadGallery();
                event.stop();
            }
        });

        // expandY with bottom pushes the button to the foot of the panel, with a bottom gap of 1%
        // of the screen height.
        contentTable.add(resetButton).width(buttonWidth).height(buttonHeight).padBottom(Gdx.graphics.getHeight() * 0.01f).expandY().bottom();
    }

    private void buildFilterHeader() {
        FitLabel labelWidget = new FitLabel(panelWidth * .8f, Gdx.graphics.getHeight() * .05f, Translations.get("FILTER_MENU_FILTERS_TEXT"), AppGame.getCurrentSession().getSkin(), "default");
        contentTable.add(labelWidget).expandX().top().padTop(Gdx.graphics.getHeight() * .02f).padBottom(Gdx.graphics.getHeight() * .02f).row();
    }


    /**
     * An enabled filter gets a checked toggle and the HIDE text; a disabled filter gets an
     * unchecked toggle and the SHOW text.
     */
    private void updateToggle(Button filterToggle, FitLabel filterLabel, boolean isEnabled) {
        // Update checked state of toggle
        filterToggle.setChecked(isEnabled);

        // Update label text
        if (isEnabled) {
            filterLabel.setText(Translations.get("FILTER_MENU_HIDE_BUTTON"));
        } else {
            filterLabel.setText(Translations.get("FILTER_MENU_SHOW_BUTTON"));
        }
    }


    @Override
    public void addOnCloseListener(Runnable onCloseListener) {
        closeListeners.add(onCloseListener);
    }

    @Override
    public void close() {
        // The listeners run before hide. hide runs even with no listener set.
        for (Runnable listener : closeListeners) listener.run();
        hide();
    }

    /**
     * The menu slides back to x = screen width over slideDuration and is hidden only at the end.
     * restoreSlider runs at once, without waiting for the animation, and the cast requires the
     * current screen to be a MainScreen.
     */
    public void hide() {

        // Animate out
        addAction(Actions.sequence(
                Actions.moveTo(Gdx.graphics.getWidth(), getY(), slideDuration, Interpolation.smoother),
                Actions.hide()
        ));
        ((MainScreen) AppGame.getInstance().getScreen()).restoreSlider();

    }

    public void show() {

        // Re-syncs the toggles so they match filter state that may have changed while the menu was
        // closed.
        for (int i = 0; i < filterButtons.size(); i++) {
            updateToggle((Button) filterButtons.get(i), (FitLabel) filterLabels.get(i), ((GalleryFilters.FilterOption) AppState.getUserProfile().getFilters().get(i)).isEnabled());
        }


        // Animate in from the right
        toFront();


        // The menu is made visible first and then slides from its current x to 0.
        addAction(Actions.sequence(
                Actions.show(),
                Actions.moveTo(0, getY(), slideDuration, Interpolation.smoother)
        ));
    }
}
