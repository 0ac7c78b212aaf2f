package com.badlogic.gdx.backends.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The Android backend stand-in runs a game on the main looper and feeds it the view's touches. */
@RunWith(RobolectricTestRunner.class)
public class EngineStandInTest {
    static class Game extends ApplicationAdapter {
        int creates, renders, touchX = -1, touchY = -1, pointer = -1;
        boolean batchDrawn;

        @Override public void create() {
            creates++;
            SpriteBatch batch = new SpriteBatch();
            batch.begin();
            batch.end();
            batchDrawn = true;
            Gdx.input.setInputProcessor(new InputAdapter() {
                @Override public boolean touchDown(int x, int y, int p, int button) {
                    touchX = x;
                    touchY = y;
                    pointer = p;
                    return true;
                }
            });
        }

        @Override public void render() {
            renders++;
        }
    }

    public static class GameActivity extends AndroidApplication {
        final Game game = new Game();

        @Override protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(initializeForView(game, new AndroidApplicationConfiguration()));
        }
    }

    @Test
    public void runsFramesAndDeliversTouches() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(1, activity.game.creates);
        assertTrue(activity.game.batchDrawn);
        assertTrue("renders: " + activity.game.renders, activity.game.renders >= 5);

        View view = ((AndroidGraphics) Gdx.graphics).getView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 40, 0);
        view.dispatchTouchEvent(down);
        down.recycle();

        assertEquals(30, activity.game.touchX);
        assertEquals(40, activity.game.touchY);
        assertEquals(0, activity.game.pointer);
        assertTrue(Gdx.input.isTouched());
    }
}
