/*
 * A page that shows picture actors for all but its last entry and puts a white bubble in the last
 * slot.
 */
package app.pages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

import app.picture.PictureEntry;
import app.sdk.DataStore;
import com.galratec.sandbox.actors.BubbleBackground;
import app.ui.PictureActor;

class FinalPageGroup extends PageGroup {

    public FinalPageGroup(DataStore context, Array<PictureEntry> cards) {
        super(context, cards);
    }

    @Override
    protected void addCards() {
        if (cards.size > 0) {
            // The last slot holds a BubbleBackground instead of a picture
            for (int i = 0; i < cards.size-1; i++) {
                final PictureActor card = new PictureActor(0, this.context, cards.get(i));
                addActor(card);
                this.pages.add(card);
            }
            // The bubble starts as a square 30% of the screen width wide. PageGroup.sizeChanged
            // then resizes it like any card. The slot count comes from cards.size, so 3 entries
            // still give 3 slots: 2 pictures and the bubble.
            BubbleBackground bb = new BubbleBackground(Gdx.graphics.getWidth() * 0.3f, Gdx.graphics.getWidth() * 0.3f, Color.WHITE);
            addActor(bb);
            this.pages.add(bb);
        }
    }
}
