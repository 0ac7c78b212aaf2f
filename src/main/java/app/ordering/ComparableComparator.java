package app.ordering;

import java.util.Comparator;

/**
 * Orders any two Comparable values by their natural order. The values must be comparable with each
 * other, or compare throws ClassCastException.
 */
public class ComparableComparator implements Comparator {

    private static ComparableComparator INSTANCE = new ComparableComparator();

    private ComparableComparator() {
    }

    public int compareValues(Comparable left, Comparable right) {
        return left.compareTo(right);
    }

    /**
     * Gets a Comparator for the specified class.
     *
     * @param type This parameter is ignored as this Comparator can compare all classes.
     * @return A {@code Comparator} that can compare all classes.
     */
    public static ComparableComparator getInstance(Class type) {
        return INSTANCE;
    }

    @Override
    public int compare(Object o, Object o1) {
        // A non-Comparable argument fails here with ClassCastException, and a null left value
        // fails with NullPointerException in compareValues.
        return compareValues((Comparable) o, (Comparable) o1);
    }
}
