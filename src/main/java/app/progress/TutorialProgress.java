/*
 * Reads the last coloured picture's id once in the constructor and looks up its entry, so later
 * changes need a new instance.
 */
package app.progress;

import app.attrs.AppGame;
import app.attrs.AppState;
import app.picture.PictureEntry;

/**
 * Where the player stands with colouring, read once when made: the last coloured picture, if any,
 * as stored, so that it outlives a restart.
 */
public class TutorialProgress {

    private final PictureEntry last;

    public TutorialProgress() {
        // The stored preference wins; AppState.getLastColored() is used only when that key was
        // never stored.
        String id = AppGame.getInstance().getPrefs().getString("lastColored", AppState.getLastColored());
        last = id != null ? AppGame.getInstance().getServiceConfig().getEntry(id) : null;
    }

    public boolean isNotStarted() {
        return last == null;
    }

    public boolean isLastCompleted() {
        return last != null && last.isFeatured();
    }

    /**
     * The picture to go on with; null when none was coloured yet.
     */
    public PictureEntry getStartPicture() {
        return last;
    }
}
