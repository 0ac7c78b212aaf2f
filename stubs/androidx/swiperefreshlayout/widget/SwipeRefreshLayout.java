// Stand-in for androidx.swiperefreshlayout.widget.SwipeRefreshLayout (an AAR whose classes need
// androidx.core's R and the customview AAR): a layout that calls its listener when its content, scrolled
// to the top, is pulled down, and keeps the refreshing state.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY = Float.NaN;
    private final int pullDistance;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 8;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        // Only keeps the flag; no progress spinner is shown or hidden, unlike the real layout.
        this.refreshing = refreshing;
    }

    private boolean contentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.canScrollVertically(-1)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = contentAtTop() ? event.getY() : Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && !Float.isNaN(downY) && event.getY() - downY > pullDistance) {
                    downY = Float.NaN;
                    refreshing = true;
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                break;
            default:
                downY = Float.NaN;
                break;
        }
        // Never intercepts, so the child keeps the whole gesture; the real layout takes over the
        // drag and moves its spinner.
        return false;
    }
}
