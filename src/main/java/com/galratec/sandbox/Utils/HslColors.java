/*
 * Converts between RGB Colors and HSL with every component in 0..1, and derives grayscale,
 * brightened and dark or light judgements from colors. colorToHsl divides hue by 360 so its output
 * can be passed straight back into hslToColor.
 */
package com.galratec.sandbox.Utils;

import com.badlogic.gdx.graphics.Color;

public abstract class HslColors {

    public static Color hslToColor(float h, float s, float l) {
        float r, g, b;

        // Worked example: h = 0, s = 1, l = 0.5 gives q = 1 and p = 0, so red takes q while green
        // and blue take p, giving pure red (1, 0, 0).
        float q = (l < 0.5) ? l * (1 + s) : l + s - l * s;
        float p = 2 * l - q;

        r = hueToRgb(p, q, h + 1f / 3f);
        g = hueToRgb(p, q, h);
        b = hueToRgb(p, q, h - 1f / 3f);

        // Clamp negative values to zero
        r = Math.max(0, r);
        g = Math.max(0, g);
        b = Math.max(0, b);

        return new Color(r, g, b, 1);
    }

    /**
     * Wraps t by at most one unit, which is enough for a hue in 0..1 shifted by plus or minus 1/3,
     * then returns the piecewise-linear channel value between p and q across the sixth-based
     * segments.
     */
    private static float hueToRgb(float p, float q, float t) {
        if (t < 0f) t += 1f;
        if (t > 1f) t -= 1f;

        if (t * 6f < 1f) {
            return p + (q - p) * 6f * t;
        } else if (t * 2f < 1f) {
            return q;
        } else if (t * 3f < 2f) {
            return p + (q - p) * 6f * (2f / 3f - t);
        }

        return p;
    }

    public static float[] colorToHsl(Color color) {
        float r = color.r;
        float g = color.g;
        float b = color.b;

        float min = Math.min(r, Math.min(g, b));
        float max = Math.max(r, Math.max(g, b));

        float h;

        if (max == min) {
            h = 0; // Achromatic
        } else if (max == r) {
            // Adding 360 before the modulo keeps hue non-negative when blue exceeds green; r = 1,
            // g = 0, b = 0.5 gives 330.
            h = ((g - b) * 60f / (max - min) + 360f) % 360f;
        } else if (max == g) {
            h = (b - r) * 60f / (max - min) + 120f;
        } else if (max == b) {
            h = (r - g) * 60f / (max - min) + 240f;
        } else {
            h = 0;
        }

        float sum = max + min;
        float l = sum / 2f;
        float s;
        if (max == min) {
            s = 0;
        } else if (l <= 0.5f) {
            s = (max - min) / sum;
        } else {
            s = (max - min) / (2f - max - min);
        }

        return new float[]{h / 360f, s, l};
    }

    public static Color toGrayscale(Color c) {
        // grayscale formula
        float r, g, b, a;
        r = c.r;
        g = c.g;
        b = c.b;
        a = c.a;

        // The weights sum to 1, so white maps to 1 before halving and ends as mid gray 0.5; alpha
        // is carried over unchanged.
        r = 0.21f * r + 0.72f * g + 0.07f * b;
        // Reduce brightness by 50%
        r *= 0.5f;
        g = b = r;
        return new Color(r, g, b, a);
    }

    public static Color brighten(Color c, float intensity) {
        float r, g, b, a;
        r = c.r;
        g = c.g;
        b = c.b;
        a = c.a;

        // Moves each channel toward 1 by the given fraction: intensity 0 keeps the color, 1 gives
        // white, and r = 0.2 with intensity 0.5 becomes 0.6.
        float newR = r + (1f - r) * intensity;
        float newG = g + (1f - g) * intensity;
        float newB = b + (1f - b) * intensity;

        return new Color(newR, newG, newB, a);
    }

    public static boolean isDark(Color color) {
        // Check the alpha channel
        if (color.a < 0.5) {
            return false;  // Transparent background is considered light
        }

        float[] icolor = new float[3];
        color.toHsv(icolor);

        // Index 2 of the HSV array is value, the largest of r, g and b, so (0.3, 0.2, 0.1) counts
        // as dark.
        return icolor[2] < 0.35f;
    }
}
