/*
 * Writes the version 2 layout that TileMapReaderV2 reads. The main file gets the version short and
 * then a record for each tile that is not CLEAN. The sidecar header file gets every snapshot in
 * list order. Both files are emptied before writing. Failures while writing tiles are rethrown,
 * while failures while writing snapshots are only logged.
 */
package app.tilemap.io;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.Tile;
import com.galratec.sandbox.tools.TileSnapshot;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

class TileMapWriterV2 {
  private static final String TAG = TileMapWriterV2.class.getSimpleName();

  /**
   * This value is written as the first short, and TileMapFile.load uses it to route the file to
   * TileMapReaderV2.
   */
  public short version(){return 2;}

  /**
   * Tiles go to the map file and snapshots to the sidecar. A failed tile write throws, and the
   * sidecar is then not written.
   */
  public void save(final FileHandle mapFile, final Tile[][] tiles, final Array<TileSnapshot> oldSnapshots) {
    saveTiles(mapFile, tiles);
    saveArray(mapFile, oldSnapshots);
  }

  protected void saveTiles(final FileHandle map, final Tile[][] tiles) {
    DataOutputStream dos = null;
    try {
      // This creates or empties the file through libGDX first; the stream then opens the same file
      // by its absolute path.
      map.writeString("", false);
      dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(map.file().getAbsolutePath())));
      dos.writeShort(version());
      for (int row = 0; row < tiles.length; row++) {
        for (int col = 0; col < tiles[row].length; col++) {
          final Tile tile = tiles[row][col];
          if (tile.getState() != Tile.STATE.CLEAN) {
            // Row and column are written as shorts and read back signed, so indices must stay at
            // or below 32767 to round-trip. For example, an ERROR tile at row 2, column 5 takes
            // four shorts: 2, 5, the state value and the error index.
            dos.writeShort(row);
            dos.writeShort(col);
            dos.writeShort(tile.getState().getValue());
            if (tile.getState() == Tile.STATE.ERROR) {
              dos.writeShort(tile.getErrorIndex());
            }
          }
        }
      }
      dos.flush();
    } catch (Exception e) {
      Gdx.app.error(TAG, TextScaleUtils.stackTraceToString(e));
      // Rethrowing stops save before saveArray runs, so the previous sidecar stays in place.
      throw new GdxRuntimeException("Could not save tile map", e);
    } finally {
      try {
        if (dos != null)
          dos.close();
      } catch (ArrayIndexOutOfBoundsException e) {
        Gdx.app.log(TAG, TextScaleUtils.stackTraceToString(e));
      } catch (Exception e) {
        Gdx.app.log(TAG, TextScaleUtils.stackTraceToString(e));
      }
    }
  }

  protected void saveArray(final FileHandle mapFile, final Array<TileSnapshot> oldSnapshots) {
    FileHandle headerFile = SidecarFiles.headerFile(mapFile);
    DataOutputStream dos = null;
    try {
      // An empty snapshot list still leaves an empty sidecar, which the readers load as an empty
      // list.
      headerFile.writeString("", false);
      dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(headerFile.file().getAbsolutePath())));
      for (TileSnapshot arrSnapshot : oldSnapshots) {
        arrSnapshot.write(dos);
      }
      dos.flush();
    } catch (Exception e) {
      Gdx.app.error(TAG,TextScaleUtils.stackTraceToString(e));
    } finally {
      try {
        if (dos != null)
          dos.close();
      } catch (ArrayIndexOutOfBoundsException e) {
        Gdx.app.log(TAG, TextScaleUtils.stackTraceToString(e));
      } catch (Exception e) {
        Gdx.app.log(TAG, TextScaleUtils.stackTraceToString(e));
      }
    }
  }
}
