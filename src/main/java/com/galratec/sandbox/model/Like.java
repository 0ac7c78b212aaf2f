/*
 * A serializable data object for one like: the author, the creation time, and an id field that no
 * constructor sets. @Keep stops code shrinking from removing the class.
 */
package com.galratec.sandbox.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Date;

/**
 * One like of a post, stored under the liking user's id.
 */
@Keep
public class Like implements Serializable {
    private String id;
    private String authorId;
    private long createdDate;

    /**
     * The empty constructor leaves authorId null and createdDate 0 until the setters fill them.
     */
    public Like() {
    }

    /**
     * New likes get the current time in epoch milliseconds.
     */
    public Like(String authorId) {
        this.authorId = authorId;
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

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }
}
