// Stand-in for androidx.recyclerview.widget.RecyclerView (androidx.recyclerview, served only as an AAR
// whose views read androidx.recyclerview.R, which classes.jar lacks and Debian's aapt can't make from
// its resources): a scrolling list that creates and binds a holder per item, binding further items as
// the list is scrolled near its end, with the adapter, holder, layout manager and scroll listener API
// that the code calls.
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
    /** Items bound at first and added each time the list is scrolled near its end. */
    private static final int BIND_AHEAD = 10;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private ItemAnimator itemAnimator = new SimpleItemAnimator();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();
    private ViewGroup scroller;
    private LinearLayout content;
    private int boundCount;
    private boolean rebuilding;
    private boolean dirty;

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
        boolean nearEnd = content.getOrientation() == VERTICAL
                ? scroller.getScrollY() + 2 * scroller.getHeight() >= content.getHeight()
                : scroller.getScrollX() + 2 * scroller.getWidth() >= content.getWidth();
        if (nearEnd && adapter != null && boundCount < adapter.getItemCount()) {
            bindRange(boundCount, Math.min(adapter.getItemCount(), boundCount + BIND_AHEAD));
        }
    }

    @SuppressWarnings("unchecked")
    private void bindRange(int from, int to) {
        for (int position = from; position < to; position++) {
            int viewType = adapter.getItemViewType(position);
            ViewHolder holder = adapter.onCreateViewHolder(content, viewType);
            holder.position = position;
            holder.itemViewType = viewType;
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
                    bindRange(0, Math.min(adapter.getItemCount(), Math.max(shown, BIND_AHEAD)));
                }
            } while (dirty);
        } finally {
            rebuilding = false;
        }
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

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        int orientation = layoutManager instanceof LinearLayoutManager
                ? ((LinearLayoutManager) layoutManager).getOrientation() : VERTICAL;
        if (orientation != content.getOrientation()) {
            setupScroller(orientation);
            rebuild();
        }
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public ItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    public void setItemAnimator(ItemAnimator itemAnimator) {
        this.itemAnimator = itemAnimator;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        scrollListeners.remove(listener);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return scroller.canScrollVertically(direction);
    }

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

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;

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

        public final int getAdapterPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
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

        public void setHasStableIds(boolean hasStableIds) {
            this.hasStableIds = hasStableIds;
        }

        public final boolean hasStableIds() {
            return hasStableIds;
        }

        private void changed() {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onChanged();
            }
        }

        public final void notifyDataSetChanged() {
            changed();
        }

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

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            changed();
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
