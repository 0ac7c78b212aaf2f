/*
 * Decides what happens when loading a picture fails. A CLOUD_ERROR raises a per-picture retry
 * counter kept in the app preferences and reruns the failure callback. Once that counter has
 * reached five, the handler stops retrying: it marks the picture finished, saves it, resets the
 * counter and, if asked, opens the coloring screen on the render thread. Any other reason runs the
 * callback without touching the counter.
 */
package com.galratec.sandbox.tools.Cloud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.galratec.sandbox.screens.ColoringScreen;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Descriptors.DescriptorFactory;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.zenvadex.SaveDataItem;
import app.picture.PictureEntry;

public class CloudLoadErrorHandler implements ErrorRunnable {
    final private Runnable onFailure;
    final private boolean openOnFailure;
    final private PictureEntry picture;
    /**
     * Number of retries allowed; a stored count of 5 or more makes onError give up instead of
     * retrying.
     */
    final private int maxRetries = 5;

    public CloudLoadErrorHandler(PictureEntry picture, Runnable onFailure, boolean openOnFailure) {
        this.picture = picture;
        this.onFailure = onFailure;
        this.openOnFailure = openOnFailure;
    }

    private int getRetryCount() {
        return getPreferences().getInteger(getErrorKey(), 0);
    }

    private String getErrorKey() {
        // One counter per picture id, so failures of different pictures never share a retry count.
        return "cloud_error_" + picture.getId();
    }

    private Preferences getPreferences() {
        return AppGame.getInstance().getPrefs();
    }

    private void openScreen() {
        if (openOnFailure) {
            // Creating and switching the screen is posted to the libGDX render thread rather than
            // run on the caller's thread.
            Gdx.app.postRunnable(() -> {
                ADescriptor descriptor = DescriptorFactory.create(AppGame.getInstance().getServiceConfig(), picture);
                ColoringScreen coloringScreen = new ColoringScreen(descriptor);
                AppGame.getInstance().setScreen(coloringScreen);
            });
        }
    }

    private void retry() {
        saveRetryCount(getRetryCount() + 1);
        onFailure.run();
    }

    private void giveUp() {
        finishImage();
        saveErrorState();
        // Reset so that a later failure of the same picture starts counting again from zero.
        saveRetryCount(0);
        openScreen();
    }

    private void saveRetryCount(int retryCount) {
        getPreferences().putInteger(getErrorKey(), retryCount);
        // Flushed on each change so the count survives an app restart between retries.
        getPreferences().flush();
    }

    private void saveErrorState() {
        AppServices.Storage.getFriends().putItemAndFlush(picture.getId(), new SaveDataItem(picture));
    }

    private void finishImage() {
        picture.setFeatured(true);
        picture.setSelected(true);
        picture.setCreatedNow();
        picture.withHighlighted(false);
        AppGame.getInstance().getServiceConfig().saveEntry(picture);
        AppServices.PictureRepository.refresh(picture.getId());
        Gdx.app.log("#CLOUD", "Finish image because of loading error: " + picture.getId());
    }

    @Override
    public void onError(REASON reason) {
        if (reason.equals(REASON.CLOUD_ERROR)) {
            // Example: stored counts 0 through 4 each lead to a retry, so the callback runs five
            // times and the sixth CLOUD_ERROR gives up.
            if (getRetryCount() >= maxRetries) {
                giveUp();
            } else {
                retry();
            }
        } else {
            onFailure.run();
        }
    }
}
