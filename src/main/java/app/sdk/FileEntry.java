/*
 * Stored file whose bytes can be written, loaded back and checked for existence.
 */
package app.sdk;

public interface FileEntry {
    void write(byte[] bytes);

    byte[] load();

    boolean exists();
}
