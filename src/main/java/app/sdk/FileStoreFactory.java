/*
 * Opens files by path, returning a FileEntry for writing and a RemoteFile for reading.
 */
package app.sdk;

public interface FileStoreFactory {
    FileEntry openWriter(String path);

    RemoteFile openReader(String path);
}
