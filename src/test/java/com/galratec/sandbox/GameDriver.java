/*
 * Test helper that launches AndroidLauncher under Robolectric and steps it as a player would. run
 * idles the main looper for simulated time, and runUntil and waitFor repeat that until a condition
 * holds. Actors are found by walking the stages that receive input now, depth first. Taps and keys
 * are sent as Android events to libGDX's view, so they go through the game's own input handling.
 * Everything is static and reads the running game, so calls only make sense after start or
 * launcher.
 */
package com.galratec.sandbox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.galratec.sandbox.actors.TileMap;
import com.galratec.sandbox.screens.MainScreen;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.attrs.AppGame;
import app.attrs.AppState;
import eventbus.EventBus;

/** Starts the game under Robolectric and drives it the way a player does: frames, taps and keys. */
public class GameDriver {
    /**
     * Returns the launched activity itself, without waiting for any screen.
     */
    public static AndroidLauncher start() {
        return launcher().get();
    }

    /** A fresh process (no subscriber left from an earlier test's program) started, settled on its main screen. */
    public static ActivityController<AndroidLauncher> startAtMain() {
        EventBus.clear();
        ActivityController<AndroidLauncher> launcher = launcher();
        assertTrue(waitFor(() -> screen() instanceof MainScreen));
        // A further second of frames after MainScreen appears lets its actors settle before tests
        // look them up.
        run(1000);
        return launcher;
    }

    /** The launcher, created, started and resumed as Android does. */
    public static ActivityController<AndroidLauncher> launcher() {
        // Setting the SHOW_LOG environment variable streams Android log output to the console.
        if (System.getenv("SHOW_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        // the game's own servers are not reached from a test: unless a test serves them, nothing answers here
        if (!AppState.websiteUrl.contains("127.0.0.1")) AppState.websiteUrl = "http://127.0.0.1:9/";
        if (!AppState.imagesBaseUrl.contains("127.0.0.1")) AppState.imagesBaseUrl = "http://127.0.0.1:9/special/";
        // Robolectric's setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(AndroidLauncher.class).setup();
    }

    /** The picture a colouring screen's map shows (the map keeps it private). */
    public static ADescriptor picture(TileMap map) throws Exception {
        // Read by reflection from the field named descriptor; renaming that field makes this throw
        // NoSuchFieldException at run time.
        java.lang.reflect.Field field = TileMap.class.getDeclaredField("descriptor");
        field.setAccessible(true);
        return (ADescriptor) field.get(map);
    }

    /** The device is online (Robolectric's default network has no internet). */
    public static void goOnline() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A shadow capabilities object gets INTERNET added and is then attached to the active
        // network, so connectivity checks see internet.
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
    }

    public static void run(long millis) {
        // Advances the paused main looper by this much simulated time, running every task that
        // falls due; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static boolean runUntil(BooleanSupplier condition, long maxMillis) {
        // the game loads on threads of its own too: real time passes with the frames
        for (long t = 0; t < maxMillis && !condition.getAsBoolean(); t += 100) {
            run(100);
            try { Thread.sleep(50); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        // The condition is checked once more after the loop, so a last pass that met it still
        // counts.
        return condition.getAsBoolean();
    }

    /** Runs frames until the condition holds, for up to 30 s of real time (screens are built on worker threads). */
    public static boolean waitFor(BooleanSupplier condition) {
        // Unlike runUntil, the limit is wall-clock time and nothing sleeps: 100 ms runs follow one
        // another until 30 s pass.
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline)
            run(100);
        return condition.getAsBoolean();
    }

    /** True when a tap at the actor's centre lands on it (nothing covers it). */
    public static boolean tappable(Actor actor) {
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        // Stage.hit with touchable true returns the topmost touchable actor at the point; hitting
        // a child of the actor also counts.
        Actor hit = actor.getStage().hit(centre.x, centre.y, true);
        return hit != null && hit.isDescendantOf(actor);
    }

    public static Screen screen() {
        // Null when the game has no screen; describe handles that case.
        return AppGame.getInstance().getScreen();
    }

    /** The stages that receive input now, topmost first. */
    public static List<Stage> stages() {
        List<Stage> stages = new ArrayList<>();
        // Starts from the processor Gdx.input holds now, so stages that do not receive input are
        // left out.
        collect(Gdx.input.getInputProcessor(), stages);
        return stages;
    }

    private static void collect(InputProcessor processor, List<Stage> stages) {
        if (processor instanceof Stage) stages.add((Stage) processor);
        // Multiplexers are walked recursively in their processor order, and nested stages are
        // added in that order.
        if (processor instanceof InputMultiplexer)
            for (InputProcessor p : ((InputMultiplexer) processor).getProcessors()) collect(p, stages);
    }

    /** Visible actors of the input stages, depth first. */
    public static List<Actor> actors() {
        List<Actor> actors = new ArrayList<>();
        for (Stage stage : stages()) walk(stage.getRoot(), actors);
        return actors;
    }

    private static void walk(Actor actor, List<Actor> out) {
        // A hidden actor is skipped together with all its children, even visible ones, so find
        // never returns them.
        if (!actor.isVisible()) return;
        out.add(actor);
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) walk(child, out);
    }

    public static String text(Actor actor) {
        // Only Label and TextButton texts are read; other actors give null, which withText and
        // describe treat as having no text.
        if (actor instanceof Label) return ((Label) actor).getText().toString();
        if (actor instanceof TextButton) return ((TextButton) actor).getText().toString();
        return null;
    }

    /** The screen shown, then each text and button on it. */
    public static String describe() {
        StringBuilder out = new StringBuilder("screen: " + (screen() == null ? "none" : screen().getClass().getSimpleName()) + "\n");
        for (Actor actor : actors()) {
            String text = text(actor);
            // Buttons are always listed, by name or else by class, with any text; other actors are
            // listed only when their text is not empty.
            if (actor instanceof Button) out.append("  button ").append(actor.getName() != null ? actor.getName() : actor.getClass().getSimpleName())
                    .append(text != null ? " \"" + text + "\"" : "").append('\n');
            else if (text != null && !text.isEmpty()) out.append("  text \"").append(text).append("\"\n");
        }
        return out.toString();
    }

    public static Actor find(java.util.function.Predicate<Actor> which) {
        // The first match in depth-first order wins, and earlier stages are searched before later
        // ones.
        for (Actor actor : actors()) if (which.test(actor)) return actor;
        return null;
    }

    public static Actor withText(String text) {
        // Matches the first Label or TextButton whose text equals the argument exactly; a null
        // argument throws NullPointerException.
        return find(a -> text.equals(text(a)) || a instanceof TextButton && text.equals(text(a)));
    }

    /** A tap at the centre of the actor, sent as touch events to the game view. */
    public static void tap(Actor actor) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        // Converted in place to screen coordinates, with y pointing down, which is what the view's
        // touch events use.
        actor.getStage().stageToScreenCoordinates(p);
        tapAt(p.x, p.y);
    }

    public static void tapAt(float x, float y) {
        View view = ((AndroidGraphics) Gdx.graphics).getView();
        long now = SystemClock.uptimeMillis();
        // Down and up are sent 50 ms apart with the looper run between them; the 300 ms afterwards
        // lets the tap's effects run.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        run(50);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(300);
    }

    public static void key(int keyCode) {
        View view = ((AndroidGraphics) Gdx.graphics).getView();
        // A key press and release go to the game view, followed by 300 ms of frames as with taps.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        run(300);
    }
}
