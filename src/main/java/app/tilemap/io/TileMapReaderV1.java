/*
 * Reads the oldest layout, which has one state short per tile in row-major order and an
 * error-index short after each ERROR state. An 'h' marker may follow, and after it snapshots run
 * to the end of the stream. The result tells whether any tile came back ERROR or COLORED.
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

class TileMapReaderV1 {
  private static final String TAG = "b";

  public boolean load(final FileHandle file, final Tile[][] tiles, final Array<TileSnapshot> oldTiles) {
    boolean hasAnimation = false;
    InputStream is = null;
    DataInputStream dis = null;
    try {
      is = new BufferedInputStream(file.read());
      dis = new DataInputStream(is);
      // This is the short that TileMapFile read as the version, so on that path it is 1 and
      // backside is true, which makes the second setState argument false for every tile.
      boolean backside = dis.readShort() != 0;
      for (int row = 0; row < tiles.length; row++) {
        for (int col = 0; col < tiles[row].length; col++) {
          final Tile tile = tiles[row][col];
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
            // When the data runs out, break leaves only this row, but each later row hits the same
            // empty check on its first tile, so all remaining tiles keep their old state.
            Gdx.app.debug(TAG, "Error while loading data from file " + file.path());
            // skip the rest of this row
            break;
          }
        }
      }

      // optional trailing snapshot list, introduced by the 'h' marker
      if (dis.available() > 0 && dis.readChar() == 'h') {
        oldTiles.clear();
        while (dis.available() > 0) {
          oldTiles.add(TileSnapshot.read(dis));
        }
      }
    } catch (Exception e) {
      // A read failure keeps the tiles already set and returns the flag as it stood at that point.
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
