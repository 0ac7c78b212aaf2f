/*
 * Implements BannerAd with an AppLovin MAX adaptive banner view. The constructor sizes the view to
 * the adaptive banner height, adds it to the container and starts loading. show and hide switch
 * the view's visibility and auto refresh, record the current placement and post a StringFlag event
 * carrying the placement and whether the banner is on. Each show call also recolors the container
 * according to the placement. The activity and container are held only weakly, so methods that
 * need them check that they are still present.
 */
package app.ads2;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.badlogic.gdx.Gdx;
import com.galratec.sandbox.R;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import app.attrs.AppServices;

import app.events.StringFlag;

import eventbus.EventBus;

public class MaxBannerAd implements BannerAd {
    private final MaxAdView adView;
    /**
     * Weak references keep the banner from holding the container and activity in memory after the
     * screen drops them. applyBackground therefore returns early once either one has been
     * collected.
     */
    private final WeakReference<ViewGroup> containerRef;
    private final WeakReference<Activity> activityRef;

    /**
     * Placements listed here get the themed background color behind the banner. All other
     * placements get white.
     */
    private final Set<String> colorPlacements = new HashSet<>();
    String placement; // Current show placement
    private int height = 100;

    public MaxBannerAd(Activity activity, String adUnitId, ViewGroup adContainer, MaxAdRevenueListener revenueTracker) {
        containerRef = new WeakReference<>(adContainer);
        activityRef = new WeakReference<>(activity);

        // The initial placement used for the first load and for any hide before a show changes it.
        placement = "DefaultBanner";
        colorPlacements.add("Coloring");
        colorPlacements.add("ColoredSuccessfully");

        // 1. Configure the ad view.
        MaxAdViewConfiguration adViewConfig = MaxAdViewConfiguration.builder()
                .setAdaptiveType(MaxAdViewConfiguration.AdaptiveType.ANCHORED)
                .build();

        adView = new MaxAdView(adUnitId, adViewConfig);
        adView.setPlacement(placement);
        adView.setRevenueListener(revenueTracker);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdLoaded(final MaxAd ad) {
                Log.d("gstMediation", "onAdLoaded: " + "Banner height: " + ad.getSize().getHeight());
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                Log.d("gstMediation", "onAdDisplayed");
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                Log.d("gstMediation", "onAdHidden");
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                Log.d("gstMediation", "onAdLoadFailed");
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                Log.d("gstMediation", "onAdDisplayFailed");
            }
        });

        adView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            Log.d("gstMediation", "Layout changed");
        });

        // The adaptive banner height comes in dp and is converted to pixels for the activity's
        // display. It replaces the default of 100 and is the value getHeight2 reports.
        height = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        adView.setLayoutParams(layoutParams);

        // Lets auto refresh be paused at once when hide() calls stopAutoRefresh.
        adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");

        // 2. Add the ad view to your view hierarchy.
        adContainer.addView(adView);

        // 3. Start loading the ad.
        adView.loadAd();
    }

    private void applyBackground(String placement) {
        Activity activity = activityRef.get();
        ViewGroup container = containerRef.get();
        if (activity == null || container == null) return;

        boolean shouldColor = colorPlacements.contains(placement);
        // The color is chosen by membership in colorPlacements. For example, "Coloring" gives
        // R.color.background, and "DefaultBanner" gives R.color.white.
        int bgColor = ContextCompat.getColor(activity, shouldColor ? R.color.background : R.color.white);
        container.setBackgroundColor(bgColor);
    }

    private boolean isAttached() {
        // The view counts as usable only while it still has a Context. hide, show and isVisible do
        // nothing to the view otherwise.
        return adView != null && adView.getContext() != null;
    }

    @Override
    public int getHeight2() {
        return height;
    }

    @Override
    public void destroy() {
        if (adView != null) adView.destroy();
    }

    @Override
    public String getPlacement() {
        return placement;
    }

    @Override
    public void hide() {
        if (isAttached()) {
            adView.stopAutoRefresh();
            adView.setVisibility(View.GONE);
            // The event carries the placement the banner was last shown under, not a new one.
            EventBus.post(new StringFlag(placement, false));
        }
        else {
            Gdx.app.log("gstMediation", "Cannot hide invalid banner");
        }
    }

    @Override
    public synchronized boolean isVisible() {
        if(isAttached()) {
            return adView.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    @Override
    public void show(String placement) {
        Log.d("gstMediation", "Banner Ad show( " + placement + " )");
        if(isAttached()) {
            // Placement, refresh restart, impression tracking and the on event happen only on a
            // hidden-to-visible change. Calling show again on a visible banner changes none of
            // them.
            if(!isVisible()) {
                Log.d("gstMediation", "Make banner visible on "+placement);
                this.placement = placement;
                adView.setPlacement(placement);
                adView.startAutoRefresh();
                AppServices.PictureRepository.onAdImpression("banner");
                EventBus.post(new StringFlag(placement, true));
            }
            else {
                Gdx.app.log("gstMediation", "Banner is visible ("+ isVisible() + ")");
            }
            // Runs in both branches, so the banner is raised above its siblings on every show
            // call.
            adView.setVisibility(android.view.View.VISIBLE);
            adView.bringToFront();
        }
        else {
            Log.d("gstMediation", "Banner not valid");
        }
        // Uses the argument, not the stored field, and runs even when the view is not attached.
        // The container color therefore follows the latest requested placement.
        applyBackground(placement);
    }
}
