/*
 * Immutable event payload holding one String name, returned by getName().
 */
package app.events;

public class NameHolder {
    private final String name;

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
