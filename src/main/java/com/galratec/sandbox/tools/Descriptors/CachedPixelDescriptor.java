/*
 * Extends the pixel descriptor for images whose source PNG may be missing locally. Construction
 * adds the index parsed from the image name to the cloud store's wallet. Before preparing, a
 * missing file is downloaded from the images base URL as the index followed by ".png" and written
 * into the descriptor's file, and then the parent preparation runs. A failed download is logged
 * and handed to the error handler.
 */
package com.galratec.sandbox.tools.Descriptors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.galratec.sandbox.Utils.MessageTask;
import com.galratec.sandbox.tools.Descriptors.Utils.PrepareContext;

import app.attrs.AppServices;
import app.attrs.AppState;
import app.image.SpecialImageRepository;
import app.download.ImageDownloader;
import app.sdk.DataStore;

class CachedPixelDescriptor extends PixelDescriptor {

    public CachedPixelDescriptor(DataStore storage, FileHandle file) {
        super(storage, file);

        ensureLoaded();
    }

    protected void ensureLoaded() {
        int index = SpecialImageRepository.parseSpecialIndex(imageState.getName());

        // The contains check adds each index to the wallet once, even when the same image is
        // constructed again.
        if (!AppServices.Storage.getCloudStore().getWallet().contains(index)) {
            AppServices.Storage.getCloudStore().getWallet().add(index);
        }
    }

    @Override
    public void runAfterPrepare(Runnable runnable, Runnable errorHandler, PrepareContext context) {
        if (file.exists()) {
            super.runAfterPrepare(runnable, errorHandler, context);
        } else {
            var index = SpecialImageRepository.parseSpecialIndex(getDescriptorName());

            var downloader = new ImageDownloader();

            downloader.downloadImage(AppState.imagesBaseUrl + index + ".png", file, () -> super.runAfterPrepare(runnable, errorHandler, context), new MessageTask() {
                @Override
                public void run() {
                    Gdx.app.error("#SPECIAL", message);
                    errorHandler.run();
                }
            });
        }
    }

    @Override
    public String getImageKey() {
        // The key comes from the file name, not from imageState.
        return SpecialImageRepository.toImageName(file.nameWithoutExtension());
    }

}
