/*
 * Saves the picture of a gallery item's descriptor, hands the saved file to the first registered
 * file loader, and then reports the save through PictureRepository.trackAd.
 */
package app.flow;

import com.badlogic.gdx.files.FileHandle;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;

import app.attrs.AppServices;
import app.gallery.ImageItem;
import app.sdk.FileLoaderProvider;

public class DescriptorSaver {
    private final ADescriptor descriptor;

    public DescriptorSaver(ImageItem item) {

        descriptor = item.getDescriptor();
    }

    public void save() {

        final FileLoaderProvider.FileLoader loader = AppServices.fileLoaderProvider.getLoaders()[0];

        // A busy descriptor with no file yet is forced to save first, so the lookup below can find
        // a file. If there is still no file, loading is skipped, but tracking runs anyway.
        if (descriptor.isBusy() && descriptor.files.getExistingFile() == null) {
            descriptor.forceSaveImage();
        }

        final FileHandle file = descriptor.files.getExistingFile();

        if (file != null && file.exists()) {
            loader.load(file);
        }

        AppServices.PictureRepository.trackAd(false, descriptor.getImageType().toString(), descriptor.isFrozen(), descriptor.getFileSize(), descriptor.getDescriptorName());
    }
}
