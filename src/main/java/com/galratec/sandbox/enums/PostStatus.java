package com.galratec.sandbox.enums;

// post status code
public enum PostStatus {
    /**
     * Plain constants with no attached code, unlike ItemType.
     */
    UPDATED,
    REMOVED
}
