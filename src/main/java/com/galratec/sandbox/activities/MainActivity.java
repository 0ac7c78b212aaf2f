/*
 * Hosts the social feed: a filtered post list with a new-posts counter, a profile strip shown
 * under the follow filter, filter buttons, a bottom menu laid out by menu mode, swipe navigation
 * and a banner ad. onCreate wires the filter buttons after syncFilter, starts a background
 * blocked-user check, then builds the feed once in setupViews and the menu in setupBottomMenu. The
 * static currentFilter outlives the activity and is kept in step with PostFilter's stored filter.
 * Child screens for post creation, details and profiles report back through result launchers that
 * refresh or edit the feed. finish applies a slide transition and closes the Firebase repository's
 * listeners.
 */
package com.galratec.sandbox.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.google.firebase.auth.FirebaseAuth;
import com.galratec.sandbox.AndroidLauncher;
import com.galratec.sandbox.R;
import com.galratec.sandbox.enums.PostStatus;
import com.galratec.sandbox.enums.ProfileStatus;
import com.galratec.sandbox.model.Post;
import com.galratec.sandbox.screens.MainScreen;
import com.galratec.sandbox.tools.Translations;
import com.galratec.sandbox.utils.DeviceSecurityChecker;
import com.galratec.sandbox.utils.PostFilter;
import com.galratec.sandbox.utils.Utils;

import eventbus.EventBus;
import eventbus.Subscribe;

import app.feed.FeedAdapter;
import app.feed.ProfileAdapter;

import app.attrs.AdsHolder;
import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;

import app.sdk.GameSettings;

import repository.FirebaseRepository;
import repository.PostService;
import repository.ProfileRepository;

import app.events.AmountHolder;

public class MainActivity extends BaseActivity {

	/**
	 * Also exposed through getLogTag so helper classes in this package log under the same tag.
	 */
	private static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Static, so the chosen filter survives activity recreation; it is null until syncFilter first
	 * reads PostFilter.
	 */
	private static PostFilter.FILTER currentFilter;

	/**
	 * Set to this at the top of onCreate; lambdas and inner classes use it as their context.
	 */
	private Activity hostActivity;
	private Button reloadButton;
	private FeedAdapter feedAdapter;
	private RecyclerView recyclerView;
	private FrameLayout profileFrame;
	private ProgressBar progressBar;
	private TextView newPostsCounterView;
	/**
	 * Filled in onCreate as new, best, fancy, follow, liked; selectFilterButton keeps only the
	 * tapped one selected.
	 */
	private final Array<Button> categoryButtons = new Array<>();

	private ProfileRepository profileRepositoryRef;
	private PostService postRepository;
	private PostService.OnNewPostsListener newPostsListener;
	private GestureDetector gestureDetector;

	/**
	 * A successful post creation reloads the feed, scrolls it to the top and shows a confirmation.
	 */
	private final ActivityResultLauncher<Intent> createPostLauncher =
			registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
				if (result.getResultCode() == Activity.RESULT_OK) {
					refreshFeed();
					showMessage(R.string.message_post_was_created);
				}
			});

	/**
	 * Post details report back through a PostStatus extra. REMOVED drops the selected item from
	 * the adapter, and UPDATED marks it liked. Any other result leaves the feed as it is.
	 */
	private final ActivityResultLauncher<Intent> postDetailsLauncher =
			registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
				if (result.getResultCode() == Activity.RESULT_OK) {
					Intent intent = result.getData();
					if (intent != null) {
						final PostStatus status = (PostStatus) Utils.getSerializableExtraCompat(intent, "PostDetailsActivity.POST_STATUS_EXTRA_KEY", PostStatus.class);
						if (status.equals(PostStatus.REMOVED)) {
							feedAdapter.removeSelectedItem();
							showMessage(R.string.message_post_was_removed);
						} else if (status.equals(PostStatus.UPDATED)) {
							feedAdapter.likeSelected();
						}
					}
				}
			});

	/**
	 * Any successful return from a profile refreshes the feed. Under the follow filter, a
	 * followChange extra of true also reloads the profile strip, because the followed set may have
	 * changed.
	 */
	private final ActivityResultLauncher<Intent> profileLauncher =
			registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
				if (result.getResultCode() == Activity.RESULT_OK) {
					Intent data = result.getData();
					refreshFeed();
					if (currentFilter == PostFilter.FILTER.FOLLOW && data != null) {
						final boolean followChange = data.getExtras().getBoolean("followChange", false);
						if (followChange) {
							Log.d(TAG, "Follow changed, reload tables");
							ProfileAdapter.getInstance(this).refresh();
						}
					}
				}
			});

	/**
	 * Sets up UI on first creation and sets feed data provider.  
	 */
	private void setupViews() {

		// recyclerView doubles as the first-setup marker, so later calls to setupViews do nothing.
		if (recyclerView == null) {

			newPostsCounterView = findViewById(R.id.newPostsCounterTextView);
			newPostsCounterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refreshFeed();
				}
			});
			progressBar = findViewById(R.id.progressBar);
			SwipeRefreshLayout swipeContainer = findViewById(R.id.swipeContainer);
			recyclerView = findViewById(R.id.recycler_view);
			// The adapter receives the swipe container for pull-to-refresh, and FeedListener
			// routes its callbacks back into this activity.
			feedAdapter = new FeedAdapter(this, swipeContainer);
			feedAdapter.setListener(new FeedListener(this));
			recyclerView.setLayoutManager(new LinearLayoutManager(this));
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			if (displayMetrics != null) {
				// Near-square screens get side padding. For example, 1200x1600 gives ar 1.33,
				// which is below 1.4, so each side is padded by 1200/5 = 240 px.
				float ar = (float) displayMetrics.heightPixels / (float) displayMetrics.widthPixels;
				if (ar < 1.4) {
					int offset = displayMetrics.widthPixels / 5;
					recyclerView.setPadding(offset, 0, offset, 0);
				}
			}
			((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
			// Change animations were disabled above, so rebinding a changed item, such as after a
			// like, redraws it without RecyclerView's crossfade.
			recyclerView.setAdapter(feedAdapter);

			//Setup header
			profileFrame = findViewById(R.id.profile_frame);
			RecyclerView profileRecyclerView = findViewById(R.id.profile_recyclerview);
			profileRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
			final ProfileAdapter profileAdapter = ProfileAdapter.getInstance(this);
			profileRecyclerView.setAdapter(profileAdapter);

			//Load posts if the feed is empty
			if (feedAdapter.getItemCount() == 0) {
				// A load is requested only when the fresh adapter has nothing to show.
				feedAdapter.refreshPosts();
			}

			//Display # of new posts
			updateNewPostsCounter();

			//Setup profile strip
			updateProfileStrip();

			// Any scroll fades the new-posts counter out; updateNewPostsCounter brings it back
			// when new posts arrive.
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					fadeOutNewPostsCounter();
					super.onScrolled(recyclerView, dx, dy);
				}
			});

			View view = findViewById(R.id.appbar);
			final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			// App bar height follows AppState.brushSize; for example, 100 gives 95 px.
			layoutParams.height = (int) (AppState.brushSize * 0.95f);
			view.setLayoutParams(layoutParams);

			final MainActivity mainActivity = this;
			final AppCompatImageView exitButton = findViewById(R.id.slideToCategory0);
			// The tile width is a fifth of the shorter screen side, so the tab icons line up
			// regardless of orientation.
			sizeImageToTile(exitButton);
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.tab_social_check);
			BitmapDrawable bmd = new BitmapDrawable(getResources(), bm);
			// Bitmap filtering and antialiasing are off, so the icon scales with hard pixel edges.
			bmd.getPaint().setFilterBitmap(false);
			bmd.getPaint().setAntiAlias(false);
			exitButton.setImageDrawable(bmd);

			final AppCompatImageView newImageView = findViewById(R.id.slideToCategory1);
			sizeImageToTile(newImageView);
			// Opens the launcher activity with current file name New and, on the render thread,
			// shows a fresh MainScreen; the gallery tile below does the same with Finish.
			newImageView.setOnClickListener(view1 -> {
				startActivity(new Intent(hostActivity, AndroidLauncher.class));
				AppState.setCurrentFileName("New");
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						AppGame.getInstance().setScreen(new MainScreen(false));
					}
				});
			});
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.tab_pictures);
			bmd = new BitmapDrawable(getResources(), bm);
			bmd.getPaint().setFilterBitmap(false);
			bmd.getPaint().setAntiAlias(false);
			newImageView.setImageDrawable(bmd);
			final ImageView paintImageView = findViewById(R.id.slideToCategory2);
			sizeImageToTile(paintImageView);
			paintImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getHostActivity(MainActivity.this), AndroidLauncher.class));
					AppState.setCurrentFileName("Finish");
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							AppGame.getInstance().setScreen(new MainScreen(false));
						}
					});
				}
			});
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.gallery);
			bmd = new BitmapDrawable(getResources(), bm);
			bmd.getPaint().setFilterBitmap(false);
			bmd.getPaint().setAntiAlias(false);
			paintImageView.setImageDrawable(bmd);
			final ImageView roomDesignerImageView = findViewById(R.id.roomDesignerImageView);
			roomDesignerImageView.setOnClickListener(view1 -> {
				// This activity finishes first; ColoringLauncher then builds the coloring screen
				// off the UI thread and posts it to the game.
				finish();
				Thread launcher = new Thread(new ColoringLauncher(mainActivity));
				launcher.start();
			});

			final ImageView profileImageView = findViewById(R.id.profileImageView);
			profileImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Signed-in users open their own profile by uid; anyone else is sent to login.
					if (FirebaseAuth.getInstance().getCurrentUser() != null) {
						openProfileFromAuthor(MainActivity.this, FirebaseAuth.getInstance().getCurrentUser().getUid());
					} else {
						startLogin();
					}
				}
			});

		}
	}

	/**
	 * Opens existing profile.
	 *
	 * @param userId User ID
	 */
	private void openProfile(String userId) {
		// Passing no view makes openProfileFromView launch without a shared-element transition.
		openProfileFromView(userId, null);
	}

	/**
	 * Opens post details screen.
	 *
	 * @param post Post
	 */
	private void openPostDetails(Post post, View view) {
		Intent intent = new Intent(this, PostDetailsActivity.class);
		intent.putExtra("PostDetailsActivity.POST_ID_EXTRA_KEY", post.getId());
		// The post image and author avatar are looked up inside the tapped row and paired with
		// transition names, so they animate into PostDetailsActivity.
		View imageView = view.findViewById(R.id.postImageView);
		View authorView = view.findViewById(R.id.authorImageView);
		ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
				new Pair<>(imageView, getString(R.string.post_image_transition_name)),
				new Pair<>(authorView, getString(R.string.post_author_image_transition_name))
		);
		// Launching through postDetailsLauncher delivers the returned PostStatus to its result
		// handler.
		postDetailsLauncher.launch(intent, options);
	}

	/**
	 * Marks the given filter button as selected and the others as not selected.
	 *
	 * @param button Selected button
	 */
	private void selectFilterButton(Button button) {
		// Compares by identity, so passing a button that is not in the list deselects every filter
		// button.
		for (Button b : categoryButtons) {
			if (b == button) {
				b.setSelected(true);
			} else {
				b.setSelected(false);
			}
		}
	}

	/**
	 * Refreshes feed data.
	 */
	private void refreshFeed() {
		// The adapter reloads its posts; the jump to position 0 is skipped when it holds no items.
		feedAdapter.onRefreshRequested();
		if (feedAdapter.getItemCount() > 0) {
			recyclerView.scrollToPosition(0);
		}
	}

	private void sizeImageToTile(ImageView iv) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int w = metrics.widthPixels;
		int h = metrics.heightPixels;
		// Uses the shorter screen side, so a 1080x2340 screen gives a 216 px wide tile in either
		// orientation; the height is left as laid out.
		int smallestSide = w > h ? h : w;
		final ViewGroup.LayoutParams lp = iv.getLayoutParams();
		lp.width = smallestSide / 5;
		iv.setLayoutParams(lp);
	}

	/**
	 * Updates state of filter between app sessions.
	 */
	private void syncFilter() {
		// First call, while the static field is unset: adopt PostFilter's stored filter, but fall
		// back to NEWEST for FOLLOW or LIKE unless a profile has been created, as the follow and
		// liked buttons require. This fallback lives only in currentFilter until a later call
		// writes it back.
		if (currentFilter == null) {
			currentFilter = PostFilter.getFilter();
			if (PostFilter.FILTER.FOLLOW.equals(currentFilter) ||
					PostFilter.FILTER.LIKE.equals(currentFilter)) {
				if (!ProfileRepository.getInstance().getStatus(hostActivity).equals(ProfileStatus.PROFILE_CREATED)) {
					currentFilter = PostFilter.FILTER.NEWEST;
				}
			}
		} else {
			// Later calls push this activity's filter back into PostFilter whenever the two
			// differ.
			if (currentFilter != PostFilter.getFilter()) {
				PostFilter.setFilter(currentFilter);
			}
		}
	}

	/**
	 * Whether a new posts counter animation is running.
	 */
	private boolean counterAnimating = false;

	/**
	 * Shows new posts counter.
	 */
	private void fadeInNewPostsCounter() {
		// The view is made visible before the fade starts. The flag stops a second fade from
		// starting while one is running.
		if (!counterAnimating && newPostsCounterView.getVisibility() == View.GONE) {
			counterAnimating = true;
			final AlphaAnimation animation = new AlphaAnimation(0, 1);
			animation.setDuration(200);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					newPostsCounterView.setVisibility(View.VISIBLE);
					counterAnimating = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			newPostsCounterView.setVisibility(View.VISIBLE);
			newPostsCounterView.startAnimation(animation);
		}
	}

	/**
	 * Hides new posts counter.
	 */
	private void fadeOutNewPostsCounter() {
		// Runs only while the counter is visible and no fade is in progress. A scroll during a
		// fade-in therefore leaves the counter shown.
		if (!counterAnimating && newPostsCounterView.getVisibility() == View.VISIBLE) {
			counterAnimating = true;
			final AlphaAnimation animation = new AlphaAnimation(1, 0);
			animation.setDuration(200);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// An alpha animation does not change visibility by itself, so GONE is applied
					// once it ends and the guard is released.
					newPostsCounterView.setVisibility(View.GONE);
					counterAnimating = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			newPostsCounterView.startAnimation(animation);
		}
	}

	/**
	 * Displays new posts counter if there are newly added
	 * posts. If counter was already displayed,
	 * updates its value.
	 */
	private void updateNewPostsCounter() {
		// Posting to the main looper lets callers on any thread use this, since the body touches
		// views.
		new Handler(getMainLooper())
				.post(new Runnable() {
					public void run() {
						final int newPostsCount = postRepository.getNewPostsCount();
						if (newPostsCounterView != null) {
							if (newPostsCount > 0) {
								fadeInNewPostsCounter();
								// The plural resource is chosen by count, so 1 and 3 can pick
								// different wordings.
								final String format = getResources().getQuantityString(R.plurals.new_posts_counter_format, newPostsCount, newPostsCount);
								String text = String.format(format, newPostsCount);
								newPostsCounterView.setText(text);
							} else {
								fadeOutNewPostsCounter();
							}
						}
					}
				});
	}

	/**
	 * Shows frame with profile list when the follow
	 * filter is selected.
	 */
	private void updateProfileStrip() {
		// Reads PostFilter's stored filter rather than currentFilter; the button handlers set both
		// before calling this.
		if (profileFrame != null) {
			final PostFilter.FILTER filter = PostFilter.getFilter();
			if (filter == PostFilter.FILTER.FOLLOW) {
				profileFrame.setVisibility(View.VISIBLE);
				// The shared profile adapter is refreshed each time the strip is shown.
				ProfileAdapter.getInstance(this).refresh();
			} else {
				profileFrame.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called after an activity has been started.
	 */
	protected void onAfterStartActivity() {
	}

	/**
	 * Bottom menu taps clear this, so finish then leaves with no animation; otherwise finish
	 * slides according to menu mode.
	 */
	private boolean slideFromLeft = true;

	protected void applyExitTransition() {
		if (!slideFromLeft) {
			Utils.overrideOpenTransition(this, 0, 0);
		} else {
			GameSettings mainGameSettings = AppServices.settings;
			// Menu mode 0 enters from the right and exits to the left. Other modes, or missing
			// settings, use the reverse direction.
			if (mainGameSettings != null && mainGameSettings.getMenuMode() == 0) {
				Utils.overrideOpenTransition(this, R.anim.enter_from_right, R.anim.exit_to_left);
			} else {
				Utils.overrideOpenTransition(this, R.anim.enter_from_left, R.anim.exit_to_right);
			}
		}
	}

	/**
	 * Navigates to profile activity.
	 * @param userId ID of profile owner
	 * @param view Post header top layout
	 */
	public void openProfileFromView(String userId, View view) {
		if (profileLauncher != null) {
			Intent intent = new Intent(this, ProfileActivity.class);
			intent.putExtra("ProfileActivity.USER_ID_EXTRA_KEY", userId);
			// With a post header view, the author avatar is shared into ProfileActivity; with
			// null, as from openProfile, a plain launch is used.
			if (view != null) {
				View authorView = view.findViewById(R.id.authorImageView);
				ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
						new Pair<>(authorView, getString(R.string.post_author_image_transition_name)));
				profileLauncher.launch(intent, optionsCompat);
			} else {
				profileLauncher.launch(intent);
			}
		}
	}

	public void showMessage(int msgId) {
		// The snackbar is anchored to the reload button.
		showSnackBar(reloadButton, msgId);
	}

	/**
	 * Updates view with coins count.
	 */
	private void updateCoinCount() {
		// coinCountView stays null until setupBottomMenu has run.
		if (coinCountView != null) {
			coinCountView.setText(Integer.toString(AppServices.Storage.getCloudStore().getCoins()));
		}
	}

	public void setReloadVisible(boolean reloadVisibile) {
		reloadButton.setVisibility(reloadVisibile ? View.VISIBLE : View.GONE);
	}

	/**
	 * Updates view with coins count.
	 */
	@Subscribe
	public void OnCoinsDataChange(AmountHolder holder) {
		updateCoinCount();
	}

	/**
	 * Keys whose translations are compared by longestMenuLabel to size every menu label.
	 */
	private final String bottomMenuKeys[] = {"BOTTOM_HOME", "BOTTOM_INSPIRATION", "BOTTOM_GALLERY", "BOTTOM_MY_PICTURES"};

	private String longestMenuLabel(){
		// Starts empty, and the strict comparison keeps the first of several equally long
		// translations.
		String longestText = "";
		for (String key : bottomMenuKeys) {
			String text = Translations.get(key);
			if (text.length() > longestText.length()) {
				longestText = text;
			}
		}
		return longestText;
	}

	private float maxMenuTextWidth(){
		// Three quarters of a quarter of the screen width; a 1080 px wide screen gives 202.5 px
		// per label.
		return 0.75f*0.25f * Utils.getScreenSize(this).x;
	}

	private float fitMenuTextSize(TextView textView) {
		String longestText = longestMenuLabel();
		Rect bounds = new Rect();
		float wMax = maxMenuTextWidth();
		// Tries 49 px, then 48 px, and so on, setting the given TextView's size at each step. It
		// returns the first size at which the longest label measures no wider than
		// maxMenuTextWidth.
		float size = 50;
		while (true) {
			size--;
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			textView.getPaint().getTextBounds(longestText, 0, longestText.length(), bounds);
			if (bounds.width() <= wMax) {
				return size;
			}
		}
	}

	private TextView coinCountView;
	private void setupBottomMenu() {
		final LinearLayout bottomMenuContainer = findViewById(R.id.bottomMenuContainer);
		// Found here first, so updateCoinCount works only after this method has run.
		coinCountView = findViewById(R.id.textCoinCount);

		final MainActivity mainActivity = this;

		// Mode 0 hides the bottom menu and the coin display and keeps the top menu. Every other
		// mode hides the top menu and shows the coins.
		if (AppServices.settings.getMenuMode() ==0) {
			bottomMenuContainer.setVisibility(View.GONE);
			findViewById(R.id.coinsContent).setVisibility(View.GONE);
		}  else {
			findViewById(R.id.topMenu).setVisibility(View.INVISIBLE);
			// Shows ? when the storage service is not set.
			coinCountView.setText(AppServices.Storage != null ?
					Integer.toString(AppServices.Storage.getCloudStore().getCoins()) : "?");
			// Registration enables OnCoinsDataChange; onDestroy unregisters it.
			EventBus.register(this);



			final Vector2 screen = Utils.getScreenSize(this);
			final ViewGroup.LayoutParams lpcontainer = bottomMenuContainer.getLayoutParams();
			// Mode 1 shows icons only. Within each button layout of the container's second child,
			// every TextView and the second Space are hidden.
			if (AppServices.settings.getMenuMode() == 1) {
				ViewGroup innerBottomMenuContainer = (LinearLayout) bottomMenuContainer.getChildAt(1);
				for (int j = 0; j < innerBottomMenuContainer.getChildCount(); j++) {
					ViewGroup buttonLayout = ((LinearLayout) innerBottomMenuContainer.getChildAt(j));
					int spaceCount = 0;
					for (int k = 0; k < buttonLayout.getChildCount(); k++) {
						if (buttonLayout.getChildAt(k) instanceof TextView) {
							buttonLayout.getChildAt(k).setVisibility(View.GONE);
						} else if (buttonLayout.getChildAt(k) instanceof Space) {
							spaceCount++;
							if (spaceCount == 2) {
								buttonLayout.getChildAt(k).setVisibility(View.GONE);
							}
						}
					}
				}
			}
			// Menu height is a twelfth of the screen height; for example, 2400 px gives 200 px.
			lpcontainer.height = (int) (screen.y / 12);
			bottomMenuContainer.setLayoutParams(lpcontainer);
			bottomMenuContainer.findViewById(R.id.bottomMenuLibrary).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing slideFromLeft makes finish skip the slide. The game screen switches
					// category before this activity closes, so the chosen section is showing
					// underneath.
					slideFromLeft = false;
					if (AppGame.getInstance().getScreen() instanceof MainScreen) {
						((MainScreen) AppGame.getInstance().getScreen()).selectCategory("New");
					}
					mainActivity.finish();
				}
			});
			final ViewGroup.LayoutParams toplinelp = bottomMenuContainer.findViewById(R.id.top_line).getLayoutParams();
			// The divider line is 2% of the menu height; a 200 px menu gives 4 px.
			toplinelp.height = (int) (lpcontainer.height * 0.02f);
			bottomMenuContainer.findViewById(R.id.top_line).setLayoutParams(toplinelp);
			bottomMenuContainer.findViewById(R.id.bottomMenuMyPixtures).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					slideFromLeft = false;
					if (AppGame.getInstance().getScreen() instanceof MainScreen) {
						((MainScreen) AppGame.getInstance().getScreen()).selectCategory("Finish");
					}
					mainActivity.finish();
				}
			});
			bottomMenuContainer.findViewById(R.id.bottomMenuHome).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					slideFromLeft = false;
					if (AppGame.getInstance().getScreen() instanceof MainScreen) {
						((MainScreen) AppGame.getInstance().getScreen()).selectCategory("home");
					}
					mainActivity.finish();
				}
			});
			bottomMenuContainer.findViewById(R.id.bottomMenuMap).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					slideFromLeft = false;
					if (AppGame.getInstance().getScreen() instanceof MainScreen) {
						((MainScreen) AppGame.getInstance().getScreen()).selectCategory("map");
					}
					mainActivity.finish();
				}
			});
			bottomMenuContainer.findViewById(R.id.bottomMenuWall).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			// Mode 2 adds text labels. One size, measured on the home label view, is applied to
			// all five labels.
			if (AppServices.settings.getMenuMode() == 2) {
				TextView textView = bottomMenuContainer.findViewById(R.id.bottomMenuHomeText);
				float textSize = fitMenuTextSize(textView);
				((TextView) bottomMenuContainer.findViewById(R.id.bottomMenuHomeText)).setText(Translations.get("BOTTOM_HOME"));
				((TextView) bottomMenuContainer.findViewById(R.id.bottomMenuHomeText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

				((TextView) bottomMenuContainer.findViewById(R.id.bottomMenuWallText)).setText(Translations.get("BOTTOM_INSPIRATION"));
				((TextView) bottomMenuContainer.findViewById(R.id.bottomMenuWallText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

				((TextView) bottomMenuContainer.findViewById(R.id.bottomMenuLibraryText)).setText(Translations.get("BOTTOM_GALLERY"));
				((TextView) bottomMenuContainer.findViewById(R.id.bottomMenuLibraryText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

				((TextView) bottomMenuContainer.findViewById(R.id.bottomMenuMyPixturesText)).setText(Translations.get("BOTTOM_MY_PICTURES"));
				((TextView) bottomMenuContainer.findViewById(R.id.bottomMenuMyPixturesText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

				((TextView) bottomMenuContainer.findViewById(R.id.bottomMenuMapText)).setText(Translations.get("BOTTOM_MAP"));
				((TextView) bottomMenuContainer.findViewById(R.id.bottomMenuMapText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
		}
	}

	/**
	 * Turns horizontal flings into navigation. Right-to-left opens the launcher with a new
	 * MainScreen, and left-to-right selects Finish and closes this activity.
	 */
	private class SwipeListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Either event can be null; such a fling is reported as not handled.
			if (e1 == null || e2 == null) {
				return false;
			}

			final int MIN_DISTANCE = 120;
			final int THRESHOLD_VELOCITY = 200;
			final int MAX_DISTANCE = 250;

			if (profileFrame != null &&
					profileFrame.getVisibility() == View.VISIBLE) {
				int[] coordinates = new int[2];
				recyclerView.getLocationOnScreen(coordinates);
				Log.d(TAG, String.format("Swipe check  [%f, %d]", e1.getY(), coordinates[1]));
				// While the profile strip is visible, flings that start above the feed list's top
				// edge are not handled here and fall through to normal dispatch.
				if (e1.getY() < coordinates[1]) {
					return false;
				}
			}

			// More than 250 px of vertical travel counts as a scroll, not a swipe.
			if (Math.abs(e1.getY() - e2.getY()) > MAX_DISTANCE) {
				return false;
			}

			// For example, start x 600, end x 400 and velocityX -900: 200 > 120 and 900 > 200, so
			// the left swipe fires.
			if (e1.getX() - e2.getX() > MIN_DISTANCE && Math.abs(velocityX) > THRESHOLD_VELOCITY) {
				if (AppGame.getInstance().getScreen() instanceof MainScreen) {
					startActivity(new Intent(getHostActivity(MainActivity.this), AndroidLauncher.class));
					AppState.setCurrentFileName("New");
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							AppGame.getInstance().setScreen(new MainScreen(false));
						}
					});
				}
				// The fling is consumed even when the current game screen is not a MainScreen.
				return true;
			} else {
				if (e2.getX() - e1.getX() > MIN_DISTANCE && Math.abs(velocityX) > THRESHOLD_VELOCITY) {
					if (AppGame.getInstance().getScreen() instanceof MainScreen) {
						((MainScreen) AppGame.getInstance().getScreen()).selectCategory("Finish");
					}
					finish();
					return true;
				}
				return false;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Gestures are checked before any child sees the event, so a recognised swipe is consumed
		// here even over the list.
		if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hostActivity = this;

		final boolean unsecuredDevice = DeviceSecurityChecker.isDeviceUnsafe(this);
		if (unsecuredDevice) {
			// When DeviceSecurityChecker reports the device as unsafe, onCreate returns before the
			// layout is set and before any view field is assigned.
			return;
		}
		PostService.getInstance().init(null, 0L);


		setContentView(R.layout.activity_main);
		initBaseViews();

		final MainActivity activity = this;

		reloadButton = findViewById(R.id.reloadButton);
		reloadButton.setOnClickListener(view -> activity.refreshFeed());

		// Must run before the buttons below read currentFilter for their initial selected state.
		syncFilter();

		// The profile-active lookup is started off the UI thread only for a signed-in user.
		// BlockedUserCheck receives the outcome as its flag.
		Thread blockedUserCheck = new Thread(() -> {
			if (FirebaseAuth.getInstance().getCurrentUser() != null) {
				FirebaseRepository.getInstance(hostActivity).checkProfileActive(
						FirebaseAuth.getInstance().getCurrentUser().getUid(),
						new BlockedUserCheck(activity));
			}
		});
		blockedUserCheck.start();

		final Button newButton = findViewById(R.id.new_btn);
		newButton.setSelected(currentFilter == PostFilter.FILTER.NEWEST);
		// Each filter button ignores taps on the already active filter. Otherwise it stores the
		// filter, shows progress, reselects buttons, toggles the profile strip and reloads.
		newButton.setOnClickListener(v -> {
			if (currentFilter != PostFilter.FILTER.NEWEST) {
				PostFilter.setFilter(PostFilter.FILTER.NEWEST);
				currentFilter = PostFilter.getFilter();
				progressBar.setVisibility(View.VISIBLE);
				activity.selectFilterButton(newButton);
				activity.updateProfileStrip();
				refreshFeed();
			}
		});
		final Button bestButton = findViewById(R.id.best_btn);
		bestButton.setSelected(currentFilter == PostFilter.FILTER.BEST);
		bestButton.setOnClickListener(v -> {
			if (currentFilter != PostFilter.FILTER.BEST) {
				PostFilter.setFilter(PostFilter.FILTER.BEST);
				currentFilter = PostFilter.getFilter();
				progressBar.setVisibility(View.VISIBLE);
				activity.selectFilterButton(bestButton);
				activity.updateProfileStrip();
				refreshFeed();
			}
		});
		final Button fancyButton = findViewById(R.id.fancy_btn);
		fancyButton.setSelected(currentFilter == PostFilter.FILTER.FANCY);
		fancyButton.setOnClickListener(v -> {
			if (currentFilter != PostFilter.FILTER.FANCY) {
				PostFilter.setFilter(PostFilter.FILTER.FANCY);
				currentFilter = PostFilter.getFilter();
				progressBar.setVisibility(View.VISIBLE);
				activity.selectFilterButton(fancyButton);
				activity.updateProfileStrip();
				refreshFeed();
			}
		});
		final Button followButton = findViewById(R.id.follow_btn);
		followButton.setSelected(currentFilter == PostFilter.FILTER.FOLLOW);
		followButton.setOnClickListener(v -> {
			// profileRepositoryRef is assigned further down in onCreate, before any click can run.
			// Follow and liked need a created profile; otherwise handleProfileStatus receives the
			// status.
			ProfileStatus status = profileRepositoryRef.getStatus(hostActivity);
			if (status.equals(ProfileStatus.PROFILE_CREATED)) {
				if (currentFilter != PostFilter.FILTER.FOLLOW) {
					PostFilter.setFilter(PostFilter.FILTER.FOLLOW);
					// Switching to follow or liked also resets the repository's post list before
					// the reload.
					FirebaseRepository.getInstance(hostActivity).resetPostList();
					currentFilter = PostFilter.getFilter();
					progressBar.setVisibility(View.VISIBLE);
					activity.selectFilterButton(followButton);
					activity.updateProfileStrip();
					refreshFeed();
				}
			} else {
				activity.handleProfileStatus(status);
			}
		});

		final Button likedButton = findViewById(R.id.liked_btn);
		likedButton.setSelected(currentFilter == PostFilter.FILTER.LIKE);
		likedButton.setOnClickListener(v -> {
			ProfileStatus status = profileRepositoryRef.getStatus(hostActivity);
			if (status.equals(ProfileStatus.PROFILE_CREATED)) {
				if (currentFilter != PostFilter.FILTER.LIKE) {
					PostFilter.setFilter(PostFilter.FILTER.LIKE);
					FirebaseRepository.getInstance(hostActivity).resetPostList();
					currentFilter = PostFilter.getFilter();
					progressBar.setVisibility(View.VISIBLE);
					activity.selectFilterButton(likedButton);
					activity.updateProfileStrip();
					refreshFeed();
				}
			} else {
				activity.handleProfileStatus(status);
			}
		});

		// Order here does not affect selection, which selectFilterButton decides by identity.
		categoryButtons.add(newButton);
		categoryButtons.add(bestButton);
		categoryButtons.add(fancyButton);
		categoryButtons.add(followButton);
		categoryButtons.add(likedButton);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		profileRepositoryRef = ProfileRepository.getInstance();
		// Both repositories are set before setupViews, whose posted counter update reads
		// postRepository.
		postRepository = PostService.getInstance();
		setupViews();

		// New-post notifications refresh the counter; onDestroy detaches this listener.
		newPostsListener = newPosts -> updateNewPostsCounter();
		postRepository.setOnNewPostsListener(newPostsListener);
		// Until this point, dispatchTouchEvent skips gesture detection because gestureDetector is
		// still null.
		gestureDetector = new GestureDetector(this, new SwipeListener());

		if (AdsHolder.getInstance() == null) {
			// Without an ads holder, the activity finishes and a connection message is set; the
			// setup below still runs.
			finish();
			AppServices.notifier.setProfile("Could not connect to server");
		}


		setupBottomMenu();

		// adWidth holds the adaptive banner height converted to pixels and is used as the ad
		// view's height.
		int adWidth = AppLovinSdkUtils.dpToPx(this, MaxAdFormat.BANNER.getAdaptiveSize(this).getHeight());

		MaxAdViewConfiguration configuration = MaxAdViewConfiguration.builder()
				.setAdaptiveType(MaxAdViewConfiguration.AdaptiveType.ANCHORED).build();

		final MaxAdView maxAdView2 = findViewById(R.id.adView);
		// When the special offer is available, a new anchored adaptive banner is added into the
		// adView container and loaded. Otherwise the container is hidden.
		if (AppState.isSpecialOfferAvailable()) {
			if (maxAdView2 != null) {
				final MaxAdView maxAdView = new MaxAdView("YOUR_AD_UNIT_ID", configuration);
				maxAdView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adWidth));
				ViewGroup adContainer = findViewById(R.id.adView);
				adContainer.addView(maxAdView);
				maxAdView.setPlacement("Wall");
				maxAdView.bringToFront();
				maxAdView.loadAd();
			}
		} else {
			if (maxAdView2 != null) {
				maxAdView2.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checks new posts and hides any progress bar left over from a filter switch.
		updateNewPostsCounter();
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		// Banner auto-refresh resumes only under the same offer condition onCreate used.
		if (AppState.isSpecialOfferAvailable()) {
			final MaxAdView maxAdView2 = findViewById(R.id.adView);
			maxAdView2.setVisibility(View.VISIBLE);
			maxAdView2.startAutoRefresh();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Handles onDestroy event. Detaches listeners etc.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.unregister(this);
		if (postRepository != null) {
			// Detaching the listener stops PostService from calling back into this destroyed
			// activity.
			postRepository.setOnNewPostsListener(null);
		}
		MaxAdView maxAdView2 = findViewById(R.id.adView);
		if (maxAdView2 != null) {
			maxAdView2.stopAutoRefresh();
			maxAdView2.setVisibility(View.GONE);
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Finishes the activity, applies the exit transition and
	 * removes previously added listeners.
	 */
	@Override
	public void finish() {
		super.finish();
		// The transition is applied right after super.finish, chosen by slideFromLeft.
		applyExitTransition();
		// Called with a null context. When a repository is returned, its listeners are closed and
		// its post list is reset.
		FirebaseRepository firebaseRepository = FirebaseRepository.getInstance(null);
		if (firebaseRepository != null) {
			firebaseRepository.closeAllListeners();
			firebaseRepository.resetPostList();
		}
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		super.startActivity(intent, options);
		// Both startActivity overloads end here, so onAfterStartActivity, which is empty in this
		// class, runs after every start.
		onAfterStartActivity();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		onAfterStartActivity();
	}

	/**
	 * Listens activity events like post creation etc.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// syncFilter runs before super, so PostFilter matches currentFilter for any result
		// delivered here.
		syncFilter();
		super.onActivityResult(requestCode, resultCode, data);

		Log.d(TAG, String.format("Return from %d, result %d with data %s", requestCode, resultCode, (data != null ? data.toString() : "null")));
	}


	/**
	 * Returns to the launcher on "back" key event when opened from post creation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getIntent().getExtras() != null) {
				String from = getIntent().getExtras().getString("from");
				// Back returns to the launcher only when the intent's from extra equals
				// CreatePostActivity's class string; other back presses use default handling.
				if (CreatePostActivity.class.toString().equals(from)) {
					startActivity(new Intent(this, AndroidLauncher.class));
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Package-level accessors like these let helper classes such as FeedListener reach this
	 * activity's private state.
	 */
	static TextView getNewPostsCounter(MainActivity activity) {
		return activity.newPostsCounterView;
	}

	static void hideNewPostsCounter(MainActivity activity) {
		activity.fadeOutNewPostsCounter();
	}

	static PostService getPostRepository(MainActivity activity) {
		return activity.postRepository;
	}

	static FrameLayout getProfileFrame(MainActivity activity) {
		return activity.profileFrame;
	}

	static ProgressBar getProgressBar(MainActivity activity) {
		return activity.progressBar;
	}

	static RecyclerView getRecyclerView(MainActivity activity) {
		return activity.recyclerView;
	}

	static Activity getHostActivity(MainActivity activity) {
		return activity.hostActivity;
	}

	/**
	 * Sets the fade guard directly; both fade methods start only while it is false.
	 */
	static void setCounterAnimating(MainActivity activity, boolean counterAnimating) {
		activity.counterAnimating = counterAnimating;
	}

	static void openProfileFromAuthor(MainActivity activity, String userId) {
		activity.openProfile(userId);
	}

	static void refreshFromButton(MainActivity activity) {
		activity.refreshFeed();
	}

	static void fadeInCounter(MainActivity activity) {
		activity.fadeInNewPostsCounter();
	}

	static void openPostDetailsFromView(MainActivity activity, Post post, View view) {
		activity.openPostDetails(post, view);
	}

	static String getLogTag() {
		return TAG;
	}
}
