/*
 * Shows a list of pages one at a time over a dimmed full-size background, with a row of circle
 * buttons marking the current page. Pages and the indicator row are children placed by position
 * layouts relative to the pager's size. Swipes and taps call move, which picks the next index,
 * slides the outgoing and incoming pages sideways together and updates the indicator. The
 * animating flag blocks further moves until the incoming page's onShown runs. Moving forward past
 * the last page without wrapping runs the finish callback.
 */
package paging;

import app.attrs.AppGame;
import app.ui.buttons.ButtonRow;
import app.ui.buttons.CircleButtonFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.galratec.sandbox.Utils.TintedDrawable;

import java.util.concurrent.atomic.AtomicBoolean;

import layout.LayoutBounds;
import layout.LayoutGroup;
import layout.PositionLayout;
import layout.SizeLayout;

public class Pager extends LayoutGroup {

    protected final Array pages = new Array();
    protected final Runnable onFinished;
    /**
     * True from the start of a transition until onShown; moves made meanwhile are dropped.
     */
    protected AtomicBoolean animating = new AtomicBoolean();
    protected ButtonRow indicator;
    /**
     * pageLayout places the indicator row centered at half the width, 8% up, 30% wide;
     * indicatorLayout gives each page 5% to 95% of the width and 15% to 95% of the height.
     */
    protected LayoutBounds pageLayout = new LayoutBounds(0.5f, 0.08f, 0.3f, 0.02f),
            indicatorLayout = new LayoutBounds(0.05f, 0.15f, 0.9f, 0.8f);
    private final int initialIndex = 0;
    /**
     * -1 means no page has been shown yet, so the first next() goes to index 0 with no outgoing
     * page.
     */
    private int currentIndex = -1;
    private final TextureAtlas atlas;

    public Pager(Array pageList, Runnable onFinished) {
        this.atlas = AppGame.getCurrentSession().getSkin().getAtlas();
        setTouchable(Touchable.enabled);
        pages.addAll(pageList);
        this.onFinished = onFinished;
        addSwipeListener();
        // Requires the session skin's atlas, which the background reads.
        init();
    }

    private void init() {
        // background
        addBackground();
        addIndicator();
        
        // Pages start hidden and stay so until showPage; each gets a layout so showPage can place
        // it.
        for (Object o : pages) {
            Page page = (Page) o;
            page.getActor().setVisible(false);
            addLayoutActor(page.getActor(), new PositionLayout(page.getActor(), indicatorLayout));
        }

        // From -1 this selects page 0 and shows it without sliding.
        next();

        // Sizing to the screen changes the group's size, which runs every layout through
        // sizeChanged.
        setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    private void updateIndicator() {
        indicator.checkButton(currentIndex);
    }

    protected void onShown() {
        Page page = (Page) pages.get(currentIndex);
        if (page != null)
            page.onShown();
        // Clearing the flag lets the next swipe or tap start a new move.
        animating.set(false);
    }

    protected void addBackground() {
        TintedDrawable d = new TintedDrawable(atlas.findRegion("btnq"));
        d.setTint(new Color(0f, 0f, 0f, 0.8f));
        Image img = new Image(d);
        addLayoutActor(img, new SizeLayout(img)
                .setWidth(Value.percentWidth(1))
                .setHeight(Value.percentHeight(1)));
    }

    protected void addIndicator() {
        indicator = new ButtonRow(new CircleButtonFactory());
        indicator.setButtonCount(pages.size);
        addLayoutActor(indicator, new PositionLayout(indicator, pageLayout).setAlignment(Align.center));
    }

    public void next() {
        move(true, true);
    }

    public void move(boolean forward, boolean wrap) {
        // Going back from index 0 is clamped to 0, which equals the current index, so nothing
        // happens.
        int next = Math.max(currentIndex + (forward ? 1 : -1), 0);

        // Example with 3 pages at index 2: a tap or forward fling calls onFinished, while next()
        // wraps to page 0.
        if (next >= pages.size) {
            if (!wrap) {
                onFinished.run();
                return;
            }
            else next = 0;
        }
        // currentIndex and the indicator change at once, before the slide ends.
        if (next != currentIndex && animating.compareAndSet(false, true)) {
            Page before = null;
            if (currentIndex >= 0)
                before = (Page) pages.get(currentIndex);
            currentIndex = next;

            animateTransition(before, (Page) pages.get(currentIndex), forward);

            updateIndicator();
        }
    }

    protected void addSwipeListener() {
        addListener(new ActorGestureListener() {
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                // A leftward fling (negative x velocity) moves forward; flings never wrap.
                boolean forward = velocityX < 0;
                move(forward, false);
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // A tap whose event a listener has already stopped does not advance the page.
                if (event.isStopped()) {
                    return;
                }
                move(true, false);

            }
        });
    }

    protected void showPage(Page page) {
        Actor next = page.getActor();
        // Every page got a layout in init, so the page is placed by its layout before it becomes
        // visible and is brought to the front.
        getLayout(next).onActor(this);
        next.setVisible(true);
        next.toFront();
    }

    protected void animateTransition(final Page before, final Page next, boolean forward) {
        // enable visibility
        showPage(next);

        // run actions
        if (before != null) {
            // Example: pager 800 wide, outgoing page at x 40 gives offsetRight 760; going forward
            // the new page starts at 800, and both move by -760 over 0.4 s, ending at -720 and 40.
            float currentX = before.getActor().getX();
            float offsetRight = this.getWidth() - currentX;
            if (forward) {
                next.getActor().setPosition(currentX + offsetRight, before.getActor().getY());
            } else {
                next.getActor().setPosition(currentX - offsetRight, before.getActor().getY());
            }
            // onHidden runs only after the outgoing page has slid out; the incoming page's onShown
            // clears the animating flag.
            before.getActor().addAction(Actions.sequence(
                    Actions.moveBy(forward ? -offsetRight : offsetRight, 0f, 0.4f, Interpolation.smoother),
                    Actions.run(() -> before.onHidden())
            ));
            next.getActor().addAction(Actions.sequence(
                    Actions.moveBy(forward ? -offsetRight : offsetRight, 0f, 0.4f, Interpolation.smoother),
                    Actions.run(this::onShown)
            ));
        } else {
            // initial page
            Gdx.app.postRunnable(this::onShown);
        }
    }
}
