/*
 * Declares the drawing persistence layer. It holds per-profile state, save sessions opened by
 * beginSave and ended by endSave, and switches for auto-save, compression and sync. It reads and
 * writes DrawingDescriptors to FileHandles and copies a staged file with an ImportCallback.
 * openTask returns a Task2 for a descriptor, and getLoader returns the Sequencer where Runnables
 * are enqueued.
 */
package app.sdk;

import com.badlogic.gdx.files.FileHandle;
import com.galratec.sandbox.actors.ImportImageDialog;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Descriptors.DrawingDescriptor;

public interface Persistence {
    void setProfile(String profileId);

    void reset();

    Task2 openTask(ADescriptor descriptor);

    void deleteFile(FileHandle handle);

    boolean isBusy();

    int getVersion();

    void endSave();

    void setAutoSave(boolean enabled);

    void setCompress(boolean enabled);

    void setEnabledSync(boolean enabled);

    void readDescriptor(FileHandle source, DrawingDescriptor out);

    void writeDescriptor(FileHandle target, DrawingDescriptor params);

    void setPath(String path);

    void beginSave();

    int getSlotCount();

    int getSize();

    long getLastSave();

    void copyFile(FileHandle staged, int level, int expectedCoins, ImportImageDialog.ImportCallback callback);

    boolean isReady();

    void flush();

    void clearAll();

    Sequencer getLoader();

}
