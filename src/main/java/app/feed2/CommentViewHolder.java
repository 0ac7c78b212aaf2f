/*
 * Shows one comment row with its text, a relative date and the author's avatar, and puts the
 * author's name in a highlight colour in front of the text once the author profile arrives. bind
 * records the comment, resets the avatar to a stub, asks ProfileRepository for the author's
 * profile and sets the plain text straight away. The profile callback checks that the holder still
 * shows the same comment before it writes the name and avatar. A long press reports the adapter
 * position to the optional CommentListener, and the row also offers a two-entry context menu.
 */
package app.feed2;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galratec.sandbox.R;
import com.galratec.sandbox.model.Comment;
import com.galratec.sandbox.model.Profile;
import com.galratec.sandbox.utils.DateUtils2;
import com.galratec.sandbox.views.ExpandableTextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import repository.ProfileRepository;

import app.callback.ProfileCallback;

import app.feed.CommentAdapter;

public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
    private final Context context;
    private final ExpandableTextView commentView;

    private final ImageView avatarView;
    private final TextView dateView;
    private final ProfileRepository userManager;
    private final CommentAdapter.CommentListener callback;
    /**
     * The comment from the latest bind; profile callbacks compare against it to drop results meant
     * for an earlier bind of this recycled holder.
     */
    private Comment comment;

    public CommentViewHolder(View view, final CommentAdapter.CommentListener callback) {
        super(view);

        this.callback = callback;
        this.context = view.getContext();
        this.userManager = ProfileRepository.getInstance();

        view.setOnCreateContextMenuListener(this);
        this.avatarView = view.findViewById(R.id.avatarImageView);
        this.commentView = view.findViewById(R.id.commentText);
        this.dateView = view.findViewById(R.id.dateTextView);

        // Without a callback no long-click listener is set, so a long press falls through to the
        // view's default handling, which includes the context menu.
        if (callback != null) {
            view.setOnLongClickListener((clickedView) -> {
                // The position is NO_POSITION while adapter updates are pending; returning false
                // then leaves the press unhandled instead of reporting a stale index.
                int index = this.getBindingAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    callback.onCommentLongClick(clickedView, index);
                    return true;
                } else {
                    return false;
                }
            });
        }
    }

    private static void bindAuthorName(CommentViewHolder viewHolder, String authorName, String text, ExpandableTextView commentView) {
        viewHolder.setHighlightedText(authorName, text, commentView);
    }

    /**
     * Captures the current comment when the callback is created, which is why bind must assign
     * this.comment before it calls this method.
     */
    private ProfileCallback createProfileCallback(ExpandableTextView commentView, ImageView avatarView, String text, Activity activity) {
        final Comment boundComment = this.comment;
        return new ProfileCallback() {

            public void bindProfile(Profile profile) {
                String authorName = profile.getUsername();
                bindAuthorName(CommentViewHolder.this, authorName, text, commentView);
                boolean destroyed = activity.isDestroyed();
                if (profile.getPhotoUrl() != null) {
                    if(!destroyed) {
                        com.bumptech.glide.Glide.with(avatarView).load(profile.getPhotoUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_stub).into(avatarView);
                    }
                }
            }

            @Override
            public void onProfile(Object result) {
                // A reference comparison: if the holder was rebound to another comment before the
                // profile arrived, the result belongs to the old row and is discarded.
                if (comment != boundComment) {
                    return;
                }
                bindProfile((Profile) result);
            }
        };
    }
    private void setHighlightedText(String authorName, String text, ExpandableTextView commentView) {

        // Three spaces separate name and text, e.g. "ann" and "hi" give "ann   hi", and the span
        // covers indices 0 to 3, so only the name is coloured.
        String finalText = authorName + "   " + text;
        Spannable spannable = new SpannableStringBuilder(finalText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.highlight_text));

        // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading onto text inserted at either edge of
        // the name.
        spannable.setSpan(colorSpan, 0, authorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        commentView.setText(spannable);
    }
    public void bind(Comment comment, Activity activity) {
        this.comment = comment;
        final String authorId = comment.getAuthorId();
        // Cancels any load still running for the previous comment and shows the stub, so a
        // recycled row never briefly shows the wrong author's avatar.
        com.bumptech.glide.Glide.with(avatarView).clear(avatarView);
        avatarView.setImageResource(R.drawable.ic_stub);
        // With no author id no profile is requested, so the row keeps the stub and the plain text
        // without a name.
        if (authorId != null) {
            this.userManager.loadProfile(this.context, authorId, this.createProfileCallback(this.commentView, this.avatarView, comment.getText(), activity));
        }
        // Shows the text alone until the profile callback replaces it with the highlighted name
        // plus text.
        this.commentView.setText(comment.getText());
        CharSequence dateString = DateUtils2.getRelativeTime(this.context, comment.getCreatedDate());
        this.dateView.setText(dateString);
        this.avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener is optional, so avatar taps do nothing when none was given.
                if (CommentViewHolder.this.callback != null) {
                    CommentViewHolder.this.callback.onAuthorClick(authorId, view);
                }
            }
        });
    }
    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view,
                                    ContextMenu.ContextMenuInfo contextMenuInfo) {
        // Both entries use the view's id as item id and order 0, so a handler can only tell them
        // apart by title.
        contextMenu.setHeaderTitle("Select The Action");
        contextMenu.add(0, view.getId(), 0, "Call");//groupId, itemId, order, title
        contextMenu.add(0, view.getId(), 0, "SMS");

    }
}
