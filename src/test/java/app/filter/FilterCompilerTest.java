/*
 * Checks how filter nodes become predicates over PictureEntry. Single filters are turned into a
 * Predicate by toPredicate, and FilterGroup trees are combined by FilterCompiler.compileGroup. The
 * picture helper sets only type, lastUsed and locked, so each test controls exactly the values the
 * filters compare.
 */
package app.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.picture.PictureEntry;

import com.badlogic.gdx.utils.Predicate;

import org.junit.Test;

public class FilterCompilerTest {
    private static PictureEntry picture(int type, long lastUsed, boolean locked) {
        PictureEntry p = new PictureEntry("p" + type);
        p.setType((byte) type);
        p.setLastUsed(lastUsed);
        p.setLocked(locked);
        return p;
    }

    private static boolean matches(FilterNode node, PictureEntry p) {
        return node.toPredicate().evaluate(p);
    }

    @Test
    public void eachComparisonKind() {
        // With a picture value of 3, the pairs show kind 0 as equals, kind 1 as greater than, kind
        // 2 as less than and kind 5 as not equal; for example, CountFilter(2, 4) holds since 3 <
        // 4, while CountFilter(2, 3) fails.
        PictureEntry p = picture(3, 100, true);
        assertTrue(matches(new CountFilter(0, 3), p));
        assertFalse(matches(new CountFilter(0, 4), p));
        assertTrue(matches(new CountFilter(1, 2), p));
        assertFalse(matches(new CountFilter(1, 3), p));
        assertTrue(matches(new CountFilter(2, 4), p));
        assertFalse(matches(new CountFilter(2, 3), p));
        assertTrue(matches(new CountFilter(5, 4), p));
        assertFalse(matches(new CountFilter(5, 3), p));
        // The array form matches when the value is one of the listed values, so an empty list
        // matches nothing.
        assertTrue(matches(new CountFilter(new int[] {1, 3}), p));
        assertFalse(matches(new CountFilter(new int[] {}), p));
        assertTrue(matches(new PixelLimitFilter(1, 99), p));
        // Locked filters use the same kinds: kind 0 with true is equals true, and kind 5 with
        // false is not equal to false.
        assertTrue(matches(new LockedFilter(0, true), p));
        assertTrue(matches(new LockedFilter(5, false), p));
        // booleans have no order
        assertFalse(matches(new LockedFilter(1, false), p));
    }

    @Test
    public void unknownKindMatchesNothing() {
        PictureEntry p = picture(3, 100, false);
        // Kinds 3 and 9 are outside the comparison set, so the predicate is false even where 3
        // would equal the type.
        assertFalse(matches(new CountFilter(3, 3), p));
        assertFalse(matches(new CountFilter(9, 3), p));
    }

    @Test
    public void andAndOrGroups() {
        // A group built with no argument joins its members with AND, one built with 1 joins them
        // with OR, and a subgroup counts as one more member.
        FilterGroup and = new FilterGroup();
        and.addCondition(new CountFilter(0, 3));
        and.addCondition(new LockedFilter(0, false));
        FilterGroup or = new FilterGroup((short) 1);
        or.addCondition(new CountFilter(0, 7));
        or.addSubgroup(and);

        Predicate<PictureEntry> andPredicate = new FilterCompiler().compileGroup(and);
        Predicate<PictureEntry> orPredicate = new FilterCompiler().compileGroup(or);

        // A type-3 unlocked picture passes both AND conditions. It passes the OR group through the
        // subgroup although its type is not 7, while a locked type-3 picture fails both.
        assertTrue(andPredicate.evaluate(picture(3, 0, false)));
        assertFalse(andPredicate.evaluate(picture(3, 0, true)));
        assertTrue(orPredicate.evaluate(picture(7, 0, true)));
        assertTrue(orPredicate.evaluate(picture(3, 0, false)));
        assertFalse(orPredicate.evaluate(picture(3, 0, true)));
        // An empty AND group accepts every picture and an empty OR group accepts none, the
        // identities of the two operations.
        assertTrue(new FilterCompiler().compileGroup(new FilterGroup()).evaluate(picture(1, 0, false)));
        assertFalse(new FilterCompiler().compileGroup(new FilterGroup((short) 1)).evaluate(picture(1, 0, false)));
    }
}
