/*
 * Base screen that registers with the event bus while shown and unregisters when hidden, logging
 * each step and reporting any failure instead of throwing it. It adds up the seconds spent on
 * screen from render deltas, passes named events to a per-screen notifier, and resolves an ad
 * manager, preferring one set on the screen over the game's shared one.
 */
package com.galratec.sandbox.screens;

import com.badlogic.gdx.ScreenAdapter;
import com.galratec.sandbox.Utils.EventNotifier;

import eventbus.EventBus;

import app.ads.AdManager;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.sdk.Named;

public abstract class AbstractScreen extends ScreenAdapter {

    protected EventNotifier eventObservable = new EventNotifier();
    protected double onScreenTime = 0;
    protected AdManager watcher;

    public void checkEvents() {
        // the screen's observers decide whether the watch button shows
        handleEvent(new AdManager.Event("WatchButton"));
    }

    public void handleEvent(Named event) {
        eventObservable.publishEvent(event);
    }

    @Override
    public void hide() {
        try {
            EventBus.unregister(this);
            AppServices.reporter.log(getClass().getSimpleName() + ":hide()");
        } catch (Exception e) {
            AppServices.reporter.logException(e);
        }
    }

    @Override
    public void render(float delta) {
        onScreenTime += delta;
    }

    public AdManager getWatcher() {
        // The fallback is resolved on every call, so setWatcher(null) restores the shared manager.
        return watcher != null ? watcher : AppGame.getInstance().getAdManager();
    }

    public void setWatcher(AdManager watcher) {
        this.watcher = watcher;
    }

    @Override
    public void show() {
        try {
            EventBus.register(this);
            AppServices.reporter.log(getClass().getSimpleName() + ":show()");
        } catch (Exception e) {
            AppServices.reporter.logException(e);
        }
    }
}
