/*
 * One node of a filter tree: a match mode plus lists of conditions and nested groups, which
 * FilterCompiler walks through the getters to build a predicate.
 */
package app.filter;

import com.badlogic.gdx.utils.Array;

public class FilterGroup {
    // 0 requires every entry to match; any other type accepts a single match
    protected short type = 0;
    protected Array<FilterNode> conditions = new Array<>();
    protected Array<FilterGroup> subgroups = new Array<>();

    public FilterGroup(short type) {
        this.type = type;
    }

    public void addSubgroup(FilterGroup group) {
        this.subgroups.add(group);
    }

    public void addCondition(FilterNode condition) {
        this.conditions.add(condition);
    }

    public void addConditions(Array<FilterNode> conditions) {
        this.conditions.addAll(conditions);
    }

    /**
     * Returns the stored array itself, so changes made by callers alter this group.
     */
    public Array<FilterGroup> getSubgroups() {
        return subgroups;
    }

    public Array<FilterNode> getConditions() {
        return conditions;
    }

    public short getType() {
        return type;
    }

    /**
     * True only with no conditions and no subgroups; such a group compiles to accept-all when type
     * is 0 and reject-all otherwise.
     */
    public boolean isEmpty() {
        return conditions.size == 0 && subgroups.size == 0;
    }

    /**
     * Leaves type at its default of 0, the all-must-match mode.
     */
    public FilterGroup() {}
}
