package app.probe;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.galratec.sandbox.AndroidLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.attrs.AppGame;

@RunWith(RobolectricTestRunner.class)
public class StartProbeTest {
    @Test
    public void probe() {
        Robolectric.buildActivity(AndroidLauncher.class).setup();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            System.out.println("PROBE " + i + " screen=" + (AppGame.getInstance() == null ? null : AppGame.getInstance().getScreen()));
        }
        System.out.println("PROBE files=" + Gdx.files + " local=" + Gdx.files.getLocalStoragePath());
    }
}
