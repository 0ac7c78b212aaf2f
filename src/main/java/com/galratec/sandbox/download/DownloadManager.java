/*
 * Keeps download tasks keyed by url and runs them on a lazily created fixed pool of two threads.
 * enqueue adds a task unless its url is already pending, then processQueue sweeps the map under
 * one lock: FINISH entries are removed and NEW ones are marked PROGRESS and submitted. Each task
 * calls processQueue again when it ends, which clears its own entry.
 */
package com.galratec.sandbox.download;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ArrayMap;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class DownloadManager {
    private static DownloadManager instance;
    /**
     * Keyed by url, so at most one task per url is held while it is pending.
     */
    private final ArrayMap<String, DownloadImage> pending = new ArrayMap<>();
    private final ThreadPoolExecutor executor;
    private final Object lock = new Object();

    DownloadManager(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            // newFixedThreadPool returns a ThreadPoolExecutor, so the cast holds; tasks beyond two
            // wait in the executor's queue.
            instance = new DownloadManager((ThreadPoolExecutor) Executors.newFixedThreadPool(2));
        }
        return instance;
    }

    public void enqueue(DownloadImage file) {
        synchronized (lock) {
            // For a duplicate url, the task already pending is kept and the new one is dropped.
            if (!isPending(file)) {
                pending.put(file.getUrl(), file);
            }
        }
        processQueue();
    }

    /**
     * Tasks already submitted keep running and still call processQueue when they finish.
     */
    public void clearPending() {
        synchronized (lock) {
            pending.clear();
        }
    }

    boolean isPending(DownloadImage file) {
        return pending.containsKey(file.getUrl());
    }

    public boolean isQueued(String url) {
        return pending.containsKey(url);
    }

    // Drops finished downloads and starts the new ones.
    public void processQueue() {
        synchronized (lock) {
            ArrayMap.Values<DownloadImage> pendingQueue = pending.values();
            for (DownloadImage file : pendingQueue) {
                if (file.getState() == DownloadImage.STATE.FINISH) {
                    pending.removeKey(file.getUrl());
                    Gdx.app.debug("#DOWNLOAD", String.format("Finish download %s", file.getUrl()));

                } else if (file.getState() == DownloadImage.STATE.NEW) {
                    Gdx.app.debug("#DOWNLOAD", String.format("Start download %s", file.getUrl()));

                    // Set to PROGRESS under the lock before submitting, so a later sweep does not
                    // submit the same task twice.
                    file.setState(DownloadImage.STATE.PROGRESS);
                    executor.submit(() -> file.run());
                }
            }
        }
    }
}
