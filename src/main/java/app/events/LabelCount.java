/*
 * Stores a label and an int count, both set once in the constructor.
 */
package app.events;

public class LabelCount {
    private String label;
    private int count;

    public LabelCount(String label, int count) {
        this.label = label;
        this.count = count;
    }
}
