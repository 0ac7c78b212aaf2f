/*
 * Fills one feed post card: title and description cut to 300 characters, counters, elapsed date,
 * post image, author avatar, like state and a following indicator. The constructor wires taps on
 * the card, likes area, avatar and download area; bind fills the views and starts three
 * asynchronous lookups: the author profile, whether the current user liked the post, and whether
 * they follow the author. Each bind creates a new LikeController, which a likes tap hands to the
 * PostActionListener. The download area opens AndroidLauncher with the post's image path.
 */
package app.feed2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.galratec.sandbox.AndroidLauncher;
import com.galratec.sandbox.R;
import com.galratec.sandbox.controllers.LikeController;
import com.galratec.sandbox.model.Post;
import com.galratec.sandbox.model.Profile;
import com.galratec.sandbox.utils.FlaggedRunnable;
import com.galratec.sandbox.utils.DateUtils2;

import app.feed.FeedAdapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.attrs.AppServices;

import app.callback.ResultListener;
import app.callback.ProfileCallback;

import repository.FirebaseRepository;
import repository.PostService;
import repository.ProfileRepository;

public class PostViewHolder extends RecyclerView.ViewHolder {

    private final ImageView postImageView;
    private final TextView likeCountView;
    private final ImageView likesIcon;
    private final ImageView downloadIcon;
    final ImageView watcherIcon;
    private final TextView commentsCountView;
    private final TextView watcherCountView;
    private final TextView dateView;
    private final TextView titleView;
    private final TextView detailsView;
    private final ImageView authorImage;
    private final ProfileRepository userManager;
    private final ViewGroup likesContainer;
    private PostService likeRepository;
    private Context context;
    /**
     * Set only by the FeedAdapter constructor and passed to each LikeController; it stays null for
     * holders built through the boolean constructor.
     */
    private FeedAdapter listener;
    /**
     * Replaced on every bind; the likes tap reads it when the tap happens, so it belongs to the
     * post shown at that moment and is null before the first bind.
     */
    private LikeController likeController;
    /**
     * The post from the latest bind, read by the download tap and by the author callback's
     * staleness check.
     */
    private Post post;

    /**
     * Always shows the author image; the FeedAdapter is stored after the delegated constructor
     * returns, so it is in place before any bind.
     */
    public PostViewHolder(View view, PostActionListener actionListener, FeedAdapter listener) {
        this(view, actionListener, true);
        this.listener = listener;
    }

    public PostViewHolder(View view, final PostActionListener actionListener, boolean authorImageVisible) {
        super(view);
        this.context = view.getContext();
        this.postImageView = view.findViewById(R.id.postImageView);
        this.likeCountView = view.findViewById(R.id.likeCounterTextView);
        this.likesIcon = view.findViewById(R.id.likesImageView);
        this.commentsCountView = view.findViewById(R.id.commentsCountTextView);
        this.watcherCountView = view.findViewById(R.id.watcherCounterTextView);
        this.dateView = view.findViewById(R.id.dateTextView);
        this.titleView = view.findViewById(R.id.titleTextView);
        this.detailsView = view.findViewById(R.id.detailsTextView);
        this.authorImage = view.findViewById(R.id.authorImageView);
        this.likesContainer = view.findViewById(R.id.likesContainer);
        this.downloadIcon = view.findViewById(R.id.downloadImageView);
        this.watcherIcon = view.findViewById(R.id.watcherImageView);
        LinearLayout downloadContainer = view.findViewById(R.id.downloadContainer);
        // Hiding the avatar here also turns off the following lookup in bind, which runs only
        // while the avatar is VISIBLE.
        this.authorImage.setVisibility(authorImageVisible == true ? View.VISIBLE : View.GONE);

        this.userManager = ProfileRepository.getInstance();
        this.likeRepository = PostService.getInstance();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = getAbsoluteAdapterPosition();

                // Taps are reported only for a real adapter position; during pending updates the
                // position is NO_POSITION and the tap is ignored.
                if (actionListener != null && index != RecyclerView.NO_POSITION) {
                    actionListener.onPostClick(index, view);
                }
            }
        });
        likesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = getAbsoluteAdapterPosition();

                if (actionListener != null && index != RecyclerView.NO_POSITION) {
                    actionListener.onLikesClick(likeController, index);
                }
            }
        });
        this.authorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = getAbsoluteAdapterPosition();

                if (actionListener != null && index != RecyclerView.NO_POSITION) {
                    actionListener.onAuthorClick(index, view);
                }
            }
        });
        downloadContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                Intent intent = new Intent(view.getContext(), AndroidLauncher.class);
                // The image path goes under a literal extra key, which the launched activity has
                // to read under the same string.
                intent.putExtra("AndroidLauncher.GALLERY_IMAGE_PATH", getPost(PostViewHolder.this).getImagePath());
                getItemContext(PostViewHolder.this).startActivity(intent);
                AppServices.PictureRepository.logEvent("import_wall_image");
            }
        });
    }

    /**
     * These static accessors return the field values current at call time, which the listeners and
     * callbacks below rely on.
     */
    private static Context getItemContext(PostViewHolder viewHolder) {
        return viewHolder.context;
    }

    private static LikeController getLikeController(PostViewHolder viewHolder) {
        return viewHolder.likeController;
    }
    private static Post getPost(PostViewHolder viewHolder) {
        return viewHolder.post;
    }

    /**
     * Must be called after bind assigns likeController, since the listener captures the controller
     * once, at creation.
     */
    private ResultListener createLikeListener() {
        final LikeController boundController = getLikeController(PostViewHolder.this);
        return new ResultListener() {
            @Override
            public void onResult(boolean canBeLikedByCurrentUser) {
                // Uses the controller from the bind that made this query, so a later bind's
                // controller is not affected.
                boundController.setLiked(canBeLikedByCurrentUser);
            }
        };
    }

    /**
     * likeIcon receives the author image view from bind; the post is captured here to detect a
     * later rebind.
     */
    private ProfileCallback createAuthorCallback(ImageView likeIcon, Activity activity) {
        final Post boundPost = getPost(PostViewHolder.this);
        return new ProfileCallback() {
            @Override
            public void onProfile(Object object) {
                // If bind ran again with another post before the profile arrived, the result is
                // for the old card and is dropped.
                if (getPost(PostViewHolder.this) != boundPost) {
                    return;
                }
                Profile result = (Profile) object;
                // Errors raised while starting the image load are logged instead of being passed
                // to the repository's caller.
                try {
                    boolean destroyed = activity.isDestroyed();
                    if (result.getPhotoUrl() != null) {
                        if (!destroyed) {
                            com.bumptech.glide.Glide.with(likeIcon).load(result.getPhotoUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop().into(likeIcon);
                        }
                    }
                } catch (final Exception e) {
                    AppServices.Logger2.logException(e);
                }
            }
        };
    }

    /**
     * Null gives ""; otherwise at most the first 300 characters are kept, line feeds become spaces
     * and the ends are trimmed. For example, a 500-character text that ends its first 300
     * characters with "\n  " comes back shorter than 300.
     */
    private String truncate(String text) {
        if (text == null) {
            return "";
        }
        // The cut happens before replacing and trimming, so the result never exceeds 300
        // characters.
        int maxLimit = text.length() < 300 ? text.length() : 300;
        text = text.substring(0, maxLimit);
        text = text.replaceAll("\n", " ");
        text = text.trim();

        return text;
    }

    public void bind(Post post, Activity activity) {
        this.post = post;
        // A new controller per bind ties like handling to this post; listener may be null here.
        this.likeController = new LikeController(this.context, post, this.likeCountView, this.likesIcon, true, listener);

        String title = truncate(post.getTitle());
        this.titleView.setText(title);

        String details = truncate(post.getDescription());
        this.detailsView.setText(details);

        // Counts come straight from the post model at bind time.
        this.likeCountView.setText(String.valueOf(post.getLikesCount()));
        this.commentsCountView.setText(String.valueOf(post.getCommentsCount()));
        this.watcherCountView.setText(String.valueOf(post.getWatchersCount()));

        CharSequence dateString = DateUtils2.formatElapsed(this.context, post.getCreatedDate());
        this.dateView.setText(dateString);

        String imagePath = post.getImagePath();

        // Clearing first cancels a load still running for the previous post, so a late result
        // cannot land on this recycled view.
        com.bumptech.glide.Glide.with(postImageView).clear(postImageView);
        if (!activity.isDestroyed()) {
            // override(Integer.MIN_VALUE) is Glide's original-size value, so the bitmap is loaded
            // at its full dimensions.
            com.bumptech.glide.Glide.with(postImageView)
                    .asBitmap()
                    .load(imagePath)
                    .override(Integer.MIN_VALUE).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .error(R.drawable.ic_stub)
                    .into(postImageView);
        }

        // Resets the avatar to the stub until the author callback loads the real photo.
        com.bumptech.glide.Glide.with(authorImage).clear(authorImage);
        authorImage.setImageResource(R.drawable.ic_stub);
        if (post.getAuthorId() != null) {
            this.userManager.loadProfile(this.context, post.getAuthorId(), this.createAuthorCallback(this.authorImage, activity));
        }

        // Both the like lookup and the following lookup need a signed-in user and are skipped
        // otherwise.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            this.likeRepository.checkLiked(post.getId(), currentUser.getUid(), this.createLikeListener());
        }

        // Runs only for holders that show the avatar, that is, those built with authorImageVisible
        // true.
        if (currentUser != null && authorImage.getVisibility() == View.VISIBLE) {
            FirebaseRepository.getInstance(context).checkFollowing(post.getAuthorId(), currentUser.getUid(), new FlaggedRunnable() {
                @Override
                public void run() {
                    // Reads the flag inherited from FlaggedRunnable: true shows the watcher icon,
                    // false removes it from layout.
                    watcherIcon.setVisibility(flag ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * Receives taps from the card, the likes area and the avatar; positions are absolute adapter
     * positions and are never NO_POSITION.
     */
    public interface PostActionListener {

        void onPostClick(int position, View postImageView);

        void onLikesClick(LikeController likeController, int position);

        void onAuthorClick(int position, View view);
    }
}
