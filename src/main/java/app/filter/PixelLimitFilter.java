/*
 * Long filter comparing PictureEntry.getLastUsed() with operand for equals, greater, less and
 * not-equals, and with each element of values for the in-list kind.
 */
package app.filter;

import app.picture.PictureEntry;

import com.badlogic.gdx.utils.Predicate;

public class PixelLimitFilter extends LongOperandNode {
    public PixelLimitFilter(int type, long operand) {
        super(type, operand);
    }

    @Override
    protected Predicate<PictureEntry> equalsPredicate() {
        return p -> p.getLastUsed() == operand;
    }

    @Override
    protected Predicate<PictureEntry> greaterPredicate() {
        return p -> p.getLastUsed() > operand;
    }

    @Override
    protected Predicate<PictureEntry> inListPredicate() {
        // Reached only for kind 4, where the constructor stores a one-element array, so this
        // matches just that one value; it returns on the first equal element.
        return p -> {
            for (long value: values) {
                if (p.getLastUsed() == value) return true;
            }
            return false;
        };
    }

    @Override
    protected Predicate<PictureEntry> lessPredicate() {
        return p -> p.getLastUsed() < operand;
    }

    @Override
    protected Predicate<PictureEntry> notEqualsPredicate() {
        return p -> p.getLastUsed() != operand;
    }
}
