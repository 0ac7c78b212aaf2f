/*
 * Writes a tile map in version 3 form: a short version header, then one short state per tile in
 * row order, plus a second short only for ERROR tiles. Failures are logged and rethrown, and the
 * stream is closed in every case.
 */
package app.tilemap.io;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.Tile;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

class DenseTileMapWriter extends TileMapWriterV2 {
  private static final String TAG = DenseTileMapWriter.class.getSimpleName();

  @Override
  public short version(){return 3;}

  /**
   * Every tile is written in row order without coordinates, as TileMapReaderV3 reads them: the
   * state, plus the error index for ERROR.
   */
  @Override
  protected void saveTiles(final FileHandle map, final Tile[][] tiles) {
    DataOutputStream dos = null;
    try {
      // writeString with append false empties the file, and libGDX creates any missing parent
      // directories, before the raw stream opens it.
      map.writeString("", false);
      dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(map.file().getAbsolutePath())));
      dos.writeShort(version());
      // Rows are walked by their own lengths, and no dimensions are written, so the reader must
      // already know the grid's shape.
      for (int row = 0; row < tiles.length; row++) {
        for (int col = 0; col < tiles[row].length; col++) {
          final Tile tile = tiles[row][col];
          dos.writeShort(tile.getState().getValue());
          if (tile.getState() == Tile.STATE.ERROR) {
            dos.writeShort(tile.getErrorIndex());
          }
        }
      }
      dos.flush();
    } catch (Exception e) {
      Gdx.app.error(TAG, TextScaleUtils.stackTraceToString(e));
      throw new GdxRuntimeException("Could not save tile map", e);
    } finally {
      try {
        if (dos != null)
          dos.close();
      } catch (Exception e) {
        Gdx.app.log(TAG, TextScaleUtils.stackTraceToString(e));
      }
    }
  }
}
