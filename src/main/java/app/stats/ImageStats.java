/*
 * Accumulates per-image usage counts and elapsed time for one editing session;
 * AnalyticsLogger.trackPurchase reads them for its image_closed event. The stopwatch starts in the
 * constructor, so time counts from creation. Counters start at zero and grow only through addPaint
 * and the increment methods.
 */
package app.stats;

import com.galratec.sandbox.Utils.Stopwatch;
import com.galratec.sandbox.actors.TileMap;

public class ImageStats {

    /**
     * Package-private, so other classes in app.stats can read and write these fields directly.
     */
    long pencilTab;
    long pencilDrag;
    long bombs;
    long rockets;
    long erase;
    long stitchCount;
    long paletteCount;
    long undoCount;

    Stopwatch timer;

    public ImageStats() {
        this.timer = new Stopwatch();
        this.timer.start();
    }

    public long getBombs() {
        return bombs;
    }

    public long getPaletteCount() {
        return paletteCount;
    }

    public long getTimeSec() {
        // Scales the elapsed reading by 0.001 and rounds to the nearest whole number, halves up:
        // 1499 gives 1 and 1500 gives 2.
        return (long) Math.round(0.001 * timer.getElapsedTime());
    }


    public long getErase() {
        return erase;
    }

    public long getPencilDrag() {
        return pencilDrag;
    }

    public long getPencilTab() {
        return pencilTab;
    }

    public long getRockets() {
        return rockets;
    }

    public long getStitchCount() {
        return stitchCount;
    }

    public long getUndoCount() {
        return undoCount;
    }


    public void incrementPaletteCount() {
        this.paletteCount++;
    }

    /**
     * NORMAL splits by gesture: addPaint(NORMAL, 10, true) adds 10 to pencilDrag, and with false
     * it adds 10 to pencilTab. Modes other than these four change nothing.
     */
    public void addPaint(TileMap.MODE mode, long cnt, boolean drag) {
        switch (mode) {
            case NORMAL:
                if (drag) pencilDrag += cnt; else pencilTab += cnt;
                break;
            case ROCKET:
                rockets += cnt;
                break;
            case BOMB:
                bombs += cnt;
                break;
            case ERASE:
                erase += cnt;
                break;
        }
    }

    public void incrementStitchCount() {
        this.stitchCount++;
    }

    public void incrementUndoCount() {
        this.undoCount++;
    }
}
