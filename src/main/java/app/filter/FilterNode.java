/*
 * Base for a single filter condition: kind selects which comparison toPredicate returns, and each
 * subclass supplies the five comparisons for its own property.
 */
package app.filter;

import app.picture.PictureEntry;

import com.badlogic.gdx.utils.Predicate;

public abstract class FilterNode {
    protected int kind;

    public FilterNode(int kind) {
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }


    /**
     * Kind 0 is equals, 1 greater, 2 less, 4 in-list and 5 not-equals; kind 3 or any other value
     * yields a predicate that rejects every entry.
     */
    public Predicate<PictureEntry> toPredicate() {
        switch (getKind()) {
            case 0: return equalsPredicate();
            case 1: return greaterPredicate();
            case 2: return lessPredicate();
            case 5: return notEqualsPredicate();
            case 4: return inListPredicate();
            default:
                return (Predicate) x -> false;
        }
    }

    protected abstract Predicate<PictureEntry> equalsPredicate();
    protected abstract Predicate<PictureEntry> notEqualsPredicate();
    protected abstract Predicate<PictureEntry> greaterPredicate();
    protected abstract Predicate<PictureEntry> lessPredicate();
    protected abstract Predicate<PictureEntry> inListPredicate();
}
