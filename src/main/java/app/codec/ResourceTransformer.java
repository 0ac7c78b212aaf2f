/*
 * Transforms a Resource to an output size and, as a cache key, writes its identity into a digest.
 */
package app.codec;

import android.content.Context;

import resource.Resource;

@SuppressWarnings("rawtypes")
public interface ResourceTransformer  extends CacheKey {
    /**
     * Returns a transformed resource.
     */
    Resource transform (
            Context context, Resource resource, int outWidth, int outHeight);
}
