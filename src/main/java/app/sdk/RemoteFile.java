/*
 * File that can write its content into a ByteSink or take written bytes.
 */
package app.sdk;

public interface RemoteFile {
    void writeTo(ByteSink sink);

    void write(byte[] options);
}
