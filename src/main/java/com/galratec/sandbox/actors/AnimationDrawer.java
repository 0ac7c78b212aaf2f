/*
 * Plays back a picture's recorded tile history as a progressive reveal. A fixed full-image texture
 * is drawn under an overlay texture, and the overlay is re-uploaded from a shared pixmap as tiles
 * are painted into it. act turns elapsed time into steps, and each step calls drawNextTile, which
 * paints up to stepLimit snapshots and goes back to an empty overlay through clearPixmap near the
 * end of the history. revealUpTo jumps straight to a given history index, and an optional
 * FrameListener is told each index reached so a timeline can follow.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.TileSnapshot;

import app.attrs.AppGame;
import app.attrs.AppState;

public class AnimationDrawer extends Actor implements Disposable {
    private final String className = AnimationDrawer.class.getSimpleName();
    Pixmap pixmap;
    Texture texture;
    Texture overlayTexture;
    ADescriptor descriptor;
    /**
     * Seconds per animation step; act fires at most one drawNextTile per call, however many
     * intervals have passed.
     */
    float stepInterval = 0.05f;
    /**
     * Maximum number of tiles drawn per step.
     */
    float stepLimit = 1f;
    /**
     * The stepLimit given at construction, restored by clearPixmap once a low-version descriptor
     * has switched to drawing whole groups.
     */
    float initialStepLimit = 1f;
    /**
     * Step index last handled by act; a new step is drawn only when floor(elapsed / stepInterval)
     * differs from it.
     */
    int lastStep = 0;
    /**
     * Edge in pixels of one tile in the pixmap.
     */
    int tileSize;
    /**
     * Elapsed time since the animation started.
     */
    float elapsed = 0;
    /**
     * Number of history entries already revealed.
     */
    int revealedCount = 0;
    /**
     * Starts as the descriptor version; a value of 2 or less means tile-by-tile stepping, and
     * drawNextTile raises it to 3 to switch to group stepping.
     */
    int tileCount;
    private final TextureRegion background;
    private boolean paused = false;
    private TimelineControl.FrameListener listener;

    public AnimationDrawer(ADescriptor descriptor) {
        // Uses AppState.edgeThreshold as the step interval and the descriptor scale as the
        // per-step tile limit.
        this(descriptor, AppState.edgeThreshold,  descriptor.getScale());

    }

    public AnimationDrawer(ADescriptor descriptor, float stepInterval, float stepLimit) {
        this.descriptor = descriptor;
        this.tileCount = descriptor.getVersion();
        this.pixmap = descriptor.getFullPixmap();
        this.background = AppGame.getCurrentSession().getSkin().getRegion("btn");
        // Both textures start as copies of the full picture; texture keeps that image while
        // overlayTexture is later cleared and repainted.
        texture = new Texture(pixmap);
        overlayTexture = new Texture(pixmap);
        this.tileSize = descriptor.getPreviewSize();
        this.stepInterval = stepInterval;
        this.initialStepLimit = stepLimit;
        // Versions above 2 use the history size as the limit, so a step ends only at a snapshot
        // with state -1 or at the end of the history.
        if (tileCount <= 2) {
            this.stepLimit = stepLimit;
        } else {
            this.stepLimit = descriptor.getHistory().size;
        }
    }

    /**
     * Paints the snapshots for one step. It stops after stepLimit painted tiles, or at a snapshot
     * with state -1, which ends the step without painting, or when the history is nearly
     * exhausted, which clears the overlay and restarts.
     */
    private void drawNextTile() {
        int tilesDrawn = 0;
        while (tilesDrawn < stepLimit) {
            revealedCount++;
            // The last history entry is never painted here; with 10 entries, reaching index 9
            // triggers the restart.
            if (revealedCount >= descriptor.getHistory().size - 1) {
                clearPixmap();
                return;
            }
            if (listener != null) listener.onFrame(revealedCount);
            TileSnapshot snapshot = (TileSnapshot) descriptor.getHistory().get(revealedCount);
            if (snapshot.getState() != -1) {
                Tile.STATE state = Tile.STATE.fromCode(snapshot.getState());
                this.pixmap.setColor(Tile.colorFor(state, snapshot.getDetail(), descriptor));
                // Pixmap rows run top-down while snapshot y runs bottom-up, so the row is flipped:
                // with a height of 10 and y 0, the tile lands at row 9, pixel 9 * tileSize.
                this.pixmap.fillRectangle(
                        snapshot.getX() * tileSize,
                        (int) ((descriptor.getSettings().getHeight() - 1 - snapshot.getY()) * tileSize),
                        tileSize, tileSize);
                tilesDrawn++;
            } else {
                // A separator in tile-by-tile mode switches to group mode, so later steps paint
                // everything up to the next separator.
                if (tileCount <= 2) {
                    tileCount = 3;
                    stepLimit = descriptor.getHistory().size;
                }
                break;
            }
        }
        // Uploads the edited pixmap so the changes appear on screen.
        overlayTexture.draw(this.pixmap, 0, 0);
    }

    /**
     * Empties the overlay, rewinds to the start and reports frame 0; a low-version descriptor also
     * returns to tile-by-tile stepping.
     */
    private void clearPixmap() {
        this.pixmap.setColor(0f, 0f, 0f, 0f);
        this.pixmap.fill();
        overlayTexture.draw(this.pixmap, 0, 0);
        this.revealedCount = 0;
        if (listener != null) listener.onFrame(0);


        if (descriptor.getVersion() <= 2) {
            if (tileCount > 2) {
                tileCount = descriptor.getVersion();
                stepLimit = initialStepLimit;
            }
        }
    }

    @Override
    public void act(float delta) {
        if (!paused) {
            elapsed += delta;
            // Example: a stepInterval of 0.05 and an elapsed time of 0.12 give step 2.
            int currentStep = (int) Math.floor(elapsed / stepInterval);
            if (currentStep != lastStep) {
                drawNextTile();
                lastStep = currentStep;
            }
        }
    }

    public int skipEmptyTiles(int target) {
        int skipTo = target;
        while (skipTo < descriptor.getHistory().size && ((TileSnapshot) descriptor.getHistory().get(skipTo)).getState() == -1) {
            skipTo++;
        }

        return target;
    }

    @Override
    public void dispose() {
        texture.dispose();
        overlayTexture.dispose();
        pixmap.dispose();
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Tint is reset to white and parentAlpha is not applied, so all three layers draw opaque
        // over the same bounds.
        batch.setColor(Color.WHITE);
        batch.draw(background,getX(),getY(),getWidth(),getHeight());
        batch.draw(texture, getX(), getY(), getWidth(), getHeight());
        batch.draw(overlayTexture, getX(), getY(), getWidth(), getHeight());
    }

    /**
     * Rebuilds the overlay to show the history entries before target. Moving back clears the
     * overlay and repaints from index 0; moving forward paints only the entries from revealedCount
     * on.
     */
    public void revealUpTo(int target) {
        target = skipEmptyTiles(target);
        int from;
        if (target <= revealedCount) {
            if (target < revealedCount) {
                this.pixmap.setColor(0f, 0f, 0f, 0f);
                this.pixmap.fill();
                overlayTexture.draw(this.pixmap, 0, 0);
            }
            from = 0;
        } else {
            from = revealedCount; // pixmap already holds revealedCount tiles
        }
        for (int i = from; i < target; i++) {
            TileSnapshot snapshot = (TileSnapshot) descriptor.getHistory().get(i);
            if (snapshot.getState() != -1) {
                Tile.STATE state = Tile.STATE.fromCode(snapshot.getState());
                this.pixmap.setColor(Tile.colorFor(state, snapshot.getDetail(), descriptor));
                this.pixmap.fillRectangle(
                        snapshot.getX() * tileSize,
                        (int) ((descriptor.getSettings().getHeight() - 1 - snapshot.getY()) * tileSize),
                        tileSize, tileSize);
            }
        }
        overlayTexture.draw(this.pixmap, 0, 0);
        // Later steps of drawNextTile continue from this index.
        this.revealedCount = target;
    }

    public void setListener(TimelineControl.FrameListener listener) {
        this.listener = listener;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
