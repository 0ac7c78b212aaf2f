/*
 * Reads a version 2 tile map from two files: snapshots come from the sidecar header file, and tile
 * states come from sparse records in the main file. Each record holds row, column and state
 * shorts, plus an error index for ERROR. The two reads are independent, so a failure in one does
 * not stop the other. The result reports only whether any loaded tile is ERROR or COLORED.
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

class TileMapReaderV2 {
  private static final String TAG = "c";

  public boolean load(final FileHandle file, final Tile[][] tiles, final Array<TileSnapshot> oldSnapshots) {
    loadArray(file, oldSnapshots);
    return loadTiles(file, tiles);
  }

  private void loadArray(final FileHandle file, final Array<TileSnapshot> oldSnapshots) {
    FileHandle headerFile = SidecarFiles.headerFile(file);
    // Without a sidecar, the caller's snapshot list is left as it was rather than cleared.
    if (!headerFile.exists())
      return;

    DataInputStream dis = null;
    try {
      dis = new DataInputStream(new BufferedInputStream(headerFile.read()));
      // The list is cleared only after the file opens; a failure partway keeps the snapshots read
      // so far, and an empty sidecar yields an empty list.
      oldSnapshots.clear();
      while (dis.available() > 0) {
        oldSnapshots.add(TileSnapshot.read(dis));
      }
    } catch (Exception e) {
      Gdx.app.error(TAG,TextScaleUtils.stackTraceToString(e));
    } finally {
      try {
        if (dis != null) dis.close();
      } catch (ArrayIndexOutOfBoundsException e) {
        Gdx.app.log(TAG, TextScaleUtils.stackTraceToString(e));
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
      // This is the version short, which is 2 on the TileMapFile path, so backside is true.
      boolean backside = dis.readShort() != 0;
      while (dis.available() > 0) {
        final short row = dis.readShort();
        final short col = dis.readShort();
        // An out-of-range row or column throws, is logged below, and ends loading. Tiles named in
        // no record keep their existing state, because the version 2 writer omits CLEAN tiles.
        final Tile tile = tiles[row][col];
        final Tile.STATE state = Tile.STATE.fromShort(dis.readShort());
        if (state == Tile.STATE.ERROR) {
          tile.setErrorIndex(dis.readShort());
          hasAnimation = true;
        } else if (state == Tile.STATE.COLORED) {
          hasAnimation = true;
        }

        tile.setState(state, !backside && (state == Tile.STATE.ERROR || state == Tile.STATE.COLORED));
      }
    } catch (Exception e) {
      Gdx.app.error(TAG, TextScaleUtils.stackTraceToString(e));
    } finally {
      try {
        if (is != null)
          is.close();
      } catch (ArrayIndexOutOfBoundsException e) {
        Gdx.app.log(TAG, TextScaleUtils.stackTraceToString(e));
      } catch (Exception e) {
        Gdx.app.log(TAG, TextScaleUtils.stackTraceToString(e));
      }
    }
    return hasAnimation;
  }
}
