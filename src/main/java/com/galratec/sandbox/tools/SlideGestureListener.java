/*
 * Drives horizontal page swiping for a CategoryBar whose pages are each one screen wide, so page n
 * sits at x = -n × screen width. pan() drags the bar when the direction fixed at gesture start is
 * horizontal and y is beyond the snap threshold; on the home page, a band between slideThreshold
 * and the snap threshold moves the home carousel instead. panStop() and fling() choose targetX.
 * updateAnimation(), which the owner must call each frame, eases the bar to that target and then
 * selects the category, and clampPosition keeps the bar inside its scroll range after each step.
 */
package com.galratec.sandbox.tools;

import app.attrs.AppServices;
import app.screens.CategoryBar;
import app.screens.HomeScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class SlideGestureListener implements GestureDetector.GestureListener {
    public static final String TAG = SlideGestureListener.class.getSimpleName();
    private final CategoryBar actor;
    private final ScrollPane scrollPane;
    private final Image image;
    private final int userPage;
    final private int newPage;
    private final float panDuration = 0.5F;
    private final float animDuration = 0.5F;
    private final Vector2 lastTouch = new Vector2();
    private final Vector2 startTouch = new Vector2();
    /**
     * Set by the owner; y values greater than this reach the carousel band, and values greater
     * than this plus getFlingMargin() on the home page reach page dragging.
     */
    public float slideThreshold;
    /**
     * The x of the page where the current drag began; it is updated only when an animation
     * completes.
     */
    float dragStartX = 0;
    float targetX = 0;
    boolean animating = false;
    float lastY = 0;
    float maxFlingDistance = Gdx.graphics.getWidth() * 3.4f;
    float minFlingVelocity = Gdx.graphics.getWidth() * 0.2f;
    Button checkedButton;
    private boolean enabled = true;
    private int finishPage = 0;
    private Direction direction = Direction.NONE;
    private float animStartX;
    private float animElapsed;

    public SlideGestureListener(CategoryBar actor, ScrollPane scrollPane, final Image image) {
        this.actor = actor;
        this.scrollPane = scrollPane;
        this.image = image;
        userPage = actor.indexOfCategory("User");
        newPage = actor.indexOfCategory("New");
        finishPage = actor.indexOfCategory("Finish");

        // Aligns the bar with the already selected category; the animation started here completes
        // after animDuration.
        scrollToPage(actor.getSelectedIndex());
    }

    private void clampPosition() {
        // Valid x runs from -(bar width - screen width) up to 0; for example, a bar width of 5400
        // and a screen of 1080 give -4320 to 0. If either the position or the target leaves this
        // range, the bar snaps to the bound and any animation stops.
        if (actor.getX() > 0 || targetX > 0) {
            actor.setX(0);
            targetX = actor.getX();
            setAnimating(false);
        } else if (actor.getX() < (actor.getWidth() - Gdx.graphics.getWidth()) * -1
                || targetX < (actor.getWidth() - Gdx.graphics.getWidth()) * -1) {
            actor.setX((actor.getWidth() - Gdx.graphics.getWidth()) * -1);
            targetX = actor.getX();
            setAnimating(false);
        }
    }

    private boolean isEdgeTouch() {
        // Only navigator version 2 defines edge zones: x below navigator.getSize(), or x above the
        // screen width minus navigator.getSlotCount().
        if (AppServices.navigator.getVersion() == 2) {
            int bottom = AppServices.navigator.getSlotCount();
            int top = AppServices.navigator.getSize();

            float floor = Gdx.graphics.getWidth() - bottom;

            return (lastTouch.x < top || lastTouch.x > floor);
        }
        return false;
    }

    private int getPageIndex(float page) {
        // The integer division truncates to the page the offset started in: with a width of 1080,
        // x = -1500 gives 1 and x = -2160 gives 2.
        return (int) (page * -1) / Gdx.graphics.getWidth();
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        lastTouch.set(x, y);
        return false;
    }

    @Override
    public boolean tap(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float first, float second) {
        return false;
    }

    private void detectDirection(float deltaX, float deltaY) {
        // The first pan delta fixes the direction for the whole gesture; panStop() resets it to NONE.
        if (direction == Direction.NONE) {
            if (Math.abs(deltaX) > Math.abs(deltaY))
                direction = Direction.HORIZONTAL;
            else
                direction = Direction.VERTICAL;
        }
    }

    private void updateCheckedButton() {
        // Runs only when the bar rests exactly on a page boundary and the menu mode is 0; the page
        // index doubles as the child index in the button Table of the scroll pane.
        if (actor.getX() % Gdx.graphics.getWidth() == 0 && AppServices.appState.getMenuMode() == 0) {
            int index = (int) (actor.getX() / Gdx.graphics.getWidth() * -1);

            Button button = (Button) ((Table) scrollPane.getActor()).getChildren().get(index);
            button.setChecked(true);
            checkedButton = button;
        }
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        // Returning false passes the pan on to other processors, which happens when disabled, when
        // the gesture is vertical, or when y is outside both bands.
        if (!enabled) return false;

        boolean ret = true;

        detectDirection(deltaX, deltaY);

        float snapThreshold = getSnapThreshold();
        if (y > snapThreshold) {
            Gdx.app.debug(TAG, String.format("PAN1 to [%f,%f]", actor.getX(), actor.getY()));
            if (direction == Direction.HORIZONTAL) {
                actor.setX(actor.getX() + deltaX);
                updateCheckedButton();
                Gdx.app.debug(TAG, String.format("PAN3 to [%f,%f]", actor.getX(), actor.getY()));
            } else {
                ret = false;
            }
        } else if (isHomeScreen() && y > slideThreshold) {
            // The cast relies on isHomeScreen(), which matches on the title "home".
            HomeScreen homeScreen = ((HomeScreen) actor.getCurrentCategory());
            homeScreen.updateCarousel(deltaX);
        } else {
            ret = false;
        }
        clampPosition();

        return ret;
    }

    public float getSnapThreshold() {
        float actualSlideThreshold = slideThreshold;
        // On the home page, the drag band starts a further 40% of a screen width past
        // slideThreshold, leaving room for the carousel band.
        if (isHomeScreen()) actualSlideThreshold += getFlingMargin();

        return actualSlideThreshold;
    }

    protected boolean isHomeScreen() {
        return "home".equals(actor.getCurrentCategory().getTitle());
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public boolean longPress(float first, float second) {
        return false;
    }

    @Override
    public void pinchStop() {

    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        if (!enabled) return false;
        boolean ret = false;
        // lastY is set by panStop(), so this tests where the drag was released.
        if (lastY > getSnapThreshold()) {
            // Edge flings are reported as handled without changing the target.
            if (isEdgeTouch()) {
                Gdx.app.log(TAG, String.format("Fling False"));
                return true;
            }
            // Requires a speed above 20% of the screen width per second and more horizontal than
            // vertical speed; slower flings leave panStop's target in place.
            if (Math.abs(velocityX) > minFlingVelocity && Math.abs(velocityX) > Math.abs(velocityY)) {
                ret = true;
                if (velocityX > 0) {
                    // The target is one page away from where the drag started, replacing any
                    // target set by panStop().
                    targetX = dragStartX + Gdx.graphics.getWidth();
                } else {
                    targetX = dragStartX - Gdx.graphics.getWidth();
                }
                // A fling that would land on the user page instead jumps immediately to the New
                // page, or to the Finish page when the menu mode is not 0. An interstitial and
                // auto-save are also posted to the render thread.
                if (getPageIndex(targetX) == userPage) {
                    Gdx.app.postRunnable(() -> {
                        AppServices.adManager.showInterstitial();
                        AppServices.navigator.setAutoSave(true);
                    });
                    if (AppServices.appState.getMenuMode() == 0) {
                        scrollToPage(newPage);
                    } else {
                        scrollToPage(finishPage);
                    }
                }
                // After a redirect, scrollToPage has already moved the bar, so this animation
                // starts and ends at the same x.
                setAnimating(true);
            }
            Gdx.app.debug(TAG, "FLING: " + velocityX);
            clampPosition();
        }
        return ret;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        if (!enabled) return false;
        // Resetting here lets the next gesture pick its own direction.
        direction = Direction.NONE;
        boolean ret = false;

        lastY = y;

        // The second condition also settles a bar left between pages by a drag that ended outside
        // the drag band, as long as no animation is running.
        if (y > getSnapThreshold() || (!isAnimating() && actor.getX() != targetX)) {
            // Less than half a screen from the start snaps back; otherwise the bar moves one page
            // in the drag direction. With a width of 1080, a start of -1080 and a release at
            // -1700, the offset is 620, so the target becomes -2160.
            if (Math.abs(dragStartX - actor.getX()) < Gdx.graphics.getWidth() * .5) {
                targetX = dragStartX;
            } else {
                if (dragStartX > actor.getX())
                    targetX = dragStartX - Gdx.graphics.getWidth();
                else
                    targetX = dragStartX + Gdx.graphics.getWidth();
                ret = true;
            }

            setAnimating(true);
            clampPosition();
            Gdx.app.debug(TAG, "PAN STOP");
        }
        if (isHomeScreen()) {
            HomeScreen homeScreen = ((HomeScreen) actor.getCurrentCategory());
            homeScreen.resetCarousel();
            // A release inside the carousel band counts as handled.
            if (y > slideThreshold && y < getSnapThreshold())
                ret = true;
        }
        return ret;
    }

    public void updateAnimation(float delta) {
        if (isAnimating()) {
            animElapsed += delta;
            // Progress follows sineOut over animDuration (0.5 s): after 0.25 s the factor is 0.5
            // and the bar has covered about 71% of the distance.
            float factor = animElapsed / animDuration;
            float progress = Interpolation.sineOut.apply(factor);
            if (factor >= 1) {
                actor.setX(targetX);
                setAnimating(false);
                dragStartX = targetX;
            } else actor.setX(animStartX + (targetX - animStartX) * progress);
            if (!isAnimating()) {
                Gdx.app.debug(TAG, String.format("Finish animation"));
                // Once finished, the page index is recomputed from the settled position and the
                // bar is realigned to that page's exact x, so it ends on a whole page even if
                // targetX was not one.
                int index = getPageIndex(dragStartX);
                actor.selectCategory(index);
                actor.setX(Gdx.graphics.getWidth() * index * -1);
                targetX = actor.getX();
            }
            updateCheckedButton();
        }

    }

    /**
     * Synchronized so the flag is read under the same lock that setAnimating uses to write it and
     * the start values.
     */
    public synchronized boolean isAnimating() {
        return animating;
    }

    public synchronized void setAnimating(boolean animating) {
        // Only starting records the start x; both starting and stopping reset the elapsed time.
        this.animating = animating;
        if (animating)
            animStartX = actor.getX();
        animElapsed = 0;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void scrollToPage(int page) {
        actor.selectCategory(page);
        // Jumps straight to the page instead of sliding; the animation then holds the bar still
        // for animDuration before it finishes, selects the category and refreshes the checked
        // button.
        actor.setX(Gdx.graphics.getWidth() * page * -1);
        targetX = actor.getX();
        setAnimating(true);
    }

    protected float getFlingMargin() {
        return Gdx.graphics.getWidth() * .4f;
    }

    public void setStartTouch(float x, float y) {
        startTouch.set(x, y);
    }

    private enum Direction {
        NONE, VERTICAL, HORIZONTAL
    }
}
