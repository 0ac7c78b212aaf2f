/*
 * View with a close method and Runnable listeners registered for closing.
 */
package app.sdk;

public interface DismissableView {
    void close();

    void addOnCloseListener(Runnable listener);
}
