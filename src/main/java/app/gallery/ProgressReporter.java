/*
 * Each reportProgress call passes the wrapped MapController's map id and completed count to the
 * picture repository's level score tracking.
 */
package app.gallery;

import app.attrs.AppServices;
import app.module.MapController;

public class ProgressReporter {
    private final MapController progress;

    public ProgressReporter(MapController progress) {
        this.progress = progress;
    }

    public void reportProgress() {
        AppServices.PictureRepository.trackLevelScore(progress.getMapId(), progress.countCompleted());

    }
}
