package app.maps;

import com.badlogic.gdx.Gdx;
import com.galratec.sandbox.Utils.MessageTask;
import com.galratec.sandbox.download.DownloadImage;
import com.galratec.sandbox.tools.Descriptors.PixelDescriptor;
import com.galratec.sandbox.tools.Descriptors.Utils.PrepareContext;

import app.sdk.DataStore;

/**
 * Descriptor that downloads its image from the item's full URL when needed, before the normal
 * prepare step runs.
 */
public class DownloadableMapDescriptor extends PixelDescriptor {

    private final MapItem item;

    public DownloadableMapDescriptor( DataStore data, MapItem item) {
        super(data);
        // The file path is the item's description.
        file = Gdx.files.local(item.getDescription());
        descriptorName = item.getName();
        this.item = item;
        // The item is the picture's state; initState() below keeps it.
        imageState = item;
    }

    @Override
    protected void initState() {
    }

    @Override
    public void runAfterPrepare(
            Runnable task, Runnable failTask,
            PrepareContext context
    ) {
        // If file.exists() holds, prepare runs at once. While the map's node still downloads the same
        // url into the same file, a second request would be dropped with its callbacks, so this asks
        // again next frame. Otherwise the image is enqueued for download; prepare runs only on
        // success, and failTask runs on failure.
        if (file.exists()) super.runAfterPrepare(task, failTask, context);
        else if (DownloadImage.isQueued(item.getFullUrl())) Gdx.app.postRunnable(() -> runAfterPrepare(task, failTask, context));
        else {
            DownloadImage.enqueue(item.getFullUrl(), file,
                    () -> super.runAfterPrepare(task, failTask, context),
                    new MessageTask() {
                @Override
                public void run() {
                    failTask.run();
                }
            });
        }

    }

    @Override
    public String getImageKey() {
        // The key is the item id, not the file path.
        return item.getId();
    }

    @Override
    public String getDisplayName() {
        return item.getDescription();
    }
}
