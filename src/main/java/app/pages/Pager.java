/*
 * A wrap-around carousel of pages with a row of dots. A track group holds only the current page
 * and its two neighbours, placed by centerEase, leftEase and rightEase. Pans move the track
 * sideways. On touch up, finishSwipe slides the track a full width in the pan's direction. Then
 * changePage moves the index, rebuilds the track around the new page, updates the dots and
 * releases the busy flag. While busy is set, drags and further swipes are ignored.
 */
package app.pages;

import app.ui.buttons.ButtonRow;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.concurrent.atomic.AtomicBoolean;

import layout.LayoutBounds;
import layout.LayoutGroup;
import layout.PositionLayout;

import paging.Page;

class Pager extends LayoutGroup {
    protected final Array<Page> pages = new Array<>();
    protected ButtonRow dots;
    /**
     * Set from the start of a finishSwipe animation until changePage runs at its end.
     */
    protected AtomicBoolean busy = new AtomicBoolean();
    final protected Runnable onSelect;
    protected LayoutBounds fastEase = new LayoutBounds(0.5f, 0.09f, 0.3f, 0.15f);
    protected LayoutBounds slowEase = new LayoutBounds(0, 0.22f, 1f, 0.74f);
    protected LayoutBounds centerEase = new LayoutBounds(0, 0, 1f, 1f);
    /**
     * The neighbour bounds differ from centerEase only in their first value, 1 and -1.
     */
    protected LayoutBounds rightEase = new LayoutBounds(1f, 0f, 1f, 1f);
    protected LayoutBounds leftEase = new LayoutBounds(-1f, 0f, 1f, 1f);
    protected LayoutGroup track = new LayoutGroup();
    /**
     * Sign of the most recent pan delta: 1 for right, -1 for left, and 0 after a page change.
     */
    protected int swipeDirection = 0;
    protected AtomicBoolean animating = new AtomicBoolean(false);


    private int currentIndex = 0;


    public Pager(Array<? extends Page> _pages, Runnable onSelect) {
        setTouchable(Touchable.enabled);
        pages.addAll(_pages);
        this.onSelect = onSelect;
        addSwipeListener();
        buildLayout();
    }


    private void buildLayout() {
        // Add dots
        createDots();

        // Add Track
        addLayoutActor(track, new PositionLayout(track, slowEase));
        // Add visual
        for (Page page : pages) {
            // Every page gets onShown up front, so each PageGroup creates its actors before it is
            // first swiped into view.
            page.onShown();
        }
        // now compile views
        layoutPages();

    }

    private void layoutPages() {
        // Clearing first removes the three actors of the previous layout before the new trio is
        // added.
        track.clear();
        track.addLayoutActor(
                currentPage(),
                new PositionLayout(currentPage(), centerEase)
        );
        track.addLayoutActor(
                previousPage(),
                new PositionLayout(previousPage(), leftEase)
        );
        track.addLayoutActor(
                nextPage(),
                new PositionLayout(nextPage(), rightEase)
        );
    }

    private Actor currentPage() {
        return pages.get(currentIndex).getActor();
    }

    private Actor nextPage() {
        int delta = currentIndex + 1;
        // Indexes wrap: with 3 pages the next of 2 is 0, and the previous of 0 is 2.
        if (delta >= pages.size) {
            delta = 0;
        }
        return pages.get(delta).getActor();
    }

    private Actor previousPage() {
        int delta = currentIndex - 1;
        if (delta < 0) {
            delta = pages.size - 1;
        }
        return pages.get(delta).getActor();
    }

    private void updateDots() {
        dots.checkButton(currentIndex);
    }

    protected void createDots() {
        dots = new ButtonRow(new PageDotStyle());
        dots.setButtonCount(pages.size);
        addLayoutActor(dots, new PositionLayout(dots, fastEase).setAlignment(Align.center));
    }

    public void dragBy(float dx) {
        if (!busy.get()) {
            // The track stays within one pager width either way. A zero delta counts as leftward.
            final float nx = MathUtils.clamp(track.getX() + dx, -this.getWidth(), this.getWidth());
            this.swipeDirection = (dx > 0 ? 1 : -1);
            track.setX(nx);
        }
    }

    public void changePage(boolean right) {
        int delta = currentIndex + (right ? 1 : -1);
        if (delta >= pages.size) {
            delta = 0;
        } else if (delta < 0) {
            delta = pages.size - 1;
        }
        currentIndex = delta;
        // Snaps the track back to 0. After the relayout the new current page sits in the center
        // slot, so the page that just slid in stays in view.
        track.setX(0);
        layoutPages();
        updateDots();
        swipeDirection = 0;
        busy.set(false);
    }

    protected void addSwipeListener() {
        addListener(new ActorGestureListener() {
                        @Override
                        public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                            dragBy(deltaX);
                        }

                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            finishSwipe();
                        }
                    }
        );
    }


    public void finishSwipe() {
        // compareAndSet lets only one finish run at a time. A rightward pan slides the track right
        // and shows the previous page; a leftward pan shows the next one. Example: a left pan from
        // index 2 of 3 pages ends on index 0.
        if (busy.compareAndSet(false, true)) {
            if (swipeDirection > 0) {
                Pager sel = this;
                track.addAction(Actions.sequence(
                        Actions.moveTo(getWidth(), track.getY(), 0.3f),
                        Actions.run(()-> sel.changePage(false))
                ));
            } else if (swipeDirection < 0) {
                Pager sel = this;
                track.addAction(Actions.sequence(
                        Actions.moveTo(-getWidth(), track.getY(), 0.3f),
                        Actions.run(()-> sel.changePage(true))
                ));

            } else {
                // No swipe yet: nothing to animate, release the lock
                busy.set(false);
            }
        }
    }
}
