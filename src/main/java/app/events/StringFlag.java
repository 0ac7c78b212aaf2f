/*
 * Stores a String text and a boolean flag; only the flag has a getter.
 */
package app.events;

public class StringFlag {
    private String text;
    private boolean flag;

    public StringFlag(String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
