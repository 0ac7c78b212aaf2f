/*
 * Paints soft shadows as gradients that fade from a base color to transparent. setBaseColor
 * derives three alpha levels of one color, and both draw methods use them. drawCorner fills an arc
 * wedge with a radial gradient and drawEdge fills a rectangle with a linear one, each under a
 * matrix the caller supplies. The gradient position and color arrays are static, so all instances
 * share them and every draw overwrites them first.
 */
package ui.shadow;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowRenderer {
    
    /**
     * The base color at alpha 68, 20 and 0, set by setBaseColor; drawCorner reverses their order
     * for a negative sweep.
     */
    private int startColor;
    private int midColor;
    private int endColor;
    
    private final Paint fillPaint;
    
    private final Paint cornerPaint;
    
    private final Paint edgePaint;
    
    private final Path path = new Path();
    
    /**
     * Stops for the radial gradient; drawCorner rewrites entries 1 and 2 before each use.
     */
    private static final float[] radialPositions = new float[] {
        0.0F, 0.0F, 0.5F, 1.0F };
    
    private static final int[] radialColors = new int[4];
    
    private static final float[] linearPositions = new float[] { 0.0F, 0.5F, 1.0F };
    
    private static final int[] linearColors = new int[3];
    
    /**
     * Plain paint kept at the start color and exposed through getPaint.
     */
    private final Paint paint = new Paint();
    
    public void setBaseColor(int baseColor) {
        startColor = ColorUtils.setAlphaComponent(baseColor, 68);
        midColor = ColorUtils.setAlphaComponent(baseColor, 20);
        endColor = ColorUtils.setAlphaComponent(baseColor, 0);
        paint.setColor(startColor);
    }
    
    /**
     * A non-negative sweep draws an outer corner. The wedge path is built from the bounds as
     * given, then the bounds grow by offset on every side, which changes the caller's RectF, and
     * the shadow is drawn outside the wedge. A negative sweep skips the path and clip and uses the
     * colors in reverse order.
     */
    public void drawCorner(Canvas canvas, Matrix matrix, RectF bounds, int offset, float startAngle, float sweepAngle) {
        boolean flag = sweepAngle < 0;
        Path path = this.path;
        int[] colors;
        if (flag) {
            colors = radialColors;
            colors[0] = 0;
            colors[1] = endColor;
            colors[2] = midColor;
            colors[3] = startColor;
        } else {
            path.rewind();
            path.moveTo(bounds.centerX(), bounds.centerY());
            path.arcTo(bounds, startAngle, sweepAngle);
            path.close();
            float f = -offset;
            bounds.inset(f, f);
            colors = radialColors;
            colors[0] = 0;
            colors[1] = this.startColor;
            colors[2] = this.midColor;
            colors[3] = this.endColor;
        }
        float width = bounds.width() / 2.0f;
        // The first color stop sits where the offset band starts. Bounds 80 wide with offset 10
        // grow to 100, so the radius is 50, interpolation is 1 - 10/50 = 0.8, and the middle stop
        // lands at 0.9.
        float interpolation = (width > 0.0f) ? (1.0f - offset / width) : 0.0f;
        // Empty or inverted bounds draw nothing.
        if (width <= .0f) {
            return;
        }
        radialPositions[1] = interpolation;
        radialPositions[2] = interpolation + (1 - interpolation) / 2;
        RadialGradient radialGradient = new RadialGradient(bounds.centerX(), bounds.centerY(), width, radialColors, radialPositions, Shader.TileMode.CLAMP);
        cornerPaint.setShader(radialGradient);
        canvas.save();
        canvas.concat(matrix);
        // Scaling y by height over width stretches the circular gradient to fit non-square bounds;
        // width is known to be positive here.
        canvas.scale(1, bounds.height() / bounds.width());
        if (!flag) {
            // Clipping out the wedge keeps the shadow off the corner's own area.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawArc(bounds, startAngle, sweepAngle, true, cornerPaint);
        canvas.restore();
    }

    /**
     * Grows the rectangle upward by offset while the bottom stays put: top 0, bottom 20 with
     * offset 5 becomes top -5, bottom 20, and the caller's RectF is changed in place. The vertical
     * gradient runs from transparent at the top to the start color at the bottom.
     */
    public void drawEdge(Canvas canvas, Matrix matrix, RectF rect, int offset) {
        rect.bottom += offset;
        rect.offset(0.0F, -offset);
        linearColors[0] = endColor;
        linearColors[1] = midColor;
        linearColors[2] = startColor;
        LinearGradient edgeGradient = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, linearColors, linearPositions, Shader.TileMode.CLAMP);
        edgePaint.setShader(edgeGradient);
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rect, edgePaint);
        canvas.restore();
    }

    public Paint getPaint() {
        return this.paint;
    }
    
    public ShadowRenderer() {
        // Uses a fixed default base color.
        this(-16777216);
    }
    
    public ShadowRenderer(int color) {
        setBaseColor(color);

        fillPaint = new Paint();
        fillPaint.setColor(0);

        cornerPaint = new Paint(4);
        cornerPaint.setStyle(Paint.Style.FILL);

        // The edge paint copies the corner paint's settings, so both fill with their shader.
        edgePaint = new Paint(cornerPaint);
    }
}
