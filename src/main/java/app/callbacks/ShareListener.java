/*
 * Single-method callback contract for a share action; BackListener extends it.
 */
package app.callbacks;

public interface ShareListener {
    void onShare();

}
