/*
 * Keeps one sort mode for posts, shared by every caller, and turns it into either a number taken
 * from a post or a field name string; setFilter changes what both getters return from then on.
 */
package com.galratec.sandbox.utils;

import com.galratec.sandbox.model.Post;

public class PostFilter {

    /**
     * Starts as NEWEST until setFilter is called.
     */
    private static FILTER currentFilter = FILTER.NEWEST;

    public static  enum FILTER
    {
        FANCY,
        BEST,
        NEWEST,
        FOLLOW,
        LIKE
    }

    public static long getSortValue(Post post) {
        switch(currentFilter) {
            case BEST:
                return post.getLikesCount();

            case NEWEST:
                return post.getCreatedDate();

            case FANCY:
                return post.getFancy();
        }

        // FOLLOW and LIKE reach this, so every post gets the same key.
        return 0;
    }

    public static String getSortField() {
        switch(currentFilter) {
            case BEST:
                return "lc";

            case NEWEST:
                return "createdDate";

            case FANCY:
                return "f";
        }

        // FOLLOW and LIKE have no sort field and end here.
        return "";
    }
    public static FILTER getFilter() {
        return currentFilter;
    }

    public static void setFilter(FILTER filter) {
        PostFilter.currentFilter = filter;
    }
}
