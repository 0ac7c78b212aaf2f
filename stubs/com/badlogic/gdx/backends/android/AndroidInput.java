// Stand-in for LibGDX's Android backend (gdx-backend-android needs a device's GL, which this machine lacks): Gdx.input fed by the game view's touch and key events.
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.badlogic.gdx.AbstractInput;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Touch and key events arrive on the main looper and are queued; each frame hands them to the input
 * processor after the posted runnables and before render(), as the backend does: touches in view
 * coordinates (top-left origin), keys with Android's key codes, which LibGDX's Input.Keys share.
 */
public class AndroidInput extends AbstractInput implements View.OnTouchListener, View.OnKeyListener {
    private static final int MAX_POINTERS = 20;

    private final AndroidApplication app;
    private final View view;
    private final int[] realId = new int[MAX_POINTERS];
    private final int[] touchX = new int[MAX_POINTERS];
    private final int[] touchY = new int[MAX_POINTERS];
    private final int[] deltaX = new int[MAX_POINTERS];
    private final int[] deltaY = new int[MAX_POINTERS];
    private final boolean[] touched = new boolean[MAX_POINTERS];
    private final float[] pressure = new float[MAX_POINTERS];
    private final ArrayList<Object> events = new ArrayList<>();
    private InputProcessor processor;
    private boolean justTouched;
    private long currentEventTime;

    AndroidInput(AndroidApplication app, View view) {
        this.app = app;
        this.view = view;
        Arrays.fill(realId, -1);
        view.setOnTouchListener(this);
        view.setOnKeyListener(this);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
        events.add(MotionEvent.obtain(event));
        return true;
    }

    @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
        events.add(new KeyEvent(event));
        return isCatchKey(keyCode);
    }

    /** Called in each frame: hands the queued events to the processor in the order they came. */
    void processEvents() {
        Object[] queued = events.toArray();
        events.clear();
        for (Object event : queued) {
            if (event instanceof MotionEvent) touch((MotionEvent) event);
            else key(((KeyEvent) event).getKeyCode(), (KeyEvent) event);
        }
    }

    private boolean touch(MotionEvent event) {
        int action = event.getActionMasked();
        currentEventTime = event.getEventTime() * 1000000L;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = event.getActionIndex();
                int pointer = freePointer();
                if (pointer < 0) break;
                realId[pointer] = event.getPointerId(index);
                int x = (int) event.getX(index), y = (int) event.getY(index);
                deltaX[pointer] = 0;
                deltaY[pointer] = 0;
                touchX[pointer] = x;
                touchY[pointer] = y;
                touched[pointer] = true;
                pressure[pointer] = event.getPressure(index);
                justTouched = true;
                if (processor != null) processor.touchDown(x, y, pointer, Buttons.LEFT);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                for (int index = 0; index < event.getPointerCount(); index++) {
                    int pointer = lookUpPointer(event.getPointerId(index));
                    if (pointer < 0) continue;
                    int x = (int) event.getX(index), y = (int) event.getY(index);
                    deltaX[pointer] = x - touchX[pointer];
                    deltaY[pointer] = y - touchY[pointer];
                    touchX[pointer] = x;
                    touchY[pointer] = y;
                    pressure[pointer] = event.getPressure(index);
                    if (processor != null) processor.touchDragged(x, y, pointer);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL: {
                int first = action == MotionEvent.ACTION_CANCEL ? 0 : event.getActionIndex();
                int last = action == MotionEvent.ACTION_CANCEL ? event.getPointerCount() - 1 : first;
                for (int index = first; index <= last; index++) {
                    int pointer = lookUpPointer(event.getPointerId(index));
                    if (pointer < 0) continue;
                    int x = (int) event.getX(index), y = (int) event.getY(index);
                    realId[pointer] = -1;
                    deltaX[pointer] = x - touchX[pointer];
                    deltaY[pointer] = y - touchY[pointer];
                    touchX[pointer] = x;
                    touchY[pointer] = y;
                    touched[pointer] = false;
                    pressure[pointer] = 0;
                    if (processor == null) continue;
                    if (action == MotionEvent.ACTION_CANCEL) processor.touchCancelled(x, y, pointer, Buttons.LEFT);
                    else processor.touchUp(x, y, pointer, Buttons.LEFT);
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    private boolean key(int keyCode, KeyEvent event) {
        currentEventTime = event.getEventTime() * 1000000L;
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            String chars = event.getCharacters();
            if (processor != null && chars != null) for (int i = 0; i < chars.length(); i++) processor.keyTyped(chars.charAt(i));
            return true;
        }
        boolean known = keyCode >= 0 && keyCode < pressedKeys.length;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (known && !pressedKeys[keyCode]) {
                pressedKeyCount++;
                pressedKeys[keyCode] = true;
                keyJustPressed = true;
                justPressedKeys[keyCode] = true;
            }
            if (processor != null) {
                processor.keyDown(keyCode);
                char character = (char) event.getUnicodeChar();
                if (keyCode == KeyEvent.KEYCODE_DEL) character = '\b';
                else if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) character = 127;
                if (character != 0) processor.keyTyped(character);
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (known && pressedKeys[keyCode]) {
                pressedKeyCount--;
                pressedKeys[keyCode] = false;
            }
            if (processor != null) processor.keyUp(keyCode);
        }
        return isCatchKey(keyCode);
    }

    /** Called after each frame: "just" states last one frame. */
    void frameDone() {
        justTouched = false;
        if (keyJustPressed) {
            keyJustPressed = false;
            Arrays.fill(justPressedKeys, false);
        }
    }

    private int freePointer() {
        for (int i = 0; i < MAX_POINTERS; i++) if (realId[i] == -1) return i;
        return -1;
    }

    private int lookUpPointer(int pointerId) {
        for (int i = 0; i < MAX_POINTERS; i++) if (realId[i] == pointerId) return i;
        return -1;
    }

    @Override public void setInputProcessor(InputProcessor processor) { this.processor = processor; }

    @Override public InputProcessor getInputProcessor() { return processor; }

    @Override public int getMaxPointers() { return MAX_POINTERS; }

    @Override public int getX() { return touchX[0]; }

    @Override public int getX(int pointer) { return touchX[pointer]; }

    @Override public int getDeltaX() { return deltaX[0]; }

    @Override public int getDeltaX(int pointer) { return deltaX[pointer]; }

    @Override public int getY() { return touchY[0]; }

    @Override public int getY(int pointer) { return touchY[pointer]; }

    @Override public int getDeltaY() { return deltaY[0]; }

    @Override public int getDeltaY(int pointer) { return deltaY[pointer]; }

    @Override public boolean isTouched() {
        for (boolean t : touched) if (t) return true;
        return false;
    }

    @Override public boolean justTouched() { return justTouched; }

    @Override public boolean isTouched(int pointer) { return touched[pointer]; }

    @Override public float getPressure() { return pressure[0]; }

    @Override public float getPressure(int pointer) { return pressure[pointer]; }

    @Override public boolean isButtonPressed(int button) { return button == Buttons.LEFT && isTouched(); }

    @Override public boolean isButtonJustPressed(int button) { return button == Buttons.LEFT && justTouched; }

    /**
     * Sensor readings are always zero in this stub, whereas the Android backend reports the
     * accelerometer, gyroscope and compass when the configuration enables them.
     */
    @Override public float getAccelerometerX() { return 0; }

    @Override public float getAccelerometerY() { return 0; }

    @Override public float getAccelerometerZ() { return 0; }

    @Override public float getGyroscopeX() { return 0; }

    @Override public float getGyroscopeY() { return 0; }

    @Override public float getGyroscopeZ() { return 0; }

    @Override public float getAzimuth() { return 0; }

    @Override public float getPitch() { return 0; }

    @Override public float getRoll() { return 0; }

    /**
     * Fills an identity matrix (ones at 0, 5, 10, 15 for a 4x4) instead of asking the sensor
     * manager for the device's rotation as the backend does.
     */
    @Override public void getRotationMatrix(float[] matrix) {
        Arrays.fill(matrix, 0);
        for (int i = 0; i < 4 && i * 5 < matrix.length; i++) matrix[i * 5] = 1;
    }

    @Override public long getCurrentEventTime() { return currentEventTime; }

    /** No text dialog here: the request is answered as cancelled on the next frame. */
    @Override public void getTextInput(TextInputListener listener, String title, String text, String hint) {
        Gdx.app.postRunnable(listener::canceled);
    }

    @Override public void getTextInput(TextInputListener listener, String title, String text, String hint, OnscreenKeyboardType type) {
        getTextInput(listener, title, text, hint);
    }

    @Override public void setOnscreenKeyboardVisible(boolean visible) {
        InputMethodManager manager = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) manager.showSoftInput(view, 0);
        else manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override public void setOnscreenKeyboardVisible(boolean visible, OnscreenKeyboardType type) { setOnscreenKeyboardVisible(visible); }

    /** There is no vibrator here. */
    @Override public void vibrate(int milliseconds) { }

    @Override public void vibrate(int milliseconds, boolean fallback) { }

    @Override public void vibrate(int milliseconds, int amplitude, boolean fallback) { }

    @Override public void vibrate(VibrationType vibrationType) { }

    /**
     * Only the multitouch screen and on-screen keyboard are reported in this stub; the backend
     * also answers for the hardware keyboard, accelerometer, compass, vibrator and others from the
     * device.
     */
    @Override public boolean isPeripheralAvailable(Peripheral peripheral) {
        return peripheral == Peripheral.MultitouchScreen || peripheral == Peripheral.OnscreenKeyboard;
    }

    @Override public int getRotation() {
        int rotation = ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
            default: return 0;
        }
    }

    /**
     * Always portrait in this stub, whereas the backend derives the native orientation from the
     * current rotation and the screen's width and height.
     */
    @Override public Orientation getNativeOrientation() { return Orientation.Portrait; }

    @Override public void setCursorCatched(boolean catched) { }

    @Override public boolean isCursorCatched() { return false; }

    @Override public void setCursorPosition(int x, int y) { }
}
