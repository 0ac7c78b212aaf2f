// Stand-in for androidx.recyclerview.widget.SimpleItemAnimator (androidx.recyclerview AAR, see
// RecyclerView, which draws no item animations): keeps the change-animation switch.
package androidx.recyclerview.widget;

public class SimpleItemAnimator extends RecyclerView.ItemAnimator {
    private boolean supportsChangeAnimations = true;

    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
        // Only stored; nothing reads it, while the real animator uses it to decide whether item
        // changes animate.
        this.supportsChangeAnimations = supportsChangeAnimations;
    }
}
