/*
 * Picture fetched from the website. The constructor marks it cached and locks it when the path's
 * first segment is "premium", as in "premium/cat.png". getImageFile starts one background download
 * when the local file is missing, and the downloading flag blocks repeat requests until that
 * download finishes or fails.
 */
package com.galratec.sandbox.tools.Descriptors;

import com.badlogic.gdx.files.FileHandle;
import com.galratec.sandbox.Utils.ImageFileStore;
import com.galratec.sandbox.Utils.MessageTask;
import com.galratec.sandbox.download.DownloadImage;

import java.util.concurrent.atomic.AtomicBoolean;

import app.attrs.AppState;

import app.sdk.DataStore;

public class DownloadDescriptor extends PixelDescriptor {
   private String url;
   private AtomicBoolean downloading;

   public DownloadDescriptor(DataStore store, String path, int fileSize) {
      super(store, ImageFileStore.downloadedFile(path), fileSize);
      this.downloading = new AtomicBoolean(false);
      this.setCached(true);
      if (path.split("/")[0].contentEquals("premium")) {
         this.setLocked(true);
      }

      this.setImageType(IMAGE_TYPE.DOWNLOAD);
      this.url = path;
   }


   public void setCached(boolean cached) {
      this.imageState.setOwned(cached);
   }

   @Override
   public FileHandle getImageFile() {
      // While a download is running, callers get null.
      if (this.downloading.get()) {
         return null;
      } else {
         FileHandle handle = super.getImageFile();
         if (handle == null && this.downloading.compareAndSet(false, true)) {
            // Success clears the flag; failure also sets the type to DOWNLOAD_FAILED on the
            // descriptor and its entry before clearing it.
            DownloadImage.enqueue(AppState.websiteUrl + "/" + this.url, this.file, () -> this.downloading.compareAndSet(true, false), new MessageTask() {
               @Override
               public void run() {
                  DownloadDescriptor.this.setImageType(IMAGE_TYPE.DOWNLOAD_FAILED);
                  DownloadDescriptor.this.downloading.compareAndSet(true, false);
               }
            });
         }

         return handle;
      }
   }
}
