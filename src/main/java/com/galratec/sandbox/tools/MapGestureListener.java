/*
 * Turns libGDX gesture callbacks into TileMap actions: pans either scroll the map or go to
 * handleTouch, pinches zoom and move, and single taps handle cells or zoom in. Input counts as
 * blocked while the external lock or long-press panning is set, and each change is pushed to the
 * map's selection lock. Zoom and tile predicates added from outside are one-shot: each is dropped
 * once it returns true.
 */
package com.galratec.sandbox.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.galratec.sandbox.Utils.Placeholder;
import com.galratec.sandbox.actors.TileMap;

import app.attrs.AppState;
import app.sdk.BoolCallback;
import app.sdk.FloatPredicate;
import app.sdk.PointPredicate;
import app.stats.ImageStats;

public class MapGestureListener implements GestureDetector.GestureListener {

    public final String tag = MapGestureListener.class.getSimpleName();

    private final TileMap map;
    private final ImageStats statusCallback;
    /**
     * Scratch vectors reused by every pinch event.
     */
    Vector2 prevCenter = new Vector2();
    Vector2 delta = new Vector2();
    private boolean panning = false;
    /**
     * View transform captured at touchDown; its z is the zoom each pinch scales from.
     */
    private Vector3 curPos;
    private boolean pinched;
    private BoolCallback listener;
    private boolean locked;
    private final Array<FloatPredicate> zoomListeners = new Array<>();
    private final Array<PointPredicate> tileListeners = new Array<>();


    public MapGestureListener(TileMap map, ImageStats statusCallback, Placeholder placeholder) {
        this.map = map;

        this.statusCallback = statusCallback;
    }

    private void fireTileListeners(float x, float y) {
        // A predicate returning true is removed, and i-- keeps the loop on the element shifted
        // into its slot.
        if (tileListeners.size > 0) {

            for (int i = 0; i < tileListeners.size; i++) {
                final PointPredicate listener = tileListeners.get(i);
                if (listener.test(x, y)) {
                    tileListeners.removeValue(listener, true);
                    i--;
                }
            }
        }
    }

    private void fireZoomListeners() {
        if (zoomListeners.size == 0) {
            return;
        }
        for (int i = 0; i < zoomListeners.size; i++) {
            final FloatPredicate listener = zoomListeners.get(i);
            if (listener.test(map.getZoom())) {
                zoomListeners.removeValue(listener, true);
                i--;
            }
        }
    }


    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        pinched = true;
        // Restoring the touchDown transform first makes zoom and move reflect the gesture's total
        // change instead of adding up every event.
        map.setViewTransform(curPos);
        prevCenter.set(initialPointer1).add(initialPointer2).scl(0.5f);
        final float dx = initialPointer1.dst(initialPointer2);
        final float ds = pointer1.dst(pointer2);
        final float scale = dx / ds;
        // Changes under 8% are ignored: with a start distance of 100, a current distance of 105
        // keeps the zoom, while 110 sets it to z times 100/110.
        if (Math.abs(1 - ds / dx) > 0.08f) {
            final float newZoom = curPos.z * scale;
            map.setZoom(newZoom);
            Gdx.app.debug(tag, "ZOOM: " + newZoom);
            fireZoomListeners();
        }

        // Moves the map by how far the finger midpoint has drifted from its starting midpoint.
        delta.set(pointer1).add(pointer2).scl(0.5f);
        delta.sub(prevCenter);

        map.moveBy(delta.x, delta.y);

        Gdx.app.debug(tag, "MOVE: " + delta.toString());

        return true;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        // Distance zoom is left unhandled because pinch already does it.
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        Gdx.app.debug(tag, "PAN STOP");
        boolean paint = false;
        // Ending a long-press drag clears panning, then handles the end point with whatever lock
        // remains.
        if (isInputBlocked()) {
            setPanning(false);
            paint = map.handleTouch(x, y, isInputBlocked());
            statusCallback.addPaint(map.getMode(), map.getChangeCount(), isInputBlocked());
        }
        map.flushTapHistory();
        return paint;
    }

    @Override
    public boolean fling(float x, float y, int button) {
         Gdx.app.debug(tag,  String.format("FLING X [%f], y [%f]", x, y));
        return true;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {

        // Each touch starts a fresh tap history and pinch snapshot; returning false lets the
        // detector keep tracking.
        map.resetTouchState();
        map.startTapHistory();
        curPos = map.getViewTransform();
        pinched = false;
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        Gdx.app.debug(tag, String.format("TAP"));

        final boolean redraw;
        // Only single taps act; other counts just flush the tap history.
        if (count != 1) {
            redraw = false;
        } else {
            if (map.isShowingLabels()) {
                setPanning(false);
                redraw = map.handleTouch(x, y, false);
                statusCallback.addPaint(map.getMode(), map.getChangeCount(), isInputBlocked());
            } else if(map.getZoom() == 1) {
                redraw = false;
                map.centerOn(x, y);
                map.setZoom(map.getMinZoom() * 5f / 4);
                fireZoomListeners();
            } else {
                redraw = false;
            }
             fireTileListeners(x, y);
        }
        map.flushTapHistory();
        return redraw;
    }

    @Override
    public void pinchStop() {
        Gdx.app.debug(tag, "PinchStop");
        setPanning(false);
        map.flushTapHistory();
    }

    @Override
    public boolean longPress(float x, float y) {
        Gdx.app.debug(tag, String.format("LONG PRESS"));
        // A long press turns panning on, so later pans go to handleTouch, and handles the pressed
        // point at once.
        setPanning(true);
        map.handleTouch(x, y, true);
        statusCallback.addPaint(map.getMode(), map.getChangeCount(), isInputBlocked());
        return false;
    }

    @Override
    public boolean pan(final float x, final float y, final float deltaX, final float deltaY) {

        // Pans reach handleTouch only while input is blocked and this touch has not pinched;
        // otherwise they scroll the map.
        if (isInputBlocked() && !pinched) {
            Gdx.app.debug(tag, String.format("PAN1 to [%f,%f] move by [%f,%f]", x, y, deltaX, deltaY));
            final boolean had = map.handleTouch(x, y, isInputBlocked());
            statusCallback.addPaint(map.getMode(), map.getChangeCount(), isInputBlocked());
            return had;
        } else {
            map.moveBy(deltaX, deltaY);
            return false;
        }
    }

    public void addTileListener(PointPredicate listener) {
        tileListeners.add(listener);
    }

    public MapGestureListener addZoomListener(FloatPredicate listener) {
        zoomListeners.add(listener);
        return this;
    }

    /**
     * True under either the external lock or a long-press drag.
     */
    public boolean isInputBlocked() {
        return locked || panning;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        map.setLockSelection(isInputBlocked());
    }

    protected void setPanning(boolean value) {
        panning = value;
        map.setLockSelection(isInputBlocked());
        // Vibrates only when panning turns on and vibration is enabled in app state.
        if (value && AppState.isVibrateEnabled()) {
            Gdx.input.vibrate(50);
        }
        if (listener != null) {
            listener.onResult(value);
        }
    }

    public MapGestureListener setListener(BoolCallback listener) {
        this.listener = listener;
        return this;
    }

}
