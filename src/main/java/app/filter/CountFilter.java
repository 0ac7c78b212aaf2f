/*
 * Integer filter that compares PictureEntry.getType() with operand for equals, greater, less and
 * not-equals, and with each element of values for the in-list kind.
 */
package app.filter;

import app.picture.PictureEntry;

import com.badlogic.gdx.utils.Predicate;

public class CountFilter extends IntOperandNode{
    public CountFilter(int type, int operand) {
        super(type, operand);
    }

    @Override
    protected Predicate<PictureEntry> equalsPredicate() {
        return p -> p.getType() == operand;
    }

    @Override
    protected Predicate<PictureEntry> greaterPredicate() {
        return p -> p.getType() > operand;
    }

    @Override
    protected Predicate<PictureEntry> inListPredicate() {
        // Scans values linearly and stops at the first equal element; an empty array yields false.
        // toPredicate requests this only for kind 4, where both constructors fill values.
        return p -> {
            for (int value: values) {
                if (p.getType() == value) return true;
            }
            return false;
        };
    }

    @Override
    protected Predicate<PictureEntry> lessPredicate() {
        return p -> p.getType() < operand;
    }

    @Override
    protected Predicate<PictureEntry> notEqualsPredicate() {
        return p -> p.getType() != operand;
    }

    /**
     * Builds an in-list node (kind 4) that matches any of the given values.
     */
    public CountFilter(int[] values) {
        super(values);
    }
}
