// Stand-in for LibGDX's Android backend (gdx-backend-android needs a device's GL, which this machine lacks): the activity that runs the game on the main looper.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.File;

/**
 * An Activity that runs an {@link ApplicationListener} on the Android main looper: create() and
 * resize() first, then render() every {@link #FRAME_MILLIS} ms through a Handler. Runnables given
 * to {@link #postRunnable} run at the start of the next frame, then the queued input events.
 * Pausing the activity pauses the listener and stops the frames; destroying it disposes the listener.
 */
public class AndroidApplication extends Activity implements Application {
    static final long FRAME_MILLIS = 16;

    private final Handler looper = new Handler(Looper.getMainLooper());
    private final Array<Runnable> runnables = new Array<>();
    private final Array<Runnable> executedRunnables = new Array<>();
    private final Array<LifecycleListener> lifecycleListeners = new Array<>();
    private final ObjectMap<String, Preferences> preferences = new ObjectMap<>();
    private final Runnable frame = this::frame;
    private AndroidApplicationConfiguration config;
    private ApplicationListener listener;
    private AndroidGraphics graphics;
    private AndroidInput input;
    private Files files;
    private Net net;
    private Audio audio;
    private ApplicationLogger applicationLogger = new AndroidApplicationLogger();
    private int logLevel = LOG_INFO;
    private boolean created;
    private boolean paused;
    private boolean disposed;

    /** Sets up Gdx for this activity and returns the game view; the listener starts on the main looper. */
    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        GdxNativesLoader.load();
        this.listener = listener;
        this.config = config;
        // A plain View, so nothing the game renders reaches the screen, unlike LibGDX's Android
        // backend, which returns a GLSurfaceView here.
        View view = new View(this);
        graphics = new AndroidGraphics(this, view);
        input = new AndroidInput(this, view);
        files = new AndroidFiles(this);
        net = new AndroidNet();
        // MockAudio makes every sound and music track silent, while LibGDX's Android backend plays
        // them through the device.
        audio = new MockAudio();
        setGdx();
        looper.post(frame);
        return view;
    }

    private void setGdx() {
        Gdx.app = this;
        Gdx.graphics = graphics;
        Gdx.gl = Gdx.gl20 = graphics.getGL20();
        Gdx.gl30 = null;
        Gdx.gl31 = null;
        Gdx.gl32 = null;
        Gdx.input = input;
        Gdx.files = files;
        Gdx.net = net;
        Gdx.audio = audio;
    }

    /**
     * render() and the other listener callbacks run on the main thread in this stub, not on a
     * separate GL thread as in LibGDX's Android backend, so they never overlap Android's UI
     * callbacks.
     */
    private void frame() {
        if (paused || disposed) return;
        graphics.updateTime();
        if (!created) {
            listener.create();
            created = true;
            graphics.updateSize();
            listener.resize(graphics.getWidth(), graphics.getHeight());
        } else if (graphics.updateSize()) {
            listener.resize(graphics.getWidth(), graphics.getHeight());
        }
        synchronized (runnables) {
            executedRunnables.clear();
            executedRunnables.addAll(runnables);
            runnables.clear();
        }
        for (Runnable runnable : executedRunnables) runnable.run();
        input.processEvents();
        graphics.incrementFrameId();
        listener.render();
        input.frameDone();
        // The next frame is queued 16 ms after this one's work ends, so a frame that takes 10 ms
        // gives a 26 ms period; LibGDX's Android backend paces frames by the display instead.
        looper.postDelayed(frame, FRAME_MILLIS);
    }

    public Context getContext() {
        return this;
    }

    @Override protected void onPause() {
        if (graphics != null && !paused) {
            paused = true;
            looper.removeCallbacks(frame);
            if (created) {
                synchronized (lifecycleListeners) {
                    for (LifecycleListener l : lifecycleListeners) l.pause();
                }
                listener.pause();
            }
        }
        super.onPause();
    }

    @Override protected void onResume() {
        super.onResume();
        if (graphics == null) return;
        setGdx();
        if (paused && !disposed) {
            paused = false;
            graphics.resetTime();
            if (created) {
                synchronized (lifecycleListeners) {
                    for (LifecycleListener l : lifecycleListeners) l.resume();
                }
                listener.resume();
            }
            looper.post(frame);
        }
    }

    @Override protected void onDestroy() {
        looper.removeCallbacks(frame);
        // Disposal waits for onDestroy in this stub; LibGDX's Android backend disposes the
        // listener in onPause once the activity is finishing.
        if (created && !disposed) {
            synchronized (lifecycleListeners) {
                for (LifecycleListener l : lifecycleListeners) l.dispose();
            }
            listener.dispose();
        }
        disposed = true;
        super.onDestroy();
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && config != null && config.useImmersiveMode) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override public ApplicationListener getApplicationListener() { return listener; }

    @Override public Graphics getGraphics() { return graphics; }

    @Override public Audio getAudio() { return audio; }

    @Override public Input getInput() { return input; }

    @Override public Files getFiles() { return files; }

    @Override public Net getNet() { return net; }

    @Override public void log(String tag, String message) {
        if (logLevel >= LOG_INFO) applicationLogger.log(tag, message);
    }

    @Override public void log(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_INFO) applicationLogger.log(tag, message, exception);
    }

    @Override public void error(String tag, String message) {
        if (logLevel >= LOG_ERROR) applicationLogger.error(tag, message);
    }

    @Override public void error(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_ERROR) applicationLogger.error(tag, message, exception);
    }

    @Override public void debug(String tag, String message) {
        if (logLevel >= LOG_DEBUG) applicationLogger.debug(tag, message);
    }

    @Override public void debug(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_DEBUG) applicationLogger.debug(tag, message, exception);
    }

    @Override public void setLogLevel(int logLevel) { this.logLevel = logLevel; }

    @Override public int getLogLevel() { return logLevel; }

    @Override public void setApplicationLogger(ApplicationLogger applicationLogger) { this.applicationLogger = applicationLogger; }

    @Override public ApplicationLogger getApplicationLogger() { return applicationLogger; }

    @Override public ApplicationType getType() { return ApplicationType.Android; }

    @Override public int getVersion() { return Build.VERSION.SDK_INT; }

    @Override public long getJavaHeap() { return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory(); }

    @Override public long getNativeHeap() { return Debug.getNativeHeapAllocatedSize(); }

    /**
     * Preferences are kept as files named after them in this app's shared_prefs folder. As Android's
     * SharedPreferences, they serve the game's threads: one object per name, and no file is read
     * while one is written, nor written by two threads at once.
     */
    @Override public Preferences getPreferences(String name) {
        synchronized (AndroidApplication.class) {
            Preferences prefs = preferences.get(name);
            if (prefs == null) {
                File folder = new File(getFilesDir().getParentFile(), "shared_prefs");
                // HeadlessPreferences keeps java.util.Properties XML, not the map format Android's
                // SharedPreferences writes to that folder, so a file the real backend saved under
                // this name does not give its values here.
                prefs = new HeadlessPreferences(files.absolute(new File(folder, name + ".xml").getAbsolutePath())) {
                    @Override public void flush() {
                        synchronized (AndroidApplication.class) {
                            super.flush();
                        }
                    }
                };
                preferences.put(name, prefs);
            }
            return prefs;
        }
    }

    @Override public Clipboard getClipboard() {
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        return new Clipboard() {
            @Override public boolean hasContents() { return manager.hasPrimaryClip(); }

            @Override public String getContents() {
                ClipData clip = manager.getPrimaryClip();
                if (clip == null || clip.getItemCount() == 0) return null;
                CharSequence text = clip.getItemAt(0).getText();
                return text == null ? null : text.toString();
            }

            @Override public void setContents(String contents) { manager.setPrimaryClip(ClipData.newPlainText(contents, contents)); }
        };
    }

    @Override public void postRunnable(Runnable runnable) {
        synchronized (runnables) {
            runnables.add(runnable);
        }
    }

    @Override public void exit() {
        looper.post(this::finish);
    }

    @Override public void addLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.add(listener);
        }
    }

    @Override public void removeLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.removeValue(listener, true);
        }
    }

    /** Network access from gdx-backend-headless; a URI is opened by an ACTION_VIEW intent. */
    private class AndroidNet extends HeadlessNet {
        AndroidNet() {
            super(new HeadlessApplicationConfiguration());
        }

        @Override public boolean openURI(String uri) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            runOnUiThread(() -> {
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    error("AndroidNet", "Nothing opens " + uri, e);
                }
            });
            // Always true in this stub, even when no app opens the link; LibGDX's Android backend
            // returns false when startActivity throws ActivityNotFoundException.
            return true;
        }
    }

    /** Logs to android.util.Log. */
    private static class AndroidApplicationLogger implements ApplicationLogger {
        @Override public void log(String tag, String message) { Log.i(tag, message); }

        @Override public void log(String tag, String message, Throwable exception) { Log.i(tag, message, exception); }

        @Override public void error(String tag, String message) { Log.e(tag, message); }

        @Override public void error(String tag, String message, Throwable exception) { Log.e(tag, message, exception); }

        @Override public void debug(String tag, String message) { Log.d(tag, message); }

        @Override public void debug(String tag, String message, Throwable exception) { Log.d(tag, message, exception); }
    }
}
