package app.sync;

import j$.util.DesugarCollections;

import java.util.List;

/**
 * Compound hash made of n hashes and the n-1 posts that separate them.
 */
public class CompoundHash {
    private final List posts;
    private final List hashes;

    /**
     * Hash which is split up into hashes (n) and posts (n-1)
     */
    public CompoundHash(List posts, List hashes) {
        // Sizes must match exactly: three hashes need two posts. An empty hash list always fails,
        // since no list has -1 posts.
        if (posts.size() != hashes.size() - 1) {
            throw new IllegalArgumentException("Number of posts need to be n-1 for n hashes in CompoundHash");
        } else {
            this.posts = posts;
            this.hashes = hashes;
        }
    }

    public List getHashes() {
        return j$.util.DesugarCollections.unmodifiableList(this.hashes);
    }

    public List getPosts() {
        return j$.util.DesugarCollections.unmodifiableList(this.posts);
    }
}
