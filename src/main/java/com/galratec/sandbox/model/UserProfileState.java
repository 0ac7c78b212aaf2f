/*
 * Mutable holder for a Profile with loaded and synced flags and a timestamp. The fields start as
 * false, null and 0, and nothing here ties them together or enforces an order of updates.
 */
package com.galratec.sandbox.model;

public class UserProfileState {
    boolean synced;
    boolean loaded;
    Profile profile;
    long timestamp;

    public UserProfileState() {
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Profile getProfile() {
        return profile;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }
}
