/*
 * Serializable profile record holding account details, a like count and five boolean flags,
 * exposed only through plain getters and setters. Field initializers supply the defaults for every
 * new instance, and only the crash id getter transforms its value.
 */
package com.galratec.sandbox.model;

import androidx.annotation.Keep;

import annotations.DataModel;

import java.io.Serializable;

/**
 * Keeps code shrinking from removing or renaming this class and its members.
 */
@Keep
@DataModel
public class Profile implements Serializable {
    private String username;
    private String email;
    private String id;
    private String photoUrl;
    private long likesCount;
    private String registrationToken;
    /**
     * These initializers run before either constructor body, so new profiles start with active,
     * likeN, commentN and commentPostN true and followPostN false.
     */
    private boolean active=true;
    private boolean likeN = true;
    private boolean commentN = true;
    private boolean commentPostN = true;
    private boolean followPostN = false;
    private String crashId;
    /**
     * Starts at zero.
     */
    private int fc = 0;

    /**
     * Leaves every string null and likesCount zero, with the flags at their initializer defaults.
     */
    public Profile(){}
    /**
     * The argument goes into id; email stays null until setEmail is called.
     */
    public Profile(String email){
        this.id = email;
    }

    public String getCrashId() {
        // Null is mapped to an empty string, so callers never see null here even after
        // setCrashId(null).
        return crashId==null?"":crashId;
    }

    public String getEmail(){
        return email;
    }
    public int getFc() {
        return fc;
    }

    public String getId() {
        return id;
    }

    public long getLikesCount(){
        return likesCount;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getRegistrationToken() {
        return registrationToken;
    }

    public String getUsername() {
        return username;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isCommentN() {
        return commentN;
    }

    public boolean isCommentPostN() {
        return commentPostN;
    }

    public boolean isFollowPostN() {
        return followPostN;
    }

    public boolean isLikeN() {
        return likeN;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCommentN(boolean commentN) {
        this.commentN = commentN;
    }

    public void setCommentPostN(boolean commentPostN) {
        this.commentPostN = commentPostN;
    }

    public void setCrashId(String crashId) {
        this.crashId = crashId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFc(int fc) {
        this.fc = fc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLikeN(boolean likeN) {
        this.likeN = likeN;
    }

    public void setLikesCount(long likesCount) {
        this.likesCount = likesCount;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setRegistrationToken(String registrationToken) {
        this.registrationToken = registrationToken;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
