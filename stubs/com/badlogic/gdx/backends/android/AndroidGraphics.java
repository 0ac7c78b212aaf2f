// Stand-in for LibGDX's Android backend (gdx-backend-android needs a device's GL, which this machine lacks): Gdx.graphics over a plain view, with a GL that draws nothing.
package com.badlogic.gdx.backends.android;

import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import com.badlogic.gdx.AbstractGraphics;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.GL31;
import com.badlogic.gdx.graphics.GL32;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.GLVersion;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * Reports the game view's size, the display's density and the frame timing. Its GL answers like a
 * working GLES 2.0 driver (shaders compile and link, ids are handed out in increasing order,
 * framebuffers are complete) and draws nothing.
 */
public class AndroidGraphics extends AbstractGraphics {
    private static final String GL_VERSION = "OpenGL ES 2.0";

    private final View view;
    private final DisplayMetrics metrics;
    private final GLVersion glVersion;
    private GL20 gl20;
    private int width;
    private int height;
    private long lastFrameTime = -1;
    private float deltaTime;
    private long frameId;
    private long frameStart;
    private int frames;
    private int fps;
    private int nextId;
    private boolean continuous = true;

    AndroidGraphics(AndroidApplication app, View view) {
        this.view = view;
        this.metrics = app.getResources().getDisplayMetrics();
        this.glVersion = new GLVersion(Application.ApplicationType.Android, GL_VERSION, "stand-in", "stand-in");
        this.gl20 = createGL();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        updateSize();
    }

    /** The game view. */
    public View getView() {
        return view;
    }

    /** Takes the view's size once it has been laid out; true if the size changed. */
    boolean updateSize() {
        int w = view.getWidth(), h = view.getHeight();
        if (w <= 0 || h <= 0 || (w == width && h == height)) return false;
        width = w;
        height = h;
        return true;
    }

    void updateTime() {
        long time = SystemClock.uptimeMillis();
        deltaTime = lastFrameTime < 0 ? 0 : (time - lastFrameTime) / 1000f;
        lastFrameTime = time;
        if (time - frameStart >= 1000) {
            fps = frames;
            frames = 0;
            frameStart = time;
        }
        frames++;
    }

    /** After a pause the first frame must not count the time spent paused. */
    void resetTime() {
        lastFrameTime = -1;
    }

    void incrementFrameId() {
        frameId++;
    }

    private GL20 createGL() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "glGenTexture":
                case "glGenBuffer":
                case "glGenFramebuffer":
                case "glGenRenderbuffer":
                case "glCreateShader":
                case "glCreateProgram":
                case "glGetUniformLocation":
                case "glGetAttribLocation":
                    return ++nextId;
                case "glGenTextures":
                case "glGenBuffers":
                case "glGenFramebuffers":
                case "glGenRenderbuffers": {
                    IntBuffer ids = (IntBuffer) args[1];
                    for (int i = 0; i < (Integer) args[0]; i++) ids.put(ids.position() + i, ++nextId);
                    return null;
                }
                case "glGetShaderiv":
                case "glGetProgramiv": {
                    int pname = (Integer) args[1];
                    boolean none = pname == GL20.GL_ACTIVE_UNIFORMS || pname == GL20.GL_ACTIVE_ATTRIBUTES || pname == GL20.GL_INFO_LOG_LENGTH;
                    ((IntBuffer) args[2]).put(((IntBuffer) args[2]).position(), none ? 0 : GL20.GL_TRUE);
                    return null;
                }
                case "glGetIntegerv": {
                    IntBuffer params = (IntBuffer) args[1];
                    int at = params.position();
                    switch ((Integer) args[0]) {
                        case GL20.GL_MAX_TEXTURE_SIZE:
                        case GL20.GL_MAX_RENDERBUFFER_SIZE:
                            params.put(at, 4096);
                            break;
                        case GL20.GL_MAX_VIEWPORT_DIMS:
                            params.put(at, 4096);
                            if (params.limit() > at + 1) params.put(at + 1, 4096);
                            break;
                        case GL20.GL_MAX_TEXTURE_IMAGE_UNITS:
                        case GL20.GL_MAX_VERTEX_ATTRIBS:
                            params.put(at, 16);
                            break;
                        case GL20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS:
                            params.put(at, 32);
                            break;
                        case GL20.GL_VIEWPORT:
                            if (params.limit() >= at + 4) {
                                params.put(at, 0).put(at + 1, 0).put(at + 2, width).put(at + 3, height);
                            }
                            break;
                        default:
                            params.put(at, 0);
                    }
                    return null;
                }
                case "glCheckFramebufferStatus":
                    return GL20.GL_FRAMEBUFFER_COMPLETE;
                case "glGetError":
                    return GL20.GL_NO_ERROR;
                case "glGetString":
                    switch ((Integer) args[0]) {
                        case GL20.GL_VERSION: return GL_VERSION;
                        case GL20.GL_SHADING_LANGUAGE_VERSION: return "OpenGL ES GLSL ES 1.00";
                        case GL20.GL_EXTENSIONS: return "";
                        default: return "stand-in";
                    }
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                case "toString":
                    return "GL20 stand-in";
                default:
                    break;
            }
            Class<?> type = method.getReturnType();
            if (type == int.class) return 0;
            // Any other boolean query, such as glIsEnabled, answers true in this stub, whereas a
            // real driver reports the actual state.
            if (type == boolean.class) return true;
            if (type == float.class) return 0f;
            if (type == long.class) return 0L;
            if (type == String.class) return "";
            return null;
        });
    }

    /**
     * In this stub GL30 is never offered; LibGDX's Android backend provides it when the
     * configuration asks for it and the device supports it.
     */
    @Override public boolean isGL30Available() { return false; }

    @Override public boolean isGL31Available() { return false; }

    @Override public boolean isGL32Available() { return false; }

    @Override public GL20 getGL20() { return gl20; }

    @Override public GL30 getGL30() { return null; }

    @Override public GL31 getGL31() { return null; }

    @Override public GL32 getGL32() { return null; }

    @Override public void setGL20(GL20 gl20) { this.gl20 = gl20; }

    @Override public void setGL30(GL30 gl30) { }

    @Override public void setGL31(GL31 gl31) { }

    @Override public void setGL32(GL32 gl32) { }

    @Override public int getWidth() { return width; }

    @Override public int getHeight() { return height; }

    @Override public int getBackBufferWidth() { return width; }

    @Override public int getBackBufferHeight() { return height; }

    /**
     * All safe insets are zero in this stub, whereas the Android backend reads them from the
     * display cutout on devices that have one.
     */
    @Override public int getSafeInsetLeft() { return 0; }

    @Override public int getSafeInsetTop() { return 0; }

    @Override public int getSafeInsetBottom() { return 0; }

    @Override public int getSafeInsetRight() { return 0; }

    @Override public long getFrameId() { return frameId; }

    @Override public float getDeltaTime() { return deltaTime; }

    @Override public int getFramesPerSecond() { return fps; }

    @Override public GraphicsType getType() { return GraphicsType.AndroidGL; }

    @Override public GLVersion getGLVersion() { return glVersion; }

    @Override public float getPpiX() { return metrics.xdpi; }

    @Override public float getPpiY() { return metrics.ydpi; }

    @Override public float getPpcX() { return metrics.xdpi / 2.54f; }

    @Override public float getPpcY() { return metrics.ydpi / 2.54f; }

    @Override public float getDensity() { return metrics.density; }

    @Override public boolean supportsDisplayModeChange() { return false; }

    @Override public Monitor getPrimaryMonitor() { return new Monitor(0, 0, "Primary Monitor") { }; }

    @Override public Monitor getMonitor() { return getPrimaryMonitor(); }

    @Override public Monitor[] getMonitors() { return new Monitor[]{getPrimaryMonitor()}; }

    @Override public DisplayMode[] getDisplayModes() { return new DisplayMode[]{getDisplayMode()}; }

    @Override public DisplayMode[] getDisplayModes(Monitor monitor) { return getDisplayModes(); }

    @Override public DisplayMode getDisplayMode() { return new DisplayMode(metrics.widthPixels, metrics.heightPixels, 60, 32) { }; }

    @Override public DisplayMode getDisplayMode(Monitor monitor) { return getDisplayMode(); }

    @Override public boolean setFullscreenMode(DisplayMode displayMode) { return false; }

    @Override public boolean setWindowedMode(int width, int height) { return false; }

    @Override public void setTitle(String title) { }

    @Override public void setUndecorated(boolean undecorated) { }

    @Override public void setResizable(boolean resizable) { }

    @Override public void setVSync(boolean vsync) { }

    @Override public void setForegroundFPS(int fps) { }

    /**
     * The buffer format is fixed here at 8-bit RGBA with 16 depth bits, whereas the Android
     * backend reports the EGL configuration it actually chose.
     */
    @Override public BufferFormat getBufferFormat() { return new BufferFormat(8, 8, 8, 8, 16, 0, 0, false); }

    /**
     * Every extension reads as missing in this stub, unlike the Android backend, which looks the
     * name up in the driver's extension string.
     */
    @Override public boolean supportsExtension(String extension) { return false; }

    /**
     * Only the flag is stored in this stub; LibGDX's Android backend also switches the surface
     * view's render mode, so here turning continuous rendering off does not stop frames.
     */
    @Override public void setContinuousRendering(boolean isContinuous) { continuous = isContinuous; }

    @Override public boolean isContinuousRendering() { return continuous; }

    /** Frames run continuously here, so the next frame comes anyway. */
    @Override public void requestRendering() { }

    @Override public boolean isFullscreen() { return true; }

    @Override public Cursor newCursor(Pixmap pixmap, int xHotspot, int yHotspot) { return null; }

    @Override public void setCursor(Cursor cursor) { }

    @Override public void setSystemCursor(Cursor.SystemCursor systemCursor) { }
}
