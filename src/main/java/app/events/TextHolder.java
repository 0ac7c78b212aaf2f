/*
 * Immutable holder for one String text set in the constructor.
 */
package app.events;

public class TextHolder {
    private final String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
