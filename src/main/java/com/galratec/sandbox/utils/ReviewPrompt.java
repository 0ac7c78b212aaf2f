package com.galratec.sandbox.utils;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.TimeUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import eventbus.EventBus;

import java.util.concurrent.TimeUnit;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;

import app.events.ResetScreenToggleEvent;

import app.sdk.Sequencer;

/**
 * Decides whether to ask for a Play review and runs the in-app review flow or opens the store
 * page.
 */
public class ReviewPrompt implements Sequencer {
    protected ReviewManager reviewManager;
    boolean reviewRequested = false;
    /** Off from the start of a review flow until it ends. */
    private boolean reviewEnabled = true;
    private final Activity activity;

    public ReviewPrompt(Activity context) {
        reviewManager = ReviewManagerFactory.create(context);
        activity = context;
    }

    private boolean shouldRequestReview() {
        // When first_launch_time is missing the default is now, so elapsed hours is 0 and no
        // review is asked.
        long firstLaunchTime = AppGame.getInstance().getPrefs().getLong("first_launch_time", TimeUtils.millis());
        // Despite the name, this is the first launch time expressed in hours since the epoch.
        long hoursSinceFirstLaunch = TimeUnit.MILLISECONDS.toHours(firstLaunchTime);

        long currentHour = TimeUnit.MILLISECONDS.toHours(TimeUtils.millis());
        long elapsedHours = currentHour - hoursSinceFirstLaunch;

        // No request during the first two hours; exactly 2 hours still returns false.
        if (elapsedHours <= 2) {
            return false;
        }

        // Each signal adds 10, and each completed drawing adds 10. Example: 3 drawings plus more
        // than 1000 sessions and 12 hours gives 30+10+10 = 50, not enough; 6 drawings alone gives 60.
        // No like, share or purchase counter is kept, so those signals add nothing.
        long gameSession = AppState.sessionCount > 1000 ? 10 : 0;
        long timeSpent = elapsedHours > 12 ? 10 : 0;
        long likes = 0;
        long shares = 0;
        long drawings = AppGame.getInstance().getProfile().completedImages.getCount() * 10;
        long purchases = 0;

        long total = gameSession + timeSpent + likes + shares + drawings + purchases;
        return total > 50;
    }

    private void launchReviewFlow(Runnable onFinish) {
        // If the request task fails, onFinish is not run and the review switch is left unchanged.
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // Review was successfully requested
                ReviewInfo reviewInfo = task.getResult();

                // Disables reviews before launching so enqueue won't start a second flow
                // meanwhile.
                onReviewStarted();
                Task<Void> flowTask = reviewManager.launchReviewFlow(activity, reviewInfo);

                // Completion re-enables reviews and hands control back via onFinish.
                flowTask.addOnCompleteListener(startTask -> {
                    // The flow has finished (ie, the user action has completed, signaling the
                    // user has skipped or finished their action, give the game back to the user
                    if (onFinish != null)
                        onFinish.run();
                    onReviewFinished();
                });

                flowTask.addOnFailureListener(e -> {
                    AppServices.crashReporter.recordException(e.getCause());
                    onReviewFinished();
                });
            } else {
                // There was some problem, log or handle the error code.
                AppServices.crashReporter.recordException(task.getException());
            }
        });
    }

    @Override
    public void enqueue(Runnable callback) {
        // Starts the flow only while reviews are enabled; onReviewStarted turns them off.
        if (reviewEnabled && !reviewRequested) {
            launchReviewFlow(callback);
        }
    }

    @Override
    public boolean isRunning() {
        // Both the remote config switch and the engagement score must pass.
        return AppServices.appConfig.isReviewEnabled() && shouldRequestReview();
    }

    @Override
    public void runNext() {
        // Opens the Play Store listing instead of the in-app flow and leaves reviews disabled.
        onReviewStarted();
        String url = "market://details?id=com.galratec.sandbox";

        Gdx.net.openURI(url);
    }

    public void onReviewStarted() {
        EventBus.post(new ResetScreenToggleEvent());
        reviewEnabled = false;
    }

    public void onReviewFinished() {
        EventBus.post(new ResetScreenToggleEvent());
        reviewEnabled = true;
    }
}
