/*
 * Boolean filter on PictureEntry.isFavorite(): kind 0 matches when it equals expected, kind 5 when
 * it differs; other kinds use the base's rejecting predicates.
 */
package app.filter;

import app.picture.PictureEntry;

import com.badlogic.gdx.utils.Predicate;

public class OptionFilter extends BooleanFilterNode {
    public OptionFilter(int type, boolean value) {
        super(type, value);
    }

    @Override
    protected Predicate<PictureEntry> equalsPredicate() {
        return p -> p.isFavorite() == expected;
    }

    @Override
    protected Predicate<PictureEntry> notEqualsPredicate() {
        return p -> p.isFavorite() != expected;
    }
}
