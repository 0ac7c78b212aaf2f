/*
 * Turns a File into a FileBackedResource. The Object-typed interface methods cast their input and
 * forward it to the File-typed methods. Those methods ignore the size and options arguments and
 * accept every file.
 */
package fileio;

import java.io.File;

import app.codec.Options;
import app.codec.ResourceDecoder;
import app.resource.Resource;

public class FileResourceDecoder implements ResourceDecoder {
    @Override
    public Resource decode(Object file, int i, int i2, Options options) {
        // A non-File argument fails here with ClassCastException.
        return createFileResource((File) file, i, i2, options);
    }

    @Override
    public boolean handles(Object file, Options options) {
        return canDecodeFile((File) file, options);
    }

    public Resource createFileResource(File file, int i, int i2, Options options) {
        return new FileBackedResource(file);
    }

    public boolean canDecodeFile(File file, Options options) {
        return true;
    }
}
