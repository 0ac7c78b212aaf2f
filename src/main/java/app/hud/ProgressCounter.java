/*
 * Draws a counter badge: a background image with a centred black label in the session font. Text
 * set before show() is stored and used when the label is built; text set afterwards goes straight
 * to the label.
 */
package app.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.galratec.sandbox.actors.SmoothLabel;

import app.attrs.AppGame;
import layout.AutoFontScaleLayout;
import layout.LayoutGroup;
import layout.Layouts;

class ProgressCounter extends LayoutGroup {

    private SmoothLabel textLabel;
    /**
     * This starts empty so a label built before any setText shows nothing.
     */
    private String text = "";

    private final TextureAtlas atlas;

    public ProgressCounter(TextureAtlas atlas)
    {
        this.atlas = atlas;
    }

    private void addCounterImage()
    {
        Image image = new Image(atlas.findRegion("progressbar_counter"));
        addLayoutActor(image, Layouts.fillParent(image));
    }

    private void addLabel()
    {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = AppGame.getCurrentSession().getFont();
        labelStyle.fontColor = Color.BLACK;
        textLabel = new SmoothLabel(text, labelStyle);
        // Alignment 1 is the value of Align.center.
        textLabel.setAlignment(1);

        // The label box is 70% wide from 15% (centred) and 35% tall from 40% up;
        // AutoFontScaleLayout handles the font scaling.
        addLayoutActor(textLabel,
                new AutoFontScaleLayout(textLabel)
                        .setWidth(Value.percentWidth(0.7f))
                        .setHeight(Value.percentHeight(0.35f))
                        .setY(Value.percentHeight(0.4f))
                        .setX(Value.percentWidth(0.15f)));
    }

    public void setText(String newText)
    {
        text = newText;
        // The label exists only after show(), so earlier calls just record the text.
        if(textLabel != null)
        {
            textLabel.setText(text);
        }
    }

    @Override
    protected void show()
    {
        super.show();
        addCounterImage();
        addLabel();
    }

}
