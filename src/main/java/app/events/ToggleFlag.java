/*
 * Immutable event payload carrying one boolean flag, read via getFlag().
 */
package app.events;

public class ToggleFlag {
    private final boolean flag;

    public ToggleFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
