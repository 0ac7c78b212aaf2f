/*
 * Callback that receives a single boolean state when a toggle changes.
 */
package app.callback;

public interface ToggleListener {
   void onToggle(boolean state);
}
