/*
 * Compiles a FilterGroup tree into one Predicate over PictureEntry. Each condition's predicate and
 * each subgroup, compiled recursively, are collected into one list. The list is then joined with
 * AND when the group type is 0, and with OR otherwise.
 */
package app.filter;

import app.picture.PictureEntry;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Predicate;

public class FilterCompiler {
    public Predicate<PictureEntry> compileGroup(FilterGroup group) {
        Array<Predicate> predicates = new Array();

        for (FilterNode node: group.getConditions()) {
            predicates.add(node.toPredicate());
        }
        for (FilterGroup sub: group.getSubgroups()) {
            predicates.add(compileGroup(sub));
        }
        // Both loops stop at the first deciding predicate; an empty list gives true under AND and
        // false under OR.
        if (group.getType() == 0) {
            return (PictureEntry p) -> {
                for (Predicate predicate: predicates) {
                    if (! predicate.evaluate(p)) return false;
                }
                return true;
            };
        } else /* OR */ {
            return (PictureEntry p) -> {
                for (Predicate predicate: predicates) {
                    if (predicate.evaluate(p)) return true;
                }
                return false;
            };
        }
    }
}
