/*
 * Polls for an event banner image: each call to load() returns a local file handle once the image
 * is on disk, and null while it is still downloading or after a failure. The instance keeps a
 * small state machine (IDLE, LOADING, READY, FAILED) that decides whether to wait on a download
 * DownloadImage already has queued, start a new one, or give up. The useFallback flag, fixed at
 * construction, switches both the local path and the download source to the home banner pair.
 * Because the early calls return null, callers have to keep calling load().
 */
package com.galratec.sandbox.map.model.event;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.galratec.sandbox.Utils.MessageTask;
import com.galratec.sandbox.download.DownloadImage;

import app.banners.BannerSlot;

import app.attrs.AppServices;

/**
 * Loads an event banner via DownloadImage and caches it to a local file.
 * Supports primary and fallback sources.
 */
public class EventBannerLoader {

    enum STATE { IDLE, LOADING, READY, FAILED }

    private final BannerSlot source;

    private STATE state = STATE.IDLE;
    private boolean useFallback = false;

    public EventBannerLoader(BannerSlot source) {
        this.source = source;
    }

    public EventBannerLoader(BannerSlot source, boolean useFallback) {
        this.source = source;
        this.useFallback = useFallback;
    }

    private String getLocalPath() {
        return useFallback ? source.getHomeBannerPath() : source.getBannerPath();
    }

    private String getDownloadUrl() {
        return useFallback ? source.getHomeBannerFile() : source.getBannerFile();
    }

    public FileHandle load() {
        // No method resets FAILED, so once a download fails this instance returns null on every
        // later call.
        if (state == STATE.FAILED) return null;

        // If the same URL is already queued, wait for that request instead of adding a second one.
        if (state == STATE.IDLE && DownloadImage.isQueued(getDownloadUrl())) {
            state = STATE.LOADING;
            return null;
        }

        if (state == STATE.LOADING) {
            // When the URL leaves the queue, fall back to IDLE so the next call looks for the file
            // on disk.
            if (!DownloadImage.isQueued(getDownloadUrl())) state = STATE.IDLE;
            return null;
        }

        FileHandle handle = Gdx.files.local(getLocalPath());
        if (handle.exists()) {
            state = STATE.READY;
            return handle;
        }

        if (state == STATE.IDLE) {
            state = STATE.LOADING;
            DownloadImage.enqueue(getDownloadUrl(), handle,
                () -> state = STATE.READY,
                new MessageTask() {
                    @Override
                    public void run() {
                        state = STATE.FAILED;
                        Gdx.app.log("#MAP", "Event banner download failed: " + message);
                        AppServices.logger.error("Image download failed");
                    }
                }
            );
        }
        return null;
    }
}
