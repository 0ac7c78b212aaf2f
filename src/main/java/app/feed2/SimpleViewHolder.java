/*
 * A bare ViewHolder that wraps the given view and binds nothing.
 */
package app.feed2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View view) {
        super(view);
    }
}
