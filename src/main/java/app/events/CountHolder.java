/*
 * Immutable event payload holding one int count, read back through getCount().
 */
package app.events;

public class CountHolder {
    private final int count;

    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
