package com.galratec.sandbox.actors;

import app.attrs.AppServices;

import com.badlogic.gdx.files.FileHandle;

/**
 * Runs after a daily image has been downloaded to the given file. Like DayClickListener, it either
 * prepares the page from the file and flushes analytics, when unlocking is allowed and daily
 * pictures are enabled, or unlocks the entry from the file. Errors are logged and the overlay is
 * removed.
 */
class DownloadImageTask implements Runnable {
    final DayClickListener parent;
    final FileHandle handle;
    final LoadingOverlay overlay;

     DownloadImageTask(DayClickListener parent, FileHandle handle, LoadingOverlay overlay){
        this.parent = parent;
        this.handle = handle;
        this.overlay = overlay;
    }
    public void run() {
        try {
            if (parent.owner.getRewardChecker().canUnlock(parent.entry) && AppServices.state.isDailyEnabled()) {
                parent.owner.getImageStore().setPageAndFile(parent.entry, handle);
                AppServices.analytics.trackFlush();
                // Only this branch and the error path remove the overlay; the unlockFromFile
                // branch leaves it in place.
                overlay.remove();
            } else {
                parent.owner.getImageStore().unlockFromFile(parent.entry, handle);
            }
        } catch (Exception e) {
            AppServices.logger.logError(e);
            overlay.remove();
        }
    }
}
