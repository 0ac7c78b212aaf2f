// Stand-in for Glide (load.engine.DiskCacheStrategy): what a load keeps in the disk cache.
package com.bumptech.glide.load.engine;

/** Both strategies the code names keep downloaded data in the disk cache. */
public final class DiskCacheStrategy {
    /** Keep the downloaded data and the decoded result. */
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy();
    /** Keep the downloaded data. */
    public static final DiskCacheStrategy DATA = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
