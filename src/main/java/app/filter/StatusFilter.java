/*
 * Boolean filter on PictureEntry.isSelected(): kind 0 matches when it equals expected, kind 5 when
 * it differs; other kinds use the base's rejecting predicates.
 */
package app.filter;

import app.picture.PictureEntry;

import com.badlogic.gdx.utils.Predicate;

public class StatusFilter extends BooleanFilterNode {
    public StatusFilter(int type, boolean value) {
        super(type, value);
    }

    @Override
    protected Predicate<PictureEntry> equalsPredicate() {
        return p -> p.isSelected() == expected;
    }

    @Override
    protected Predicate<PictureEntry> notEqualsPredicate() {
        return p -> p.isSelected() != expected;
    }
}
