package app.probe;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.galratec.sandbox.GameDriver;
import com.galratec.sandbox.actors.PictureActor;
import com.galratec.sandbox.actors.TileMap;
import com.galratec.sandbox.screens.ColoringScreen;
import com.galratec.sandbox.screens.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartProbeTest {
    static void waitFor(java.util.function.BooleanSupplier c) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!c.getAsBoolean() && System.currentTimeMillis() < deadline) GameDriver.run(100);
    }
    static boolean onScreen(Actor a) {
        Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        return p.x > 0 && p.x < a.getStage().getWidth() && p.y > 0 && p.y < a.getStage().getHeight();
    }
    @Test public void a() {
        eventbus.EventBus.clear();
        GameDriver.start();
        waitFor(() -> GameDriver.screen() instanceof MainScreen);
        GameDriver.run(1000);
        Actor pic = GameDriver.find(a -> a instanceof PictureActor && onScreen(a));
        System.out.println("PROBE pic " + pic + " name=" + (pic == null ? null : pic.getName()));
        Vector2 sp = pic.localToStageCoordinates(new Vector2(pic.getWidth()/2, pic.getHeight()/2));
        System.out.println("PROBE hit=" + pic.getStage().hit(sp.x, sp.y, true) + " at " + sp + " proc=" + com.badlogic.gdx.Gdx.input.getInputProcessor());
        com.badlogic.gdx.InputMultiplexer mx = (com.badlogic.gdx.InputMultiplexer) com.badlogic.gdx.Gdx.input.getInputProcessor();
        for (Object o : mx.getProcessors()) System.out.println("PROBE proc " + o.getClass().getName());
        Vector2 scr = pic.getStage().stageToScreenCoordinates(new Vector2(sp));
        System.out.println("PROBE direct down=" + mx.touchDown((int) scr.x, (int) scr.y, 0, 0) + " up=" + mx.touchUp((int) scr.x, (int) scr.y, 0, 0));
        GameDriver.run(3000);
        System.out.println("PROBE after direct " + GameDriver.screen());
        System.out.println("PROBE TAP"); org.robolectric.shadows.ShadowLog.stream = System.out; GameDriver.tap(pic); GameDriver.run(3000); System.out.println("PROBE TAPPED toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); org.robolectric.shadows.ShadowLog.stream = null;
        waitFor(() -> GameDriver.screen() instanceof ColoringScreen && GameDriver.find(a -> a instanceof TileMap) != null);
        GameDriver.run(1000);
        System.out.println("PROBE " + GameDriver.describe());
        for (Actor a : GameDriver.actors()) System.out.println("PROBE actor " + a.getClass().getName() + " name=" + a.getName() + " " + a.getX() + "," + a.getY() + " " + a.getWidth() + "x" + a.getHeight() + " touch=" + a.getTouchable() + " listeners=" + a.getListeners().size);
        TileMap map = (TileMap) GameDriver.find(a -> a instanceof TileMap);
        if (map != null) System.out.println("PROBE map zoom=" + map.getZoom() + " labels=" + map.isShowingLabels() + " sel=" + map.getSelectedColor());
        System.out.println("PROBE gfx " + com.badlogic.gdx.Gdx.graphics.getWidth() + "x" + com.badlogic.gdx.Gdx.graphics.getHeight());
    }
}
