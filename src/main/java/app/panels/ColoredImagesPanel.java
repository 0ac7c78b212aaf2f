/*
 * Dialog showing a colored-images counter. Its content is sized to the screen on every size change
 * and holds a button that fills it, plus a label laid out as fractions of the content.
 */
package app.panels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.actors.DialogBase;
import com.galratec.sandbox.actors.SmoothLabel;

import app.attrs.AppGame;

import layout.AutoFontScaleLayout;
import layout.Layouts;

public class ColoredImagesPanel extends DialogBase {

    private SmoothLabel counterLabel;

    public ColoredImagesPanel() {
        super();
        buildUi();
    }


    private void buildUi() {
        content.putLayout(button, Layouts.fillParent(button));

        // The 100/100 text is shown until updateCounter is first called.
        counterLabel = new SmoothLabel(
                String.format("Colored images %d/%d", 100, 100),
                new Label.LabelStyle(AppGame.getCurrentSession().getDefaultFont(), Color.BLACK)
        );
        // Width 60% at x 20% leaves equal side margins, and height 30% at y 35% centers the label
        // vertically.
        content.addLayoutActor(
                counterLabel,
                new AutoFontScaleLayout(counterLabel)
                        .setWidth(Value.percentWidth(0.6f))
                        .setHeight(Value.percentHeight(0.3f))
                        .setX(Value.percentWidth(0.2f))
                        .setY(Value.percentHeight(0.35f))
        );
    }

    public void updateCounter(int coloredImagesCount, int allImagesCount) {
        // The first number shown is allImagesCount minus coloredImagesCount, with the total
        // second.
        counterLabel.setText(String.format(
                "Colored images %d/%d",
                allImagesCount - coloredImagesCount,
                allImagesCount
        ));
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        // Sizes come from the screen rather than the dialog: on a 1000×2000 screen the content is
        // 920×400, centered at 500,1000.
        float width = 0.92f * Gdx.graphics.getWidth();
        float height = 0.2f * Gdx.graphics.getHeight();
        content.setSize(width, height);
        content.setPosition(
                Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.5f,
                Align.center
        );
    }
}
