// Stand-in for androidx.recyclerview.widget.RecyclerView (androidx.recyclerview, served only as an AAR
// whose views read androidx.recyclerview.R, which classes.jar lacks and Debian's aapt can't make from
// its resources): a scrolling list that creates and binds a holder per item, one item at a time while
// the bound items don't cover the visible part and one more screen (so, as the real one, it binds what is
// seen and what is scrolled to), with the adapter, holder, layout manager and scroll listener API that the
// code calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;
    private Adapter adapter;
    private final ItemAnimator itemAnimator = new SimpleItemAnimator();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();
    private ViewGroup scroller;
    private LinearLayout content;
    private int boundCount;
    private boolean rebuilding;
    private boolean dirty;
    private boolean fillPosted;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupScroller(VERTICAL);
    }

    private void setupScroller(int orientation) {
        removeAllViews();
        content = new LinearLayout(getContext());
        content.setOrientation(orientation);
        if (orientation == HORIZONTAL) {
            HorizontalScrollView horizontal = new HorizontalScrollView(getContext());
            horizontal.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            scroller = horizontal;
        } else {
            ScrollView vertical = new ScrollView(getContext());
            vertical.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            scroller = vertical;
        }
        scroller.setOnScrollChangeListener((v, x, y, oldX, oldY) -> onScrollChanged(x - oldX, y - oldY));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void onScrollChanged(int dx, int dy) {
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, dx, dy);
        }
        fill();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        scheduleFill();
    }

    private void scheduleFill() {
        if (!fillPosted) {
            fillPosted = true;
            post(() -> {
                fillPosted = false;
                fill();
            });
        }
    }

    /** Binds the next item while the laid-out items end less than one screen past the visible part. */
    private void fill() {
        if (adapter == null || boundCount >= adapter.getItemCount()) {
            return;
        }
        boolean vertical = content.getOrientation() == VERTICAL;
        int viewport = vertical ? scroller.getHeight() : scroller.getWidth();
        int extent = vertical ? content.getHeight() : content.getWidth();
        int scrolled = vertical ? scroller.getScrollY() : scroller.getScrollX();
        if (viewport > 0 && extent - scrolled < 2 * viewport) {
            bindRange(boundCount, boundCount + 1);
        }
    }

    @SuppressWarnings("unchecked")
    private void bindRange(int from, int to) {
        for (int position = from; position < to; position++) {
            int viewType = adapter.getItemViewType(position);
            // A new holder is made for every position and kept until the next rebuild. None is
            // recycled, whereas androidx reuses the holders of items scrolled out of view.
            ViewHolder holder = adapter.onCreateViewHolder(content, viewType);
            holder.position = position;
            holders.add(holder);
            content.addView(holder.itemView);
            adapter.onBindViewHolder(holder, position);
        }
        boundCount = Math.max(boundCount, to);
    }

    /** Recreates the shown items after any adapter change; a change made while binding is applied after it. */
    private void rebuild() {
        if (rebuilding) {
            dirty = true;
            return;
        }
        rebuilding = true;
        try {
            do {
                dirty = false;
                content.removeAllViews();
                holders.clear();
                int shown = boundCount;
                boundCount = 0;
                if (adapter != null) {
                    bindRange(0, Math.min(adapter.getItemCount(), shown));
                }
            } while (dirty);
        } finally {
            rebuilding = false;
        }
        scheduleFill();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(observer);
        }
        this.adapter = adapter;
        boundCount = 0;
        if (adapter != null) {
            adapter.observers.add(observer);
        }
        rebuild();
    }

    /**
     * Only a LinearLayoutManager's orientation is used. Any other manager gives a vertical list,
     * and a manager with the current orientation changes nothing.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
        int orientation = layoutManager instanceof LinearLayoutManager
                ? ((LinearLayoutManager) layoutManager).getOrientation() : VERTICAL;
        if (orientation != content.getOrientation()) {
            setupScroller(orientation);
            rebuild();
        }
    }

    public ItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return scroller.canScrollVertically(direction);
    }

    /**
     * Binds every item up to position, then puts that item at the start of the scroller. androidx
     * scrolls the least amount that makes the item visible.
     */
    public void scrollToPosition(int position) {
        if (adapter != null && position >= boundCount && position < adapter.getItemCount()) {
            bindRange(boundCount, position + 1);
        }
        if (position >= 0 && position < holders.size()) {
            View item = holders.get(position).itemView;
            scroller.scrollTo(content.getOrientation() == HORIZONTAL ? item.getLeft() : 0,
                    content.getOrientation() == VERTICAL ? item.getTop() : 0);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getBindingAdapterPosition() {
            return position;
        }

        public final int getAbsoluteAdapterPosition() {
            return position;
        }

    }

    abstract static class AdapterDataObserver {
        public abstract void onChanged();
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<AdapterDataObserver> observers = new ArrayList<>();
        private boolean hasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        /**
         * No check here; androidx throws IllegalStateException if this is called while the adapter
         * has observers, as it does after setAdapter.
         */
        public void setHasStableIds(boolean hasStableIds) {
            this.hasStableIds = hasStableIds;
        }

        private void changed() {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onChanged();
            }
        }

        public final void notifyDataSetChanged() {
            changed();
        }

        /**
         * Every notify call here rebuilds all bound items. There are none of the partial updates
         * or item animations that androidx makes.
         */
        public final void notifyItemChanged(int position) {
            changed();
        }

        public final void notifyItemInserted(int position) {
            changed();
        }

        public final void notifyItemRemoved(int position) {
            changed();
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            changed();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            changed();
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
