/*
 * Runs when a daily image download fails: logs an analytics event, removes the loading overlay and
 * shows the failure text through the notifier.
 */
package com.galratec.sandbox.actors;

import app.attrs.AppServices;

import com.galratec.sandbox.Utils.MessageTask;

class DownloadFailureHandler extends MessageTask {
    final DayClickListener parent;
    final LoadingOverlay overlay;

    DownloadFailureHandler(DayClickListener parent, LoadingOverlay overlay) {
        this.parent = parent;
        this.overlay = overlay;
    }

    public void run() {
        AppServices.pictureRepository.logEvent("daily_image_download_fail");
        overlay.remove();
        AppServices.notifier.setProfile("Download image failed!");
    }
}
