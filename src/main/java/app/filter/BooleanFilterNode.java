/*
 * Base for filter nodes that test a true/false property of a PictureEntry against expected; its
 * greater, less and in-list predicates reject every entry unless a subclass overrides them.
 */
package app.filter;

import app.picture.PictureEntry;

import com.badlogic.gdx.utils.Predicate;

public abstract class BooleanFilterNode extends FilterNode {
    boolean expected;
    public BooleanFilterNode(int kind, boolean value) {
        super(kind);
        expected = value;
    }

    protected Predicate<PictureEntry> greaterPredicate() {
        return x -> false;
    }

    protected Predicate<PictureEntry> lessPredicate() {
        return x -> false;
    }

    protected Predicate<PictureEntry> inListPredicate() {
        return x -> false;
    }
}
