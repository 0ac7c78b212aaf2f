// Stand-in for Glide (load.EncodeStrategy): how a resource is written to the disk cache.
package com.bumptech.glide.load;

public enum EncodeStrategy {
    SOURCE,
    TRANSFORMED,
    NONE
}
