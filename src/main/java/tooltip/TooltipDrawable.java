/*
 * Draws a tooltip bubble: a shaped background with an optional arrow edge and one line of centered
 * text, sized from the text and styled attributes. create runs the private constructor and then
 * initAttributes. initAttributes must come second because it needs the context and text helper the
 * constructor sets up. attachToView records the anchor view's screen x and visible window frame
 * and keeps them current through a layout listener. draw uses these to shift the bubble inside
 * that frame while the arrow edge is moved back toward the anchor, and setProgress drives the show
 * and hide animation through scale and alpha.
 */
package tooltip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import app.animation.AnimationMath;
import app.color.ThemeColors;
import app.resources.Attrs;
import app.resources.ResourceIds;
import app.resources.Styleables;
import app.resources.Styles;
import app.shape.ArrowEdge;
import app.shape.OffsetEdge;
import app.shape.ShapeEdge;
import app.shape.ShapedDrawable;
import app.text.TextStyle;
import app.text.TextStyleResources;

import com.google.android.material.internal.TextDrawableHelper;
import com.google.android.material.internal.ThemeEnforcement;

public class TooltipDrawable extends ShapedDrawable implements TextDrawableHelper.TextDrawableDelegate {
    private static final int defaultStyleRes = Styles.tooltipStyle;
    private static final int defaultThemeAttr = Attrs.tooltipStyle;
    /**
     * The anchor view's visible window frame, filled by updateAnchor; it stays empty until
     * attachToView is called.
     */
    private final Rect displayFrame;
    /**
     * Added to both sides of the text width in getIntrinsicWidth.
     */
    private int horizontalPadding;
    private final TextDrawableHelper textDrawableHelper;
    private final View.OnLayoutChangeListener layoutChangeListener;
    /**
     * Minimum gap kept between the bubble and the edges of displayFrame.
     */
    private int margin;
    private int minWidth;
    private int minHeight;
    /**
     * Arrow size in pixels. It is set to 0 when the arrow is turned off, which also removes the
     * vertical arrow shift in draw.
     */
    private int arrowSize;
    /**
     * scaleX, scaleY and alpha are set together by setProgress. pivotX and pivotY are fractions of
     * the bounds, where 0.5 is the center.
     */
    private float scaleX;
    private float scaleY;
    private float pivotX;
    private float pivotY;
    private float alpha;
    private boolean shapeAppearanceEnabled;
    /**
     * The anchor view's x position on screen, taken from updateAnchor.
     */
    private int anchorX;
    /**
     * A reused buffer, so text centering allocates nothing on each draw.
     */
    private final Paint.FontMetrics fontMetrics;
    private final Context context;
    private CharSequence text;

    private TooltipDrawable(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        this.fontMetrics = new Paint.FontMetrics();
        this.textDrawableHelper = new TextDrawableHelper(this);
        // Any layout change of the attached view refreshes the anchor position and frame.
        this.layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10) {
                TooltipDrawable.this.updateAnchor(view);
            }
        };
        this.displayFrame = new Rect();
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.pivotX = 0.5f;
        this.pivotY = 0.5f;
        this.alpha = 1.0f;
        this.context = context;
        // The text paint uses the display density and centered alignment, so the x passed in
        // drawText is the middle of the text.
        this.textDrawableHelper.getTextPaint().density = context.getResources().getDisplayMetrics().density;
        this.textDrawableHelper.getTextPaint().setTextAlign(Paint.Align.CENTER);
    }

    // Shift that keeps the tooltip inside the visible window frame.
    private float calculateHorizontalOffset() {
        int offset;
        // Example: frame right 1080, bounds right 300, anchorX 800 and margin 20 give -40,
        // shifting the bubble 40 px left. The left branch gives a positive shift when the bubble
        // would come within the margin of the frame's left edge.
        if (this.displayFrame.right - getBounds().right - this.anchorX - this.margin < 0) {
            offset = this.displayFrame.right - getBounds().right - this.anchorX - this.margin;
        } else if (this.displayFrame.left - getBounds().left - this.anchorX + this.margin <= 0) {
            return 0.0f;
        } else {
            offset = this.displayFrame.left - getBounds().left - this.anchorX + this.margin;
        }
        return (float) offset;
    }

    private float calculateTextCenterOffset() {
        // Ascent is negative and descent positive, so half their sum is how far the glyphs' middle
        // sits from the baseline: ascent -30 and descent 8 give -11.
        this.textDrawableHelper.getTextPaint().getFontMetrics(this.fontMetrics);
        Paint.FontMetrics fontMetrics = this.fontMetrics;
        return (fontMetrics.descent + fontMetrics.ascent) / 2.0f;
    }

    private float calculateTextY(Rect rect) {
        // Subtracting that offset puts the text's visual middle on the bounds center, so centerY
        // 50 becomes baseline 61.
        return rect.centerY() - calculateTextCenterOffset();
    }

    public static TooltipDrawable create(Context context, AttributeSet attributeSet, int i, int i2) {
        TooltipDrawable tooltipDrawable = new TooltipDrawable(context, attributeSet, i, i2);
        tooltipDrawable.initAttributes(attributeSet, i, i2);
        return tooltipDrawable;
    }

    private ShapeEdge createShapeModel() {
        // The arrow position undoes the bubble's shift and is clamped to half the width minus the
        // arrow's diagonal, so it stays on the edge. With width 100 and arrowSize 10 the limit is
        // about 42.9, and a shift of -40 places the arrow at +40.
        float min = Math.min(Math.max(-calculateHorizontalOffset(), (float) (-((getBounds().width() - (this.arrowSize * Math.sqrt(2.0d))) / 2.0d))), (float) ((getBounds().width() - (this.arrowSize * Math.sqrt(2.0d))) / 2.0d));
        return new OffsetEdge(new ArrowEdge(this.arrowSize), min);
    }

    private void drawText(Canvas canvas) {
        if (this.text == null) {
            return;
        }
        Rect bounds = getBounds();
        int calculateTextY = (int) calculateTextY(bounds);
        // Paint state and alpha are refreshed only when a text appearance is set; alpha 0.5
        // becomes paint alpha 127.
        if (this.textDrawableHelper.getTextAppearance() != null) {
            this.textDrawableHelper.getTextPaint().drawableState = getState();
            this.textDrawableHelper.updateTextPaintDrawState(this.context);
            this.textDrawableHelper.getTextPaint().setAlpha((int) (this.alpha * 255.0f));
        }
        CharSequence charSequence = this.text;
        canvas.drawText(charSequence, 0, charSequence.length(), bounds.centerX(), calculateTextY, this.textDrawableHelper.getTextPaint());
    }

    private float calculateTextWidth() {
        CharSequence charSequence = this.text;
        if (charSequence == null) {
            return 0.0f;
        }
        return this.textDrawableHelper.getTextWidth(charSequence.toString());
    }

    private void initAttributes(AttributeSet attributeSet, int i, int i2) {
        TypedArray array = ThemeEnforcement.obtainStyledAttributes(this.context, attributeSet, Styleables.tooltip, i, i2);
        // The arrow size is read before the arrow flag, so the shape model built next can use it.
        this.arrowSize = this.context.getResources().getDimensionPixelSize(ResourceIds.tooltipArrowSize);
        boolean hasTextColor = true;
        this.shapeAppearanceEnabled = array.getBoolean(Styleables.tooltipShowArrow, true);
        if (this.shapeAppearanceEnabled) {
            setShapeAppearanceModel(getShapeModel().toBuilder().setEdge(createShapeModel()).build());
        } else {
            this.arrowSize = 0;
        }
        setText(array.getText(Styleables.tooltipText));
        TextStyle textStyle = TextStyleResources.getTextStyle(this.context, array, Styleables.tooltipTextAppearance);
        // The color override needs both a resolved text style and the attribute, so setTextColor
        // is never called on a null style.
        if (textStyle == null || !array.hasValue(Styleables.tooltipTextColor)) {
            hasTextColor = false;
        }
        if (hasTextColor) {
            textStyle.setTextColor(TextStyleResources.getColorStateList(this.context, array, Styleables.tooltipTextColor));
        }
        setTextAppearance(textStyle);
        int foregroundColor = ThemeColors.getColor(this.context, Attrs.foregroundColor, TooltipDrawable.class.getCanonicalName());
        int backgroundColor = ThemeColors.getColor(this.context, android.R.attr.colorBackground, TooltipDrawable.class.getCanonicalName());
        // Without an explicit background attribute, the fill comes from ThemeColors.layer applied
        // to the theme's background and foreground colors.
        setFillColor(ColorStateList.valueOf(array.getColor(Styleables.tooltipBackgroundColor, ThemeColors.layer(ColorUtils.k(backgroundColor, 229), ColorUtils.k(foregroundColor, 153)))));
        setStrokeColor(ColorStateList.valueOf(ThemeColors.getColor(this.context, Attrs.outlineColor, TooltipDrawable.class.getCanonicalName())));
        this.horizontalPadding = array.getDimensionPixelSize(Styleables.tooltipPadding, 0);
        this.minWidth = array.getDimensionPixelSize(Styleables.tooltipMinWidth, 0);
        this.minHeight = array.getDimensionPixelSize(Styleables.tooltipMinHeight, 0);
        this.margin = array.getDimensionPixelSize(Styleables.tooltipMargin, 0);
        // Recycled last, so every attribute must be read before this line.
        array.recycle();
    }

    private void updateAnchor(View view) {
        int[] location = new int[2];
        // Only the x coordinate is kept; vertical placement is not adjusted from the anchor.
        view.getLocationOnScreen(location);
        this.anchorX = location[0];
        view.getWindowVisibleDisplayFrame(this.displayFrame);
    }

    public void detachFromView(View view) {
        if (view == null) {
            return;
        }
        // Pass the same view that went to attachToView; otherwise the listener stays registered
        // and keeps updating this drawable.
        view.removeOnLayoutChangeListener(this.layoutChangeListener);
    }

    public void setPivot(float f, float f2) {
        this.pivotX = f;
        this.pivotY = f2;
        invalidateSelf();
    }

    public void attachToView(View view) {
        if (view == null) {
            return;
        }
        updateAnchor(view);
        // The anchor is read at once, so the first draw has a position before any layout change
        // fires.
        view.addOnLayoutChangeListener(this.layoutChangeListener);
    }

    public void setProgress(float f) {
        this.scaleX = f;
        this.scaleY = f;
        // At progress 0 the bubble is scaled to nothing. Alpha comes from AnimationMath.mapRange
        // with the bounds 0.19 and 1.
        this.alpha = AnimationMath.mapRange(0.0f, 1.0f, 0.19f, 1.0f, f);
        invalidateSelf();
    }

    public void setText(CharSequence charSequence) {
        if (!TextUtils.equals(this.text, charSequence)) {
            this.text = charSequence;
            // Marking the width dirty makes the helper measure the new text again for
            // getIntrinsicWidth. Text equal to the current text is ignored and causes no redraw.
            this.textDrawableHelper.setTextWidthDirty(true);
            invalidateSelf();
        }
    }

    public void setTextAppearance(TextStyle textStyle) {
        this.textDrawableHelper.setTextAppearance(textStyle, this.context);
    }

    @Override
    public void onTextSizeChange() {
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore keep the scale and translation from carrying over to later drawing on
        // the same canvas.
        canvas.save();
        float horizontalOffset = calculateHorizontalOffset();
        // Lifts the bubble by the arrow's diagonal minus its size: arrowSize 10 gives about -4.1
        // px, and the lift is 0 when the arrow is off.
        float arrowOffset = (float) (-((Math.sqrt(2.0d) * this.arrowSize) - this.arrowSize));
        // Scaling is centered on the pivot point inside the bounds, so the animation grows from
        // there; the translation is applied after it.
        canvas.scale(this.scaleX, this.scaleY, getBounds().left + (getBounds().width() * this.pivotX), getBounds().top + (getBounds().height() * this.pivotY));
        canvas.translate(horizontalOffset, arrowOffset);
        super.draw(canvas);
        drawText(canvas);
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        // Height is the text size in pixels, not the full line height, raised to minHeight.
        return (int) Math.max(this.textDrawableHelper.getTextPaint().getTextSize(), this.minHeight);
    }

    @Override
    public int getIntrinsicWidth() {
        // Width is the text plus padding on both sides: padding 8 and text 50 give 66, unless
        // minWidth is larger.
        return (int) Math.max((this.horizontalPadding * 2) + calculateTextWidth(), this.minWidth);
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // The arrow clamp depends on the width, so the edge is rebuilt whenever the bounds change.
        if (this.shapeAppearanceEnabled) {
            setShapeAppearanceModel(getShapeModel().toBuilder().setEdge(createShapeModel()).build());
        }
    }

    @Override
    public boolean onStateChange(int[] state) {
        return super.onStateChange(state);
    }
}
