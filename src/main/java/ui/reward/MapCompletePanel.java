/*
 * Shows a finished map with a congratulations line at 80% of the height, a completion line at 60%
 * and the map picture in the lower half. The completion text depends on the restricted state:
 * either a premium message or a message formatted with the map's coin amount. The picture is
 * centered horizontally in act(), but only after it reports ready. Each size change resets the
 * picture and re-arms the pending flag, so centering runs once more after the next ready frame.
 */
package ui.reward;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.actors.SmoothLabel;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppGame;
import app.attrs.AppState;
import app.hud.MapBackground;
import app.module.MapSettings;

import layout.AutoFontScaleLayout;
import layout.LayoutGroup;

import java.util.concurrent.atomic.AtomicBoolean;

public class MapCompletePanel extends LayoutGroup {

    private final MapBackground picture;
    private final MapSettings progress;
    /**
     * Starts true so the first frame where the picture is ready also centers it.
     */
    private final AtomicBoolean centerPending = new AtomicBoolean(true);

    public MapCompletePanel(MapBackground picture, MapSettings progress) {
        this.picture = picture;
        this.progress = progress;
    }

    private void addPicture() {
        // The picture gets the full width and half the height at show time; sizeChanged does not
        // resize it.
        this.picture.setSize(getWidth(), getHeight() * 0.5f);
        this.addActor(this.picture);
    }

    private void addCompleteText() {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = AppGame.getCurrentSession().getFont();
        style.fontColor = Color.valueOf("#f29137");
        Label coinLabel = new SmoothLabel("", style);
        coinLabel.setAlignment(Align.center);
        // In restricted state the text has no coin amount.
        if (AppState.isRestricted()) {
            coinLabel.setText(Translations.format("MAP_PICTURE_COMPLETE_PREMIUM"));
        } else {
            coinLabel.setText(Translations.format("MAP_PICTURE_COMPLETE", progress.getCoinsAmount()));
        }
        this.addLayoutActor(coinLabel, new AutoFontScaleLayout(coinLabel)
                .setWidth(Value.percentWidth(0.8f))
                .setHeight(Value.percentHeight(0.15f))
                .setX(Value.percentWidth(0.1f))
                .setY(Value.percentHeight(0.6f)));
    }

    private void addCongratsLabel() {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = AppGame.getCurrentSession().getFont();
        style.fontColor = Color.valueOf("#05a970");
        Label coinLabel = new SmoothLabel(Translations.get("MAP_CONGRATULATIONS"), style);
        coinLabel.setAlignment(Align.center);
        this.addLayoutActor(coinLabel, new AutoFontScaleLayout(coinLabel)
                .setWidth(Value.percentWidth(0.8f))
                .setHeight(Value.percentHeight(0.15f))
                .setX(Value.percentWidth(0.1f))
                .setY(Value.percentHeight(0.8f)));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // compareAndSet clears the flag as it tests it, so centering happens once per size change
        // rather than every frame.
        if (picture.isReady() && centerPending.compareAndSet(true, false)) {
            // Example: for a panel width of 600 the picture's center is placed at x = 300.
            picture.setX(getWidth() * 0.5f, Align.center);
        }
    }

    @Override
    protected void show() {
        addCongratsLabel();
        addCompleteText();
        addPicture();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Resets the picture and re-arms centering, because the old x position no longer matches
        // the new width.
        picture.reset();
        centerPending.set(true);
    }
}
