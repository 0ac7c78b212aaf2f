/*
 * Back-action callback that also inherits the share callback, so implementers provide both.
 */
package app.callbacks;

public interface BackListener extends ShareListener {
    void onBack();
}
