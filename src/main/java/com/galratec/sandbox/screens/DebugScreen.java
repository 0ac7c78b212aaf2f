/*
 * Debug screen built from a scene2d stage with four buttons. One calls the platform reset, one
 * lists preference keys unknown to the data store in a scrolling group, one activates the tracker,
 * and one runs a cloud finish step on a background thread behind a loading overlay. show creates
 * the stage before wiring the buttons, so each add method depends on ui already existing. render
 * draws the stage on white, and the back key returns to the main screen. Sizes and positions are
 * fractions of the window size, fixed at the moment show runs.
 */
package com.galratec.sandbox.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.LoadingOverlay;
import com.galratec.sandbox.actors.SmoothLabel;
import com.galratec.sandbox.actors.StyledButton;

import java.util.ArrayList;
import java.util.Map;

import app.dialog2.OkButtonFactory;

import app.attrs.AppServices;
import app.attrs.AppGame;

import app.sdk.DataStore;

import app.sync2.CloudUpdater;

public class DebugScreen extends ScreenAdapter {
    private static final String TAG = "DebugScreen";
    private final OkButtonFactory okButtonFactory = new OkButtonFactory();
    /**
     * Created in show and set to null in dispose; render and dispose both check for null, so they
     * do nothing before show or after dispose.
     */
    private Stage ui;

    /**
     * Adds a button that switches the game's tracker to active; no code on this screen sets it
     * back to inactive.
     */
    private void addPaintImagesButton() {
        StyledButton backButton = okButtonFactory.createButton(false);
        backButton.setText("Paint images");
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AppGame.getInstance().getTracker().setActive(true);
            }
        });
        // With Align.center the position is the button's center, so at 1080x1920 the button is
        // 864x96, centered at (540, 1344).
        backButton.setSize(Gdx.graphics.getWidth() * 0.80f, Gdx.graphics.getHeight() * 0.05f);
        backButton.setPosition(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.7f, Align.center);
        ui.addActor(backButton);
    }

    /**
     * Button centered at 85% of the height, half the width and a tenth of the height, whose click
     * calls the platform's reset.
     */
    private void addSavedFile() {
        StyledButton savedButton = okButtonFactory.createDefault();
        savedButton.setName("saved_file");
        savedButton.setText("Saved files");
        savedButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Calling super keeps ClickListener's default click handling before the reset
                // runs.
                super.clicked(event, x, y);
                AppServices.platform.reset();
            }
        });
        savedButton.setSize(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.1f);
        savedButton.setPosition(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.85f, Align.center);
        ui.addActor(savedButton);
    }

    private void finishAllInCloudButton() {
        StyledButton backButton = okButtonFactory.createButton(false);
        backButton.setText("Finish all images");
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The overlay is added here on the render thread and removed through postRunnable,
                // because finishCloudUpdate runs on its own thread and scene2d actors may only be
                // changed on the render thread.
                LoadingOverlay loadingOverlay = new LoadingOverlay();
                loadingOverlay.setLabelText("Finish images");
                ui.addActor(loadingOverlay);
                new Thread(() -> {
                    new CloudUpdater().finishCloudUpdate();
                    Gdx.app.postRunnable(() -> loadingOverlay.remove());
                }).start();
            }
        });
        backButton.setSize(Gdx.graphics.getWidth() * 0.80f, Gdx.graphics.getHeight() * 0.05f);
        backButton.setPosition(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.63f, Align.center);
        ui.addActor(backButton);
    }

    /**
     * Puts the check button at the top, centered at 95% of the height, and adds a full-width
     * scroll pane two thirds of the window tall, left at the stage's bottom-left corner, which
     * holds the vertical group that the click fills.
     */
    protected void addCheckPreferencesButton() {
        StyledButton savedButton = okButtonFactory.createDefault();
        VerticalGroup verticalGroup = new VerticalGroup();
        verticalGroup.setWidth(Gdx.graphics.getWidth());
        savedButton.setName("check_preferences");
        savedButton.setText("Check Preferences");
        savedButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                checkPreferences(verticalGroup);
            }
        });
        savedButton.setSize(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.1f);
        savedButton.setPosition(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.95f, Align.center);
        ui.addActor(savedButton);
        ScrollPane filesGroup = new ScrollPane(verticalGroup);
        // Integer division: a height of 1920 gives 1280, and a height of 1000 gives 666 rather
        // than 666.67.
        filesGroup.setSize(Gdx.graphics.getWidth(), 2 * Gdx.graphics.getHeight() / 3);
        ui.addActor(filesGroup);

    }

    /**
     * Clears the group, collects each preference key that starts with img_ and for which getEntry
     * returns null, then shows the total preference count, the unknown count and one label per
     * unknown key.
     */
    protected void checkPreferences(final WidgetGroup group) {
        DataStore dataStore = AppGame.getInstance().getServiceConfig();
        Label.LabelStyle labelStyle = new Label.LabelStyle(AppGame.getCurrentSession().getFont(), Color.BLACK);
        // A single scale is computed so the text fits 3% of the window height, and every label
        // reuses it.
        final float fontScale = TextScaleUtils.fitScaleToHeight(labelStyle.font, Gdx.graphics.getHeight() * 0.03f);
        Preferences preferences = AppGame.getInstance().getPrefs();
        group.clear();
        // image keys stored in preferences that the data store does not know
        final ArrayList<String> unknownIds = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.get().entrySet()) {
            if (entry.getKey().startsWith("img_")) {
                if (dataStore.getEntry(entry.getKey()) == null) {
                    unknownIds.add(entry.getKey());
                }
            }
        }
        // Labels are added in a posted runnable, so they appear on a later frame; with no unknown
        // keys, only the two count lines are shown.
        Gdx.app.postRunnable(() -> {
            createLabel("Preferences: " + preferences.get().size(), group, fontScale, labelStyle);
            createLabel("Unknown count: " + unknownIds.size(), group, fontScale, labelStyle);
            for (String unknown : unknownIds) {
                createLabel(unknown, group, fontScale, labelStyle);
            }

        });
    }

    /**
     * Each label is appended at the end of the group, so labels keep the order in which they are
     * created.
     */
    protected void createLabel(String text, WidgetGroup group, float fontScale, Label.LabelStyle labelStyle) {
        SmoothLabel label = new SmoothLabel(text, labelStyle);
        label.setFontScale(fontScale);
        group.addActor(label);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (ui != null) {
            ui.dispose();
            ui = null;
        }
    }

    @Override
    public void render(float delta) {
        try {
            // Clears to opaque white each frame before the stage draws.
            Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            if (ui != null) {
                ui.act();
                ui.draw();
            }
        } catch (Exception e) {
            // An exception during act or draw is logged with its stack trace, and the rest of that
            // frame is skipped.
            Gdx.app.error(TAG, TextScaleUtils.stackTraceToString(e));
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }


    @Override
    public void show() {
        super.show();
        // Anonymous Stage subclass so the back key can be caught; the switch to the main screen is
        // posted to run after input handling, and super still passes the key to the stage.
        ui = new Stage(new ScreenViewport()) {

            @Override
            public boolean keyDown(int keyCode) {
                if (Input.Keys.BACK == keyCode) {
                    Gdx.app.postRunnable(() -> {
                        AppGame.getInstance().setScreen(new MainScreen(false));
                    });
                }
                return super.keyDown(keyCode);
            }
        };
        // The stage becomes the input processor, so its buttons get touches and keyDown sees the
        // back key.
        Gdx.input.setInputProcessor(ui);
        // Add order sets draw order: the finish button, centered at 63% of the height, lies inside
        // the scroll pane's lower two thirds and is added later, so it draws and takes touches
        // above the pane.
        addSavedFile();
        addCheckPreferencesButton();
        addPaintImagesButton();
        finishAllInCloudButton();
    }
}
