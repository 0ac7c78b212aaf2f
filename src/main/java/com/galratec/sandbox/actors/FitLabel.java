/*
 * Puts a SmoothLabel in a Table of fixed size and sets its font scale to the largest value at
 * which the text fits both the width box and the height box. The scale is worked out again when
 * the table is built, on every setText and on every size change. If an outline colour is set, draw
 * paints the table four more times with the label shifted, before the normal pass. The static
 * helpers change several FitLabels together, so a group shares one font scale, one size or one
 * text column width.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.galratec.sandbox.Utils.TextScaleUtils;

/**
 * Table of a fixed size holding one SmoothLabel whose font scale is fitted so the text fills a box
 * of widthRatio x heightRatio of the table. The statics share one scale or size between labels.
 */
public class FitLabel extends Table {

    /**
     * The width box is getWidth() * widthRatio. A value of 1 uses the whole table width.
     */
    private final float widthRatio;
    private final float heightRatio;
    private final SmoothLabel label;
    /**
     * Null means no outline passes are drawn.
     */
    private Color outlineColor;

    public FitLabel(float width, float height, String text, Skin skin, String styleName) {
        this(width, height, 1f, 1f, text, skin, styleName);
    }

    public FitLabel(float width, float height, float widthRatio, float heightRatio, String text, Skin skin, String styleName) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        label = new SmoothLabel(text, skin, styleName);
        // 1 is Align.center in libGDX.
        label.setAlignment(1);
        add(label).expand().fill();
        setSize(width, height);
        fit();
        // Lays the label out at the table's size now, so a caller that takes the label out of
        // this table gets it with its box size.
        validate();
    }

    public SmoothLabel getLabel() {
        return label;
    }

    public void setText(String text) {
        label.setText(text);
        fit();
    }

    public void setTextColor(Color color) {
        label.setFontColor(color);
    }

    public void setAlignment(int align) {
        label.setAlignment(align);
    }

    public void setFontScale(float scale) {
        label.setFontScale(scale);
    }

    /**
     * The text is drawn once more, shifted to each side in this colour, under the label.
     */
    public void setOutlineColor(Color color) {
        outlineColor = color;
    }

    public float getWidthScale() {
        // The scale depends on the whole text string and the current table width, so it changes
        // with both.
        return TextScaleUtils.fitScaleToWidth(label.getStyle().font, getWidth() * widthRatio, label.getText().toString());
    }

    public float getHeightScale() {
        return TextScaleUtils.fitScaleToHeight(label.getStyle().font, getHeight() * heightRatio);
    }

    private void fit() {
        // The smaller scale wins, so the text fits both ways. A width scale of 1.5 and a height
        // scale of 0.8 give 0.8.
        label.setFontScale(Math.min(getWidthScale(), getHeightScale()));
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The label is null while the Table constructor runs.
        if (label != null) {
            fit();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // super.draw paints only this table's children, so the shifted passes would have no
        // visible effect once the label has been moved to another parent.
        if (outlineColor != null && label.getParent() == this) {
            // Validating first gives the label its laid-out position before it is shifted away
            // from it and back.
            validate();
            Label.LabelStyle style = label.getStyle();
            // The colour is set on the style object itself, so the original is saved here and put
            // back after the four passes.
            Color fontColor = style.fontColor;
            style.fontColor = outlineColor;
            // The offset is 4% of the text box height, with a minimum of 1 px. A 100 px table with
            // heightRatio 0.5 gives 2 px. A 20 px table with ratio 1 gives 0.8, which is raised to
            // 1.
            float offset = Math.max(1f, getHeight() * heightRatio * 0.04f);
            // Passes 0 to 3 shift the label right, left, up and down. Each shift is undone right
            // after its draw, so the label ends where it began.
            for (int i = 0; i < 4; i++) {
                float dx = (i == 0) ? offset : (i == 1) ? -offset : 0;
                float dy = (i == 2) ? offset : (i == 3) ? -offset : 0;
                label.moveBy(dx, dy);
                super.draw(batch, parentAlpha);
                label.moveBy(-dx, -dy);
            }
            style.fontColor = fontColor;
        }
        // The last pass draws the label in its own colour on top of the outline copies.
        super.draw(batch, parentAlpha);
    }

    /**
     * Every label gets the smallest of their font scales.
     */
    public static void matchFontScale(FitLabel... labels) {
        float scale = Float.MAX_VALUE;
        // The scale starts at Float.MAX_VALUE so that the first label sets the minimum. With no
        // labels, the second loop has nothing to apply.
        for (FitLabel l : labels) scale = Math.min(scale, l.label.getFontScaleX());
        for (FitLabel l : labels) l.label.setFontScale(scale);
    }

    /**
     * Every label gets the smallest scale at which each text fits its width.
     */
    public static void unifyWidth(FitLabel... labels) {
        float scale = Float.MAX_VALUE;
        for (FitLabel l : labels) scale = Math.min(scale, l.getWidthScale());
        // Taking the minimum with the current scale means a label is only ever shrunk, never
        // enlarged past its earlier height fit.
        for (FitLabel l : labels) l.label.setFontScale(Math.min(scale, l.label.getFontScaleX()));
    }

    /**
     * Every label gets the smallest scale at which the font fits each height.
     */
    public static void unifyHeight(FitLabel... labels) {
        float scale = Float.MAX_VALUE;
        for (FitLabel l : labels) scale = Math.min(scale, l.getHeightScale());
        // Taking the minimum with the current scale, as in unifyWidth, keeps a label that was
        // already fitted to a narrow width from growing.
        for (FitLabel l : labels) l.label.setFontScale(Math.min(scale, l.label.getFontScaleX()));
    }

    /**
     * Every label takes the largest width and height among them, then the smallest font scale.
     */
    public static void matchSizes(FitLabel... labels) {
        float width = 0, height = 0;
        for (FitLabel l : labels) {
            width = Math.max(width, l.getWidth());
            height = Math.max(height, l.getHeight());
        }
        // setSize triggers sizeChanged, which fits each label to the new size before
        // matchFontScale makes all the scales equal.
        for (FitLabel l : labels) l.setSize(width, height);
        matchFontScale(labels);
    }

    /**
     * Every label's text box gets the width of the widest text, so texts in a column line up.
     */
    public static void matchLayout(FitLabel... labels) {
        float width = 0;
        // getPrefWidth depends on the label's current font scale, so this gives the right width
        // only once the scales are final.
        for (FitLabel l : labels) width = Math.max(width, l.label.getPrefWidth());
        for (FitLabel l : labels) {
            // A label taken out of its FitLabel has no cell there.
            if (l.getCell(l.label) != null) l.getCell(l.label).width(width).expand(false, true);
            // invalidate makes the table lay out again with the new cell width on its next
            // validate or draw.
            l.invalidate();
        }
    }
}
