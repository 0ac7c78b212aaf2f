/*
 * RecyclerView adapter that shows a list of comments, inflating one layout per row and handing
 * each row's comment and the activity to a CommentViewHolder. The list is replaced wholesale
 * through setComments, which redraws every row, and the listener is read only when a holder is
 * created.
 */
package app.feed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galratec.sandbox.R;
import com.galratec.sandbox.model.Comment;

import app.feed2.CommentViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter {
    private List<Comment> comments = new ArrayList<>();
    private CommentListener listener;
    Activity activity;

    public CommentAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    public Comment getComment(int position) {
        return comments.get(position);
    }

    public void bindComment(CommentViewHolder holder, int position) {
        holder.itemView.setLongClickable(true);
        holder.bind(getComment(position),activity);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_item, parent, false);
        // The listener is captured here, so setListener must be called before the RecyclerView
        // creates holders, or those holders keep a null listener.
        CommentViewHolder commentViewHolder = new CommentViewHolder(view, listener);
        return commentViewHolder;
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    public void setComments(List<Comment> comments) {
        // The caller's list is kept by reference rather than copied, and the whole data set is
        // reported as changed.
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public interface CommentListener {
        void onAuthorClick(String userId, View view);
        void onCommentLongClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindComment((CommentViewHolder) holder, position);
    }
}
