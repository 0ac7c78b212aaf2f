/*
 * View lifecycle contract: init, start, show, hide, refresh, lock, clear and mark dirty, plus a
 * title and key lookup.
 */
package app.sdk;

public interface Reloadable {
    void refresh();

    void setLocked(boolean locked);

    void setVisible(boolean visible);

    void markDirty();

    void initView();

    void onHide();

    boolean hasEntry(String key);

    void onStart();

    void clear();

    void onShow();

    String getTitle();
}
