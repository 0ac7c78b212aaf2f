// Stand-in for Play In-App Review (ReviewManagerFactory): a review manager with no store behind it.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * As on a device where the quota is used up, the flow finishes at once without showing anything;
 * each ReviewInfo serves one launch.
 */
public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                // This always succeeds, while the library's request can fail when the Play Store
                // cannot serve a review.
                return Tasks.forResult(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                if (!reviewInfo.use()) {
                    return Tasks.forException(new IllegalStateException("ReviewInfo already used"));
                }
                Log.i("ReviewManager", "In-app review flow finished without a review dialog");
                return Tasks.forResult(null);
            }
        };
    }
}
