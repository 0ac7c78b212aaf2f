/*
 * Picture unlocked by reaching a target count, with a reward value, stored under type code 6.
 * Completion compares the current count with the target, and isDone is also true whenever the app
 * state is restricted.
 */
package app.picture;

import app.attrs.AppState;
import app.gallery.image.ImageSource;

public class PremiumPicture extends RemotePicture {
    protected int reward = 0;
    protected int attempts = 0;
    protected int current = 0;
    protected boolean unlocked = false;
    protected int target = 0;

    public PremiumPicture(ImageSource remote) {
        super(remote);
        this.setType((byte) 6);
    }

    /**
     * A restricted app state counts as done regardless of progress.
     */
    public boolean isDone() {
        return this.isComplete() || AppState.isRestricted();
    }

    public int getTarget() {
        return this.target;
    }

    public int getCurrent() {
        return this.current;
    }

    public int getReward() {
        return this.reward;
    }

    public boolean isUnlocked() {
        return this.unlocked;
    }

    /**
     * Current and target both start at 0, so a new instance counts as complete until withTarget
     * sets a positive target; with target 5 and current 3 it is not complete.
     */
    public boolean isComplete() {
        return this.current >= this.target;
    }

    public PremiumPicture withTarget(int target) {
        this.target = target;
        return this;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public PremiumPicture withUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
        return this;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }
}
