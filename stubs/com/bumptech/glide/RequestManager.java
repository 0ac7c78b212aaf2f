// Stand-in for Glide (RequestManager): starts and clears loads.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class RequestManager {
    final Glide glide;

    RequestManager(Glide glide) {
        this.glide = glide;
    }

    /** asBitmap. */
    public RequestBuilder<Bitmap> c() {
        return new RequestBuilder<>(glide, Bitmap.class);
    }

    /** load(String), as a drawable. */
    public RequestBuilder<Drawable> r(String model) {
        return new RequestBuilder<>(glide, Drawable.class).D0(model);
    }

    /** clear: cancels the view's pending load and empties it. */
    public void l(View view) {
        RequestBuilder.cancel(view);
        if (view instanceof ImageView) ((ImageView) view).setImageDrawable(null);
    }
}
