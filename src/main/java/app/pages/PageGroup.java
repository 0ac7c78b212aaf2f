/*
 * A pager page that lays out its picture entries in one evenly spaced row. The actors are created
 * on the first onShown and repositioned whenever the size changes.
 */
package app.pages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import app.picture.PictureEntry;
import app.sdk.DataStore;
import app.ui.PictureActor;

import layout.LayoutGroup;

import paging.Page;

class PageGroup extends LayoutGroup  implements Page{
    final protected Array<PictureEntry> cards;
    final protected Array<Actor> pages = new Array<>();
    final protected DataStore context;

    public PageGroup(DataStore _context, Array<PictureEntry> cards) {
        this.context = _context;
        this.cards = cards;
    }


    @Override
    public void onShown() {
        // This guard makes onShown repeatable: cards are added only while no actors exist yet.
        if (pages.size == 0) {
            addCards();
        }
    }

    protected void addCards() {
        if (cards.size > 0) {
            for (int i = 0; i < cards.size; i++) {
                final PictureActor card = new PictureActor(0, context, cards.get(i));
                addActor(card);
                pages.add(card);
            }
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Each slot is square, with side min(width*0.95/n, height), and n+1 equal gaps fill the
        // rest. Example: width 1000, height 400 and n = 3 give side 316.7 and gap 12.5. The
        // centers fall at x 170.8, 500 and 829.2, all at y 200; the final argument 1 is
        // Align.center.
        float otkas = (1.0f / (float) this.cards.size) * 0.95f;
        final float cs =  Math.min(getWidth() * otkas   , getHeight());
        for (int i = 0; i < pages.size; i++) {
            final Actor child = (Actor) pages.get(i);
            child.setSize(cs, cs);
            float calcSpace = (this.getWidth() - ((float)this.cards.size * cs)) / ((float)this.cards.size + 1);
            child.setPosition(calcSpace + ((calcSpace + cs) * (float)i) + cs * 0.5f, this.getHeight() * 0.5f, 1);

        }
    }

    @Override
    public void onHidden() {

    }

    @Override
    public Actor getActor() {
        return this;
    }
}
