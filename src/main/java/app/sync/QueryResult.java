/*
 * Holds lists of missing and present entries together with an untyped data object; the lists are
 * stored and returned by reference, not copied.
 */
package app.sync;

import java.util.List;

public class QueryResult {
    private final List missing;
    private final List present;
    private final Object data;

    public QueryResult(List missing, List present, Object data) {
        this.missing = missing;
        this.present = present;
        this.data = data;
    }

    public List getMissing() {
        return this.missing;
    }

    public List getPresent() {
        return this.present;
    }

    public Object getData() {
        return this.data;
    }
}
