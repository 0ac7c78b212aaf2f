/*
 * Holds one page of posts with paging data: the last item's value, whether more data exists, and
 * whether a queue is empty. getPosts returns the held list itself, and setPosts replaces it
 * without checking for null.
 */
package com.galratec.sandbox.model;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class PostListResult {
    List<Post> posts = new ArrayList<>();
    long lastItemValue;
    boolean isMoreDataAvailable;
    /**
     * Starts true, unlike the other flag, which starts false.
     */
    boolean isQueueEmpty = true;

    public PostListResult () {

    }

    public long getLastItemValue() {
        return lastItemValue;
    }

    public List<Post> getPosts() {
        return posts;
    }

    public boolean isMoreDataAvailable() {
        return isMoreDataAvailable;
    }

    public boolean isQueueEmpty() {
        return isQueueEmpty;
    }

    public void setLastItemValue(long lastItemValue) {
        this.lastItemValue = lastItemValue;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    public void setPosts(List<Post> posts) {
        this.posts = posts;
    }

    public void setQueueEmpty(boolean queueEmpty) {
        isQueueEmpty = queueEmpty;
    }
}
