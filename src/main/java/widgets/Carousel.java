/*
 * Holds pages in a row and moves them together by a single offset. The offset is 0 at the first
 * page and minus the width times the index at each later one. update follows a drag without
 * changing the current page. reset rounds the offset to the nearest page and calls onHidden and
 * onShown only when the page changes.
 */
package widgets;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

import paging.Page;

/**
 * Pages side by side, one carousel wide each; update drags them by a pan delta and reset snaps to
 * the nearest page.
 */
public class Carousel extends Group {

    private final Array<Page> pages = new Array<>();
    private float offset;
    private int current;

    /**
     * The argument is an untyped Array whose elements must be Page; any other element throws
     * ClassCastException.
     */
    public Carousel(Array displays) {
        for (Object display : displays) {
            Page page = (Page) display;
            pages.add(page);
            addActor(page.getActor());
        }
        if (pages.size > 0) {
            pages.first().onShown();
        }
    }

    public void update(float delta) {
        // Clamped so a drag cannot go past the first or last page: with 3 pages of width 400, the
        // offset stays between -800 and 0.
        offset = MathUtils.clamp(offset + delta, -(pages.size - 1) * getWidth(), 0);
        layoutPages();
    }

    public void reset() {
        if (pages.size == 0 || getWidth() <= 0) return;
        // Example: width 400 and offset -620 give 1.55, which rounds to 2, so the view snaps to
        // offset -800 and page 2 becomes current.
        int index = MathUtils.clamp(Math.round(-offset / getWidth()), 0, pages.size - 1);
        offset = -index * getWidth();
        layoutPages();
        if (index != current) {
            pages.get(current).onHidden();
            pages.get(index).onShown();
            current = index;
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // A resize keeps the current page in view by recomputing the offset from the page index
        // rather than keeping the old pixel value.
        offset = -current * getWidth();
        layoutPages();
    }

    private void layoutPages() {
        for (int i = 0; i < pages.size; i++) {
            Actor actor = pages.get(i).getActor();
            actor.setBounds(i * getWidth() + offset, 0, getWidth(), getHeight());
            // Only pages that overlap the carousel are drawn.
            actor.setVisible(Math.abs(actor.getX()) < getWidth());
        }
    }
}
