/*
 * Stores tiles in an unbounded sparse grid of columns-by-rows chunks held in a HashMap by chunk
 * coordinates, with chunk (0,0) also kept as origin. Global coordinates reach a chunk by floor
 * division and a cell by a modulo pushed back into range. Lookups can create missing chunks and
 * FREE tiles on demand. Separately it tracks a visited extent that updateViewport widens and
 * bounds clamps.
 */
package com.galratec.sandbox.tools;

import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.Tile;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;

import app.attrs.AppServices;

import java.util.Collection;
import java.util.HashMap;

public class TileGrid {
    private final HashMap<Long, Tile[][]> chunks = new HashMap<>();
    private final Tile[][] origin;
    private ADescriptor descriptor;
    private int columns;
    private int rows;
    // {minX, maxY, maxX, minY}
    private int[] bounds;
    /**
     * Visited extent, starting at 0 to columns and 0 to rows; getWidth and getHeight come from it,
     * not from the chunk size.
     */
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;

    public TileGrid(int columns, int rows, ADescriptor descriptor) {
        this.columns = columns;
        this.rows = rows;
        this.descriptor = descriptor;
        origin = new Tile[columns][rows];
        chunks.put(0l, origin);

        maxX = this.columns;
        maxY = this.rows;

        // Default limit of 300 cells from the origin each way.
        bounds = new int[]{-300, 300, 300, -300};
    }

    // Packs the chunk coordinates into a single map key.
    private long chunkKey(int x, int y) {
        return (long)x << 32 |  (y & 0xFFFFFFFL);
    }

    public int[] getBounds() {
        return bounds;
    }

    public int getRows() {
        return rows;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMaxY() {
        return maxY;
    }

    public int getMinX() {
        return minX;
    }

    public int getMinY() {
        return minY;
    }

    public Tile[][] getChunk(int x, int y) {
        return findChunk(x, y,false);
    }

    /**
     * Chunk (0,0) always resolves to origin; other chunks come from the map, are created blank
     * when create is set, and are null otherwise.
     */
    public Tile[][] findChunk(int x, int y, boolean create) {
        if (x == 0 && y == 0) {
            return origin;
        }
        if (chunks.containsKey(chunkKey(x,y ))) {
            return (Tile[][]) chunks.get(chunkKey(x,y ));
        }
        if (create) {
            final Tile[][] res = new Tile[columns][rows];
            chunks.put(chunkKey(x,y ), res);
            return res;
        }
        return null;
    }

    public Collection<Tile[][]> getChunks() {
        return chunks.values();
    }

    public Tile getTile(int x, int y) {
        return getTileAt(x, y, false);
    }

    public Tile getTileAt(int x, int y, boolean create) {
        // Fast path for the origin chunk; with create set it only applies to an existing tile, so
        // an empty origin cell falls through to the creating path.
        if (x >= 0 && x < getColumns() && y >= 0 && y < getRows() && (!create || origin[x][y] != null)) {
            return origin[x][y];
        }
        // With columns 10 and x -3, floor(-0.3) gives chunk -1, and -3 % 10 is -3, corrected to
        // cell 7, since -10 + 7 is -3.
        final int chunkX = (int)Math.floor( x / (float)columns);
        int mx = x % columns;
        if (mx < 0) mx = columns + mx;
        final int chunkY = (int)Math.floor( y / (float)rows);
        int my = y % rows;
        if (my < 0) my = rows + my;
        final Tile[][] chunk = findChunk(chunkX, chunkY, create);
        if (chunk != null) {
            final Tile tile = chunk[mx][my];
            if (tile == null && create) {
                // New tiles start FREE and get their global cell, not the chunk-local one.
                final Tile t = new Tile(descriptor, Tile.STATE.FREE);
                chunk[mx][my] = t;
                t.setCell(x , y);
                return t;
            }
            return tile;
        }
        return null;
    }

    public float getHeight() {
        return maxY - minY;
    }

    public float getWidth() {
        return maxX - minX;
    }

    public int getColumns() {
        return columns;
    }

    /**
     * Both ends are inclusive; each chunk's local range is clipped, so with columns 10, x 5 to 23
     * visits cells 5-9 of chunk 0, 0-9 of chunk 1 and 0-3 of chunk 2.
     */
    public void forEachTile(int fromX, int fromY, int toX, int toY, boolean create, TileCallable callback) {
        int fx = (int)Math.floor( fromX / (float)columns);
        int tx = (int)Math.floor( toX / (float)columns);
        int fy = (int)Math.floor( fromY / (float)rows);
        int ty = (int)Math.floor( toY / (float)rows);
        for (int iX = fx; iX <= tx; iX++) {
            for (int iY = fy; iY <= ty; iY++) {
                final Tile[][] chunk = findChunk(iX, iY,create);
                if (chunk != null) {
                    int xSt =  Math.max(0, fromX - columns * iX);
                    int xEd =  Math.min(columns - 1, toX - columns * iX);
                    int ySt =  Math.max( 0, fromY - rows * iY);
                    int yEd =  Math.min( rows - 1, toY - rows * iY);

                    for(int x = xSt; x <= xEd; x++) {
                        for(int y = ySt; y <= yEd; y++) {
                            // A failing tile is reported and the loop goes on with the next cell.
                            try {
                                final Tile tile = chunk[x][y];
                                final int gX = columns * iX + x;
                                final int gY = rows * iY + y;

                                Tile t = tile;
                                if (create && tile == null) {
                                    t = new Tile(descriptor, Tile.STATE.FREE);
                                    chunk[x][y] = t;
                                }
                                if (t != null) {
                                    // Set on every visit, so the callback sees global coordinates.
                                    t.setCell(gX, gY);
                                    callback.setTile(t);
                                    callback.call();
                                }
                            } catch (Exception e) {
                                TextScaleUtils.stackTraceToString(e);
                                AppServices.reporter.report(e);
                            }
                        }
                    }
                }
            }
        }
    }

    public void setBounds(int[] bounds) {
        this.bounds = bounds;
    }

    // Grows the visited area around (x, y) within the bounds; returns whether it changed.
    public boolean updateViewport(int x, int y) {
        // Each edge moves out to reach five cells past the point, then is clamped to bounds; with
        // minX 0 and x 2, minX becomes -3 under the default bounds.
        boolean bChanged = false;
        final int fx = Math.min(x - 5, minX);
        final int nMinX = Math.max(fx, bounds[0]);
        if (nMinX != minX) {
            minX = nMinX;
            bChanged =  true;
        }
        final int tx = Math.max(x + 5, maxX);
        final int nMaxX = Math.min(tx, bounds[2]);
        if (nMaxX != maxX) {
            maxX = nMaxX;
            bChanged =  true;
        }
        final int ty = Math.min(y - 5, minY);
        final int nMinY = Math.max(ty, bounds[3]);
        if (nMinY != minY) {
            minY = nMinY;
            bChanged =  true;
        }
        final int nMaxY = Math.min(Math.max(y + 5, maxY), bounds[1]);
        if (nMaxY != maxY) {
            maxY = nMaxY;
            bChanged =  true;
        }
        return bChanged;
    }
}
