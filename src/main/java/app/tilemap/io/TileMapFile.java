/*
 * Routes loading of a tile map to a reader chosen by the version short at the start of the file,
 * and routes saving to one of two writers. readVersion opens the file only to read that short. The
 * chosen reader then reopens the file from the start, so each reader also sees the version as its
 * first short.
 */
package app.tilemap.io;

import app.attrs.AppServices;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.galratec.sandbox.actors.Tile;
import com.galratec.sandbox.tools.TileSnapshot;

import java.io.BufferedInputStream;
import java.io.DataInputStream;

public class TileMapFile {
  public boolean load(final FileHandle file, final Tile[][] tiles, final Array<TileSnapshot> oldTiles){
    short version = readVersion(file);
    switch (version) {
      case 1:
        return new TileMapReaderV1().load(file, tiles, oldTiles);
      case 2:
        return new TileMapReaderV2().load(file, tiles, oldTiles);
      case 3:
        return new TileMapReaderV3().load(file, tiles, oldTiles);
      default:
        // This branch handles unknown versions and the -1 that readVersion returns when it fails;
        // readers also return false when no tile is ERROR or COLORED.
        return false;
    }
  }

  public void saveAdaptive(final FileHandle map, final Tile[][] tiles, final Array<TileSnapshot> oldTiles, final float rows){
    // Values below 0.3 write the sparse version 2 layout; 0.3 or more goes to the other writer.
    if (rows < 0.3f)
      new TileMapWriterV2().save(map, tiles, oldTiles);
    else
      new DenseTileMapWriter().save(map, tiles, oldTiles);
  }

  private short readVersion(final FileHandle file) {
    DataInputStream dis = null;
    short version = -1;
    try {
      dis = new DataInputStream(new BufferedInputStream(file.read()));
      version = dis.readShort();
    } catch (Exception e) {
      AppServices.Logger2.logException(e);
    } finally {
      try {
        if (dis != null)
          dis.close();
      } catch (Exception e) {
        AppServices.Logger2.logException(e);
      }
    }
    return version;
  }
}
