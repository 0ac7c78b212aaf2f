/*
 * Callback contract for raw key codes, such as Input.Keys.BACK.
 */
package app.flow;

public interface KeyEventListener {
    void onKey(int keyCode);
}
