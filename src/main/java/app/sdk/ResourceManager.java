/*
 * Resource registry with open and close state, registration by id, path resolution and disposal.
 */
package app.sdk;

import com.badlogic.gdx.utils.Array;

public interface ResourceManager {
    void open();

    void register(String id);

    void close();

    boolean isOpen();

    Array getItems();

    void dispose();

    String resolve(String path);
}
