/*
 * Drives a post's like button: it checks that the post still exists, that the device is online and
 * that the profile is created, then flips the liked state, updates the count text, reports the
 * like or its removal to AdsHolder and logs an event. checkPostAndLike is the entry point, and
 * handleLikeClick routes to unlike(), which clears the idle guard before calling toggleLike so
 * exactly one toggle runs. toggleLike starts the chosen animation before flipping liked, so the
 * animations read the state from before the change. setLiked sets the starting state and icon
 * without any animation.
 */
package com.galratec.sandbox.controllers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratec.sandbox.R;
import com.galratec.sandbox.activities.BaseActivity;
import com.galratec.sandbox.activities.MainActivity;
import com.galratec.sandbox.enums.ProfileStatus;
import com.galratec.sandbox.model.Post;
import com.galratec.sandbox.utils.PostFilter;

import app.attrs.AdsHolder;
import app.attrs.AppServices;
import app.callback.ResultListener;
import app.feed.FeedAdapter;
import app.feed.PostAdapter;
import repository.PostService;
import repository.ProfileRepository;

public class LikeController {
    /**
     * Chooses which of the two animations toggleLike plays; bounce unless setAnimationType changes
     * it.
     */
    private AnimationType animationType = AnimationType.BOUNCE_ANIM;
    private Context context;
    /**
     * When true, a click goes through unlike(), which clears the idle guard; when false, a click
     * calls toggleLike directly, which acts only if setIdle(false) was called beforehand.
     */
    private boolean canUnlike = false;
    /**
     * Current like state, flipped by applyLike and applyUnlike after the animation has been
     * started.
     */
    private boolean liked = false;
    private TextView likesView;
    private ImageView likeIcon;
    private String postId;
    private String authorId;
    // While true, toggleLike() does nothing; cleared through setIdle(false).
    private boolean idle = true;
    /**
     * Null with the first constructor, and then an unliked post is never removed from the list.
     */
    private FeedAdapter feedAdapter;
    /**
     * Kept so adjustLikesCount can update its count and applyUnlike can remove it from the
     * adapter.
     */
    private Post post;


    /**
     * The post must be non-null, since its id and author id are read here.
     */
    public LikeController(Context context,
                          Post post,
                          TextView likesView,
                          ImageView likeIcon,
                          boolean canUnlike) {
        this.context = context;
        this.postId = post.getId();
        this.authorId = post.getAuthorId();
        this.likesView = likesView;
        this.likeIcon = likeIcon;
        this.canUnlike = canUnlike;
        this.post = post;
    }

    /**
     * Same as the other constructor, but also keeps the feed adapter that applyUnlike needs to
     * drop the post from a liked-only list.
     */
    public LikeController(Context context,
                          Post post,
                          TextView likesView,
                          ImageView likeIcon,
                          boolean canUnlike,
                          FeedAdapter feedAdapter) {
        this.context = context;
        this.postId = post.getId();
        this.authorId = post.getAuthorId();
        this.likesView = likesView;
        this.likeIcon = likeIcon;
        this.canUnlike = canUnlike;
        this.feedAdapter = feedAdapter;
        this.post = post;
    }

    /**
     * Sets idle again so the next toggle needs another setIdle(false), and shows likesCount + 1
     * without touching the Post: a count of 10 displays 11. The Post's own count is changed
     * separately by adjustLikesCount.
     */
    private void applyLike(long likesCount) {
        idle = true;
        liked = true;
        long newLikes = likesCount + 1L;
        likesView.setText(String.valueOf(newLikes));
        AdsHolder.getInstance().createOrUpdateLike2(postId, authorId);
        AppServices.PictureRepository.logEvent("like_given");

    }

    /**
     * Keeps the RGB channels and scales only alpha: an opaque colour (alpha 255) at ratio 0.5 gets
     * alpha round(127.5) = 128.
     */
    private int withAlpha(int color, float ratio) {
        int newColor = 0;
        int alpha = Math.round(Color.alpha(color) * ratio);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        newColor = Color.argb(alpha, r, g, b);
        return newColor;
    }

    /**
     * Scales the icon from 20% to full size on both axes together over 300 ms with a bounce.
     */
    private void playBounceAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(likeIcon, "scaleX", 0.2f, 1f);
        scaleX.setDuration(300);
        scaleX.setInterpolator(new BounceInterpolator());

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(likeIcon, "scaleY", 0.2f, 1f);
        scaleY.setDuration(300);
        scaleY.setInterpolator(new BounceInterpolator());
        scaleY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                likeIcon.setImageResource(!liked ? R.drawable.ic_like_active : R.drawable.ic_like);
            }
        });
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
    }

    /**
     * Fades the activated tint in (ratio 0 to 1) when liked is still false, meaning a like is
     * being added, and out (1 to 0) when it is true; the branch runs before toggleLike flips
     * liked.
     */
    private void playColorAnimation() {
        int color = context.getResources().getColor(R.color.like_icon_activated, context.getTheme());
        ValueAnimator valueAnimator;
        if (!liked) {
            valueAnimator = ValueAnimator.ofFloat(0, 1f);
        } else {
            valueAnimator = ValueAnimator.ofFloat(1f, 0);
        }
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(animation -> {
            float ratio = (float) animation.getAnimatedValue();
            int nextColor = withAlpha(color, ratio);
            likeIcon.setColorFilter(nextColor, PorterDuff.Mode.SRC_ATOP);
            // At ratio 0 the tint is fully transparent, so the filter is removed outright instead
            // of left at zero alpha.
            if (ratio == 0) {
                likeIcon.setColorFilter(null);
            }
        });

        valueAnimator.start();
    }

    /**
     * The existence check is asynchronous; the connection check and the like itself run in its
     * callback, and a removed post or a missing connection only produces a message.
     */
    public void checkPostAndLike(BaseActivity activity, Post post) {
        PostService.getInstance().checkPostExists(post.getId(), new ResultListener() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    if (activity.hasInternetConnection()) {
                        handleLikeClick(activity, post);
                    } else {
                        notifyActivity(activity, R.string.internet_connection_failed);
                    }
                } else {
                    notifyActivity(activity, R.string.message_post_was_removed);
                }
            }
        });
    }

    /**
     * Only a profile with status PROFILE_CREATED may like; any other status is handed back to the
     * activity.
     */
    private void handleLikeClick(BaseActivity activity, Post post) {
        ProfileStatus status = ProfileRepository.getInstance().getStatus(activity);
        if (status.equals(ProfileStatus.PROFILE_CREATED)) {
            if (canUnlike) {
                unlike(post);
            } else {
                // This call acts only if setIdle(false) was called earlier, because idle starts
                // true.
                toggleLike(post.getLikesCount());
            }
        } else {
            activity.handleProfileStatus(status);
        }
    }


    /**
     * Sets the state and icon directly, with no animation, count change or AdsHolder update.
     */
    public void setLiked(boolean liked) {
        likeIcon.setImageResource(liked ? R.drawable.ic_like_active : R.drawable.ic_like);
        this.liked = liked;
    }


    /**
     * Mirror of applyLike: re-arms the idle guard and shows likesCount - 1, so 11 becomes 10.
     */
    private void applyUnlike(long likesCount) {
        idle = true;
        liked = false;
        long newLikes = likesCount - 1L;

        likesView.setText(String.valueOf(newLikes));
        AdsHolder.getInstance().removeLike(postId, authorId);
        // With the "liked" filter active on the main screen, the unliked post leaves the list.
        if (context instanceof MainActivity && PostFilter.getFilter() == PostFilter.FILTER.LIKE) {
            // The FeedAdapter field is used through the PostAdapter type, whose removePost drops
            // the post.
            PostAdapter postAdapter = feedAdapter;
            if (postAdapter != null) {
                postAdapter.removePost(post);
            }
        }
        AppServices.PictureRepository.logEvent("like_removed");

    }

    /**
     * MainActivity shows the text through its own showMessage; every other activity gets a
     * snackbar.
     */
    private void notifyActivity(BaseActivity activity, int textResource) {
        if (!(activity instanceof MainActivity)) {
            activity.showSnackBar(textResource);
        } else {
            ((MainActivity) activity).showMessage(textResource);
        }
    }

    /**
     * The direction comes from liked: a count of 5 with liked false shows 6 and leaves liked true.
     */
    public void toggleLike(long likesCount) {
        if (idle) return;
        // Played before applyLike or applyUnlike, so the animations see liked as it was before the
        // change.
        playAnimation(animationType);
        if (liked == false) {
            applyLike(likesCount);
        } else {
            applyUnlike(likesCount);
        }
    }


    private void playAnimation(AnimationType type) {
        switch (type) {
            case COLOR_ANIM:
                playColorAnimation();
                break;
            case BOUNCE_ANIM:
                playBounceAnimation();
                break;
        }
    }

    /**
     * Clears idle first so toggleLike is not skipped; it toggles in whichever direction liked
     * dictates, then brings the Post's count in line with the new state.
     */
    public void unlike(Post post) {
        setIdle(false);
        toggleLike(post.getLikesCount());
        adjustLikesCount(post);
    }

    /**
     * Runs after the toggle, so liked already holds the new state: a fresh like adds 1 to the
     * Post's count and a removal subtracts 1, matching the displayed text.
     */
    private void adjustLikesCount(Post post) {
        if (liked) {
            post.setLikesCount(post.getLikesCount() + 1L);
        } else {
            post.setLikesCount(post.getLikesCount() - 1L);
        }
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }

    /**
     * Passing false arms the next toggleLike call; applyLike and applyUnlike set it back to true.
     */
    public void setIdle(boolean idle) {
        this.idle = idle;
    }

    public enum AnimationType {
        COLOR_ANIM, BOUNCE_ANIM;
    }
}
