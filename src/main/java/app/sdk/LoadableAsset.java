/*
 * Asset with load, unload and initialize steps, status checks, size, priority, retry count and
 * dependencies.
 */
package app.sdk;

import java.util.ArrayList;

public interface LoadableAsset {
    void load();

    boolean isReady();

    boolean isLoading();

    boolean isCached();

    boolean isFailed();

    boolean isPersistent();

    long getSize();

    int getPriority();

    int getRetries();

    void unload();

    void setDependencies(ArrayList dependencies);

    void initialize();
}
