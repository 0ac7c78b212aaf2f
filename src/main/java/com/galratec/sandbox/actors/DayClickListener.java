/*
 * Handles a click on a day cell or on the open button for one TickEntry. When the picture is in
 * the calendar's preloaded map, a new thread either prepares the page and starts the daily video
 * or unlocks from the preloaded source. Otherwise, while the notifier reports busy, the image is
 * downloaded to a file and DownloadImageTask or DownloadFailureHandler takes over. Each path shows
 * a LoadingOverlay while it works.
 */
package com.galratec.sandbox.actors;

import app.attrs.AppServices;
import app.image.DailyImageRepository;
import app.picture.PictureEntry;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galratec.sandbox.Utils.ImageFileStore;
import com.galratec.sandbox.download.DownloadImage;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;

class DayClickListener extends ClickListener {
    final DailyQuestCalendar owner;
    final TickTracker.TickEntry entry;
    DayClickListener(DailyQuestCalendar owner, TickTracker.TickEntry entry){
        this.owner = owner;
        this.entry = entry;
    }
    public void clicked(InputEvent event, float x, float y) {
        // The entry offset is the same day key buildMonth uses to look up preloaded pictures.
        String pictureId = DailyImageRepository.toImageKey(entry.getOffset());
        PictureEntry image = owner.imagesByDate.get(pictureId);
        if (image != null) {
            final LoadingOverlay loadingOverlay =new LoadingOverlay();
            owner.getStage().addActor(loadingOverlay);
            // This work runs off the render thread, so on the video path and on errors the overlay
            // is removed through postRunnable. On the unlockFromSource path this code never
            // removes it.
            Thread runner = new Thread(()->{
                try {
                    if (owner.getRewardChecker().canUnlock(entry) && AppServices.state.isDailyEnabled()) {
                        owner.getImageStore().setPageAndSource(entry, image);
                        AppServices.ads.watchDaily();
                        Gdx.app.postRunnable(() -> loadingOverlay.remove());
                    } else {
                        owner.getImageStore().unlockFromSource(entry, image);
                    }
                } catch (Exception e) {
                    AppServices.logger.logError(e);
                    Gdx.app.postRunnable(() -> loadingOverlay.remove());
                }
            });
            runner.start();
        } else {
            // The download starts only while AppServices.notifier.isBusy() returns true; otherwise
            // the notifier is given the no-connection text and no overlay is shown.
            if(AppServices.notifier.isBusy()) {
                final LoadingOverlay loadingOverlay = new LoadingOverlay();
                owner.getStage().addActor(loadingOverlay);
                final FileHandle fileHandle = ImageFileStore.downloadHandle(String.valueOf(entry.getOffset()), ADescriptor.IMAGE_TYPE.DAILY);
                // The server path and the local file name both come from the entry offset; the
                // listener itself is passed to the handlers so they can reach its owner and entry.
                DownloadImage.enqueue(DownloadImage.getImagePath("daily/" + entry.getOffset()), fileHandle, new DownloadImageTask(this, fileHandle, loadingOverlay),
                        new DownloadFailureHandler(this, loadingOverlay));
            }else AppServices.notifier.setProfile("No internet connection");
        }
    }
}
