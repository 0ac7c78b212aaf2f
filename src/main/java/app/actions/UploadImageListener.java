/*
 * Click handler that stores the given image path as the current file name, resets the resume ad
 * counter, logs the action and an analytics event, then calls the platform flush.
 */
package app.actions;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.attrs.AppServices;
import app.attrs.AppState;

public class UploadImageListener extends ClickListener {
    private final String imagePath;

    public UploadImageListener(String filePath) {
        this.imagePath = filePath;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        AppServices.logger.log("ACTION:Upload image");
        AppState.resetResumeAdCounter();
        AppState.setCurrentFileName(imagePath);
        AppServices.PictureRepository.logEvent("import_image_clicked");
        AppServices.platform.flush();
    }
}
