package app.tilemap.io;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

abstract class SidecarFiles {
  public static FileHandle headerFile(FileHandle mainFile) {
    // Readers and writer both use this path, the main file's path without extension plus ".h".
    return Gdx.files.local(mainFile.pathWithoutExtension()+".h");
  }
}
