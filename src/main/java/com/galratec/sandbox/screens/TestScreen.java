/*
 * Sets up a color-picker test: two black images split the window into halves, and tapping either
 * opens one shared ColorPickerActor whose result recolors the tapped half. show builds the stage
 * and listeners, render clears to white and draws the stage, and dispose releases the stage. The
 * other lifecycle methods do nothing, so the layout stays at the window size seen in show.
 */
package com.galratec.sandbox.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.kotcrab.vis.ui.widget.color.ColorPickerAdapter;

import app.attrs.AppGame;
import app.colorpicker.ColorPickerActor;

@SuppressWarnings("ALL")
public class TestScreen implements Screen {

    private final static String TAG = TestScreen.class.getSimpleName();

    private Stage ui;

    /**
     * Created on the first tap and reused afterwards; later taps make it visible again instead of
     * building a new one.
     */
    private ColorPickerActor colorPickerActor;

    @Override
    public void dispose() {
        if (ui!=null){
            ui.dispose();
        }
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float arg0) {
        try {
            //Set the clear color to white before drawing the image.
            Gdx.gl.glClearColor(1.f, 1.f, 1.f, 1.f);
            // clear screen
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            if (ui != null) {
                // act() without a delta uses the frame time capped at 1/30 of a second.
                ui.act();
                ui.draw();
            }
        } catch (Exception e) {
            Gdx.app.error(TAG, TextScaleUtils.stackTraceToString(e));
            // Ends the batch after a failure part-way through drawing, so the next frame's begin
            // does not throw.
            ui.getBatch().end();
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        ui = new Stage(new ScreenViewport());
        Gdx.input.setInputProcessor(ui);


        Image background1 = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btnq"));
        background1.setColor(Color.BLACK);
        // Height is halved with integer division, so for an odd height such as 1921 each half is
        // 960 pixels and the second half starts at 960.
        background1.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() / 2);

        Image background2 = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btnq"));
        background2.setColor(Color.BLACK);
        background2.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() / 2);
        background2.setY(Gdx.graphics.getHeight() / 2);

        background1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // The first tap creates the picker full screen without seeding its color. Later
                // taps show it again and seed it with this half's current color.
                if (colorPickerActor == null) {
                    colorPickerActor = new ColorPickerActor();
                    colorPickerActor.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                    ui.addActor(colorPickerActor);
                } else {
                    colorPickerActor.setVisible(true);
                    colorPickerActor.setPickerColor(background1.getColor());
                }
                // The listener is replaced on every tap, so finished always recolors the half that
                // was tapped last.
                colorPickerActor.setPickerListener(new ColorPickerAdapter() {
                    @Override
                    public void finished(Color newColor) {
                        background1.setColor(newColor);
                    }
                });
            }
        });

        background2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (colorPickerActor==null){
                    colorPickerActor= new ColorPickerActor();
                    colorPickerActor.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                    ui.addActor(colorPickerActor);
                }else{
                    colorPickerActor.setVisible(true);
                    colorPickerActor.setPickerColor(background2.getColor());
                }
                colorPickerActor.setPickerListener(new ColorPickerAdapter() {
                    @Override
                    public void finished(Color newColor) {
                        background2.setColor(newColor);
                    }
                });
            }
        });

        // The halves are added here, before any picker exists, so a picker added later on a tap
        // draws above both of them.
        ui.addActor(background1);
        ui.addActor(background2);
    }

}
