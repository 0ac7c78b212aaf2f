/*
 * Reads a version 3 tile map. Snapshots come from the sidecar header file as in version 2, while
 * the main file stores tile states densely: one state short per tile in row-major order, with an
 * error-index short after each ERROR. Snapshots load first and independently, so a bad main file
 * does not undo them. The result is true only if some tile loaded as ERROR or COLORED.
 */
package app.tilemap.io;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.Tile;
import com.galratec.sandbox.tools.TileSnapshot;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

class TileMapReaderV3 {
  private static final String TAG = TileMapReaderV2.class.getSimpleName();

  public boolean load(final FileHandle file, final Tile[][] tiles, final Array<TileSnapshot> oldSnapshots) {
    loadArray(file, oldSnapshots);
    return loadTiles(file, tiles);
  }

  private void loadArray(final FileHandle file, final Array<TileSnapshot> oldSnapshots) {
    FileHandle headerFile = SidecarFiles.headerFile(file);
    // A missing sidecar leaves the caller's snapshots as they were.
    if (!headerFile.exists())
      return;

    DataInputStream dis = null;
    try {
      dis = new DataInputStream(new BufferedInputStream(headerFile.read()));
      // The list is cleared only after the stream opens, so an unreadable sidecar keeps the old
      // list, while a failure partway leaves a partial one.
      oldSnapshots.clear();
      while (dis.available() > 0) {
        oldSnapshots.add(TileSnapshot.read(dis));
      }
    } catch (Exception e) {
      Gdx.app.error(TAG,TextScaleUtils.stackTraceToString(e));
    } finally {
      try {
        if (dis != null) dis.close();
      } catch (Exception e) {
        Gdx.app.log(TAG, TextScaleUtils.stackTraceToString(e));
      }
    }
  }

  private boolean loadTiles(final FileHandle file, final Tile[][] tiles) {
    boolean hasAnimation = false;
    InputStream is = null;
    DataInputStream dis = null;
    try {
      is = new BufferedInputStream(file.read());
      dis = new DataInputStream(is);
      // This is the version short again; on the TileMapFile path it is 3, so backside is true.
      boolean backside = dis.readShort() != 0;
      for (int row = 0; row < tiles.length; row++) {
        for (int col = 0; col < tiles[row].length; col++) {
          final Tile tile = tiles[row][col];
          // Once the data is exhausted, each remaining row breaks at its first tile, so the rest
          // of the grid keeps its old state; any bytes after the last tile are ignored.
          if (dis.available() != 0) {
            final Tile.STATE state = Tile.STATE.fromShort(dis.readShort());
            if (state == Tile.STATE.ERROR) {
              tile.setErrorIndex(dis.readShort());
              hasAnimation = true;
            } else if (state == Tile.STATE.COLORED) {
              hasAnimation = true;
            }

            tile.setState(state, !backside && (state == Tile.STATE.ERROR || state == Tile.STATE.COLORED));
          } else {
            Gdx.app.debug(TAG, "Error while loading data from file " + file.path());
            // skip the rest of this row
            break;
          }
        }
      }
    } catch (Exception e) {
      Gdx.app.error(TAG, TextScaleUtils.stackTraceToString(e));
    } finally {
      try {
        if (is != null)
          is.close();
      } catch (Exception e) {
        Gdx.app.log(TAG, TextScaleUtils.stackTraceToString(e));
      }
    }
    return hasAnimation;
  }
}
