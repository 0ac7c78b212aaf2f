/*
 * A serializable data object for one comment, with a no-argument constructor and a getter and
 * setter for every field. @Keep stops code shrinking from removing or renaming the class and its
 * members.
 */
package com.galratec.sandbox.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Date;

/**
 * A comment under a post. active is 1 while shown; a deactivated comment keeps its node with 2.
 */
@Keep
public class Comment implements Serializable {
    /**
     * Neither constructor sets the id, so callers assign it with setId.
     */
    private String id;
    private String authorId;
    private String text;
    private long createdDate;
    /**
     * Defaults to 1, so a comment counts as shown until setActive changes it.
     */
    private int active = 1;

    /**
     * Leaves id, authorId, text and createdDate at their defaults, and active at 1.
     */
    public Comment() {
    }

    /**
     * New comments get the current time in epoch milliseconds.
     */
    public Comment(String text) {
        this.text = text;
        // Date.getTime gives the same epoch milliseconds as System.currentTimeMillis.
        this.createdDate = new Date().getTime();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
