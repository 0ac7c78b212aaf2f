// Stand-in for Play In-App Review (ReviewInfo): the token of one review flow.
package com.google.android.play.core.review;

public final class ReviewInfo {
    private boolean used;

    ReviewInfo() {
    }

    synchronized boolean use() {
        boolean first = !used;
        used = true;
        return first;
    }
}
