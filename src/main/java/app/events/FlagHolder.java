/*
 * Immutable event payload holding one boolean flag, read via getFlag().
 */
package app.events;

public class FlagHolder {
    private final boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
