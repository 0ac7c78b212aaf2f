/*
 * Immutable event payload holding one String title, returned by getTitle().
 */
package app.events;

public class TitleHolder {
    private final String title;

    public TitleHolder(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
