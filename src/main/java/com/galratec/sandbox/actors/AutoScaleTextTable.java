/*
 * Shows one StyledButton filling the table and scales the style's font so the text fits an inner
 * box of width × widthRatio by height × heightRatio. The width-fit and height-fit scales both come
 * from TextScaleUtils, and the smaller one is applied so the text fits both ways. The scale is set
 * again on each resize and on setText. The scale is written into the font object taken from the
 * style, so anything else drawing with that same BitmapFont gets the new scale too.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.galratec.sandbox.Utils.TextScaleUtils;

/**
 * Table holding one StyledButton whose font is scaled so the text fits a box set by the width and
 * height ratios.
 */
public class AutoScaleTextTable extends Table {


    /**
     * Share of the table width the text may use; 1.0 means the full width. It is also used by
     * drawDebugBounds to outline that area.
     */
    private float widthRatio = 1.0f;
    private float heightRatio = 1.0f;
    private String text;
    BitmapFont font;

    private StyledButton button;
    private Cell cell;

    public AutoScaleTextTable(float width, float height, float widthRatio, float heightRatio, String text, TextButton.TextButtonStyle style) {

        super();
        this.text = text;
        // The size is cast to int, so a fractional size is truncated, e.g. 120.7 becomes 120.
        setSize((int) width, (int) height);
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        this.font = style.font;


        // Text, size, ratios and font must be set before this point, because getFontScaleX and
        // getFontScaleY read all of them.
        var heightScale = getFontScaleY();
        var widthScale = getFontScaleX();

        // Taking the smaller scale keeps the text inside both limits. For example, a width fit of
        // 0.8 and a height fit of 1.2 give 0.8.
        font.getData().setScale(Math.min(widthScale, heightScale));
        button = new StyledButton(text, style);
        // The cell keeps the size the table had at construction. sizeChanged later resizes the
        // button itself, not this cell.
        cell = add(button).width(getWidth()).height(getHeight());
        center();


        init();

    }

    private void init() {


    }

    @Override
    protected void drawDebugBounds(ShapeRenderer shapes) {

        if (!getDebug()) return;
        shapes.set(ShapeRenderer.ShapeType.Line);
        shapes.setColor(getStage().getDebugColor());
        shapes.rect(getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());

        // Outline of the area the text is fitted into
        shapes.setColor(Color.PURPLE);

        // The inner box is centred in the table. For example, width 200 and widthRatio 0.8 give an
        // offset of (200 × 0.2) / 2 = 20 and a box width of 160.
        shapes.rect(getX() + (getWidth() * (1.0f - widthRatio)) / 2, getY() + (getHeight() * (1.0f - heightRatio)) / 2, getOriginX(), getOriginY(), getWidth() * widthRatio, getHeight() * heightRatio, getScaleX(), getScaleY(), getRotation());

    }

    public float getFontScaleX() {

        return TextScaleUtils.fitScaleToWidth(font, getWidth() * widthRatio, text);


    }

    public float getFontScaleY() {

        return TextScaleUtils.fitScaleToHeight(font, getHeight() * heightRatio);


    }

    @Override
    public void sizeChanged() {


        {

            // setSize in a constructor calls sizeChanged before the button exists, so the rescale
            // is skipped until the button has been assigned.
            if (button != null) {

                button.setSize(getWidth(), getHeight());
                var heightScale = getFontScaleY();
                var widthScale = getFontScaleX();

                font.getData().setScale(Math.min(widthScale, heightScale));
                button.updateLayout();
            }
        }
        super.sizeChanged();

    }

    public AutoScaleTextTable(float width, float height, float widthRatio, float heightRatio, String text, Skin skin, String fontName) {
        super();
        this.text = text;

        setSize((int) width, (int) height);
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;

        // The font comes from the skin's TextButtonStyle with the given name. That is the same
        // style name passed on to StyledButton.
        this.font = skin.get(fontName, TextButton.TextButtonStyle.class).font;

        var heightScale = getFontScaleY();
        var widthScale = getFontScaleX();
        font.getData().setScale(Math.min(widthScale, heightScale));
        button = new StyledButton(text, skin, fontName);
        cell = add(button).width(getWidth()).height(getHeight());
        center();
        init();

    }

    public void setText(String text) {
        this.text = text;
        // The new text is stored before rescaling, because getFontScaleX measures this.text.
        font.getData().setScale(Math.min(getFontScaleX(), getFontScaleY()));
        button.setText(text);
        button.updateLayout();
    }
}
