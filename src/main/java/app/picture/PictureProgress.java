/*
 * Mutable progress record for a picture: stage, completion, fraction done, a message, speed and a
 * failure flag. A new instance starts at stage 3 with a fraction of 0, which
 * PictureEntry.isJustStarted treats as just started.
 */
package app.picture;

public class PictureProgress {
    protected int stage = 3;
    protected boolean complete = false;
    protected float fraction = 0.0F;
    protected String message = "";
    /**
     * Stored only; no getter reads it back.
     */
    protected float speed = 0.0F;
    protected boolean failed = false;

    public int getStage() {
        return this.stage;
    }

    public String getMessage() {
        return this.message;
    }

    public float getFraction() {
        return this.fraction;
    }

    public boolean isComplete() {
        return this.complete;
    }

    public boolean isFailed() {
        return this.failed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
    }
}
