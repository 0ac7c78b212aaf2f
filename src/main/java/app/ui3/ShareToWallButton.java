/*
 * Fills its area with a wall-post button whose text depends on whether the drawing already has a
 * post id. A tap renders the drawing over a background of the current shadow color, saves it as
 * PNG to the default image file, and hands that file with the descriptor to the wall store:
 * readDescriptor when a post id exists, writeDescriptor otherwise, each logging its own event. The
 * descriptor must be a DrawingDescriptor, as both paths cast it.
 */
package app.ui3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.TimeUtils;
import com.galratec.sandbox.Utils.ImageFileStore;
import com.galratec.sandbox.actors.StyledButton;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Descriptors.DrawingDescriptor;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;

import layout.LayoutGroup;
import layout.TextFitLayout;

public class ShareToWallButton extends LayoutGroup {
    private final StyledButton wallButton;

    public ShareToWallButton(final ADescriptor descriptor) {
        wallButton = new StyledButton(getButtonText(descriptor), AppGame.getCurrentSession().getSkin(), "post_to_frame");
        addLayoutActor(wallButton, new TextFitLayout(wallButton).setWidth(Value.percentWidth(1)).setHeight(Value.percentHeight(1)));
        wallButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                FileHandle tempFile = prepareImageFile(ShareToWallButton.this, descriptor);
                if (isUpdate(descriptor)) {
                    AppServices.wallStore.readDescriptor(tempFile, (DrawingDescriptor) descriptor);
                    AppServices.PictureRepository.logEvent("shared_update_to_wall");
                } else {
                    AppServices.wallStore.writeDescriptor(tempFile, (DrawingDescriptor) descriptor);
                    AppServices.PictureRepository.logEvent("shared_new_to_wall");
                }
            }
        });
    }

    static FileHandle prepareImageFile(ShareToWallButton shareToWallButton, ADescriptor descriptor) {
        return shareToWallButton.createImageWithBackground(descriptor);
    }

    private FileHandle createImageWithBackground(ADescriptor descriptor) {
        long startTime = TimeUtils.millis();
        Pixmap oldPixmap = descriptor.createPixmap(false);

        Pixmap newPixmap = new Pixmap(oldPixmap.getWidth(), oldPixmap.getHeight(), Pixmap.Format.RGBA8888);
        // White means no fill; any other shadow color is flooded over the whole new pixmap first.
        if (!AppState.shadowColor.equals(Color.WHITE)) {
            newPixmap.setColor(AppState.shadowColor);
            newPixmap.fill();
        }
        // Copies pixel by pixel over the fill, width times height calls, so a 512 by 512 drawing
        // means 262,144 draws, which the debug log below times.
        for (int x = 0; x < oldPixmap.getWidth(); x++) {
            for (int y = 0; y < oldPixmap.getHeight(); y++) {
                newPixmap.drawPixel(x, y, oldPixmap.getPixel(x, y));
            }
        }
        oldPixmap.dispose();
        // The returned handle and the PNG target come from separate defaultFile calls, so both
        // must name the same path.
        FileHandle tmpFileHandle = ImageFileStore.defaultFile();
        PixmapIO.writePNG(ImageFileStore.defaultFile(), newPixmap);
        newPixmap.dispose();
        Gdx.app.debug("TimeTrack", "Create image with background in " + TimeUtils.timeSinceMillis(startTime) + "ms");
        return tmpFileHandle;
    }

    private String getButtonText(ADescriptor descriptor) {
        if (isUpdate(descriptor)) {
            return Translations.get("DIALOG_SHARE_TWO_LINE_BUTTON_UPDATE_POST_AT_PIXYFY_WALL");
        } else {
            return Translations.get("DIALOG_SHARE_TWO_LINE_BUTTON_POST_TO_PIXYFY_WALL");
        }
    }

    public float getAspectRatio() {
        // Width over height of the up drawable, so a 300 by 100 drawable gives 3.
        return wallButton.getStyle().up.getMinWidth() / wallButton.getStyle().up.getMinHeight();
    }

    public boolean isUpdate(ADescriptor descriptor) {
        final DrawingDescriptor drawingDescriptor = (DrawingDescriptor) descriptor;
        // A null or empty post id counts as a new post; any other value marks a drawing already on
        // the wall, which is then updated.
        return drawingDescriptor.getPostId() != null && !drawingDescriptor.getPostId().isEmpty();
    }
}
