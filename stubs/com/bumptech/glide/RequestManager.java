// Stand-in for Glide (RequestManager): starts and clears loads.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Loads are not fetched or decoded in this stub: asBitmap and load only build a RequestBuilder.
 */
public class RequestManager {
    final Glide glide;

    RequestManager(Glide glide) {
        this.glide = glide;
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(glide, Bitmap.class);
    }

    /** As a drawable. */
    public RequestBuilder<Drawable> load(String model) {
        return new RequestBuilder<>(glide, Drawable.class).load(model);
    }

    /** Cancels the view's pending load and empties it. */
    public void clear(View view) {
        RequestBuilder.cancel(view);
        if (view instanceof ImageView) ((ImageView) view).setImageDrawable(null);
    }
}
