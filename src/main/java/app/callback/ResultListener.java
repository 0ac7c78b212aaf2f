/*
 * Callback that carries a single success flag as its only value.
 */
package app.callback;

public interface ResultListener {
   void onResult(boolean success);
}
