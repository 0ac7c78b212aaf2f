/*
 * Round-trips a small played grid through TileMapFile.saveAdaptive and load. It checks that tile
 * states, the error index and the history list all survive. The leading short of the data file
 * shows which layout saveAdaptive picked for the given progress. The history is expected in a
 * sibling file with the same name and the .h extension. Each load goes into a fresh all-clean
 * grid, so any restored state must come from the files.
 */
package app.tilemap.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.galratec.sandbox.actors.Tile;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Descriptors.PixelDescriptor;
import com.galratec.sandbox.tools.TileSnapshot;

import org.junit.Before;
import org.junit.Test;

import java.io.DataInputStream;

/** Tile progress is written and read back by TileMapFile: sparse below 0.3, dense above, history in the ".h" sidecar. */
public class TileMapFileTest {
    private ADescriptor descriptor;

    @Before
    public void setUp() {
        // Headless file handles make Gdx.files.local work on a plain JVM; the descriptor is shared
        // by every tile and owns the history list that load fills.
        Gdx.files = new HeadlessFiles();
        descriptor = new PixelDescriptor(null);
    }

    /** A 3x4 grid, all CLEAN, with layer index = column. */
    private Tile[][] grid() {
        Tile[][] tiles = new Tile[3][4];
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 4; col++) {
                // Cells take (row, col) and the layer index equals the column, so the grid built
                // for saving and the one built for loading agree tile for tile.
                tiles[row][col] = new Tile(descriptor, Tile.STATE.CLEAN);
                tiles[row][col].setCell(row, col);
                tiles[row][col].setIndex(col);
            }
        return tiles;
    }

    /** Colours two tiles and marks one wrong (error index 2); each change is recorded in the history. */
    private Tile[][] played(Array<TileSnapshot> history) {
        Tile[][] tiles = grid();
        tiles[0][1].setState(Tile.STATE.COLORED, false);
        tiles[2][3].setState(Tile.STATE.COLORED, false);
        tiles[1][0].markError(false, 2);
        // Snapshots are taken after all changes, so each records its tile's final state, in the
        // order the tiles were played.
        history.add(new TileSnapshot(tiles[0][1]));
        history.add(new TileSnapshot(tiles[2][3]));
        history.add(new TileSnapshot(tiles[1][0]));
        return tiles;
    }

    private void roundTrip(String name, float progress, short expectedVersion) throws Exception {
        FileHandle file = Gdx.files.local("tilemap-test/" + name + ".data");
        Array<TileSnapshot> history = new Array<>();
        Tile[][] saved = played(history);

        // The progress argument chooses the layout: 0.1 gives version 2 and 0.6 gives version 3 in
        // the two tests below.
        new TileMapFile().saveAdaptive(file, saved, history, progress);

        // Only the leading short is read; the stream is closed before load opens the file again.
        try (DataInputStream in = new DataInputStream(file.read())) {
            assertEquals(expectedVersion, in.readShort());
        }
        assertTrue(Gdx.files.local("tilemap-test/" + name + ".h").exists());

        // A fresh clean grid is loaded into, so every COLORED or ERROR state compared below must
        // come from the file.
        Tile[][] loaded = grid();
        Array<TileSnapshot> loadedHistory = descriptor.getHistory();
        assertTrue(new TileMapFile().load(file, loaded, loadedHistory));

        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 4; col++)
                assertSame("tile " + row + "," + col, saved[row][col].getState(), loaded[row][col].getState());
        // Tile (1,0) was marked with error index 2, and that index must survive along with its
        // state.
        assertEquals(2, loaded[1][0].getErrorIndex());

        // restoring adds no history of its own: the list is exactly the sidecar's
        assertEquals(history.size, loadedHistory.size);
        // Entries are compared field by field because snapshots read from disk are new objects.
        for (int i = 0; i < history.size; i++) {
            TileSnapshot a = history.get(i), b = loadedHistory.get(i);
            assertEquals(a.getX(), b.getX());
            assertEquals(a.getY(), b.getY());
            assertEquals(a.getState(), b.getState());
            assertEquals(a.getDetail(), b.getDetail());
        }
    }

    @Test
    public void earlyProgressIsSavedSparseAndReadBack() throws Exception {
        roundTrip("sparse", 0.1f, (short) 2);
    }

    @Test
    public void laterProgressIsSavedDenseAndReadBack() throws Exception {
        roundTrip("dense", 0.6f, (short) 3);
    }

    @Test
    public void unknownVersionIsRefusedAndChangesNothing() throws Exception {
        FileHandle file = Gdx.files.local("tilemap-test/unknown.data");
        // The data file carries a version the loader does not know, with a 16-byte .h file beside
        // it, so load has to refuse.
        file.writeBytes(new byte[]{0, 9, 0, 0, 0, 1, 0, 2}, false);
        Gdx.files.local("tilemap-test/unknown.h").writeBytes(new byte[16], false);
        Array<TileSnapshot> history = new Array<>();
        // Tiles and history already hold played state, so any partial load would show up as a
        // change below.
        Tile[][] tiles = played(history);

        assertFalse(new TileMapFile().load(file, tiles, history));

        // Played tiles keep their states, untouched ones stay CLEAN, and all three history entries
        // remain.
        assertSame(Tile.STATE.COLORED, tiles[0][1].getState());
        assertSame(Tile.STATE.ERROR, tiles[1][0].getState());
        assertSame(Tile.STATE.CLEAN, tiles[0][0].getState());
        assertEquals(3, history.size);
    }
}
