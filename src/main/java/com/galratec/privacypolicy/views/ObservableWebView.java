/*
 * A WebView that stores how far its content overruns its visible height whenever the scroll range
 * is computed, and hands that stored value back on request.
 */
package com.galratec.privacypolicy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {

    protected int scrollOverflow = 0;

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Records how far the content extends beyond the visible height
    @Override
    protected int computeVerticalScrollRange() {
        int range = super.computeVerticalScrollRange();
        // Zero or negative when the content fits the view.
        scrollOverflow = range - getHeight();
        return range;
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the last recorded overflow, or 0 before any range computation.
     */
    public int getScrollHeight() {
        return scrollOverflow;
    }
}
