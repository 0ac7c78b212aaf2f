package app.filter;

import app.picture.PictureEntry;

import com.badlogic.gdx.utils.Predicate;

/**
 * Compares isLocked() with expected. Kind 0 with false matches the same pictures as kind 5 with
 * true.
 */
public class LockedFilter extends BooleanFilterNode {
    public LockedFilter(int type, boolean value) {
        super(type, value);
    }

    @Override
    protected Predicate<PictureEntry> equalsPredicate() {
        return p -> p.isLocked() == expected;
    }

    @Override
    protected Predicate<PictureEntry> notEqualsPredicate() {
        return p -> p.isLocked() != expected;
    }
}
