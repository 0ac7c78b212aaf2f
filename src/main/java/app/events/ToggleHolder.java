/*
 * Immutable wrapper around one boolean flag set at construction and returned by getFlag().
 */
package app.events;

public class ToggleHolder {
    private final boolean flag;

    public ToggleHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
