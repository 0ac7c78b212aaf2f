/*
 * Wraps a File as a ValueResource by handing it to the superclass constructor.
 */
package fileio;

import java.io.File;

import app.resource.impl.ValueResource;

public class FileBackedResource extends ValueResource {
    public FileBackedResource(File file) {
        super(file);
    }
}
