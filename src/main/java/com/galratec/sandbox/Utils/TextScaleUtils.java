/*
 * Scales BitmapFonts so a sample word or given text fits a height, width, box or label, measures
 * text with one shared layout, and formats counts and byte sizes with unit suffixes. The fit
 * methods reset the font scale to 1 before measuring, so the result is relative to the unscaled
 * font, and they leave the font at the returned scale. The measuring methods reuse static objects,
 * so each result is overwritten by the next call.
 */
package com.galratec.sandbox.Utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import com.galratec.sandbox.actors.SmoothLabel;

public abstract class TextScaleUtils {
    private static Vector2 TMP_SIZE = new Vector2();

    private static GlyphLayout TMP_LAYOUT = new GlyphLayout();


    /**
     * Measures the sample word at scale 1, so a target height of 40 with a measured height of 20
     * sets scale 2. Zero, negative, infinite or NaN ratios fail the range check, leave the font at
     * scale 1 and return 1.
     */
    public static float fitScaleToHeight(BitmapFont font, float height){
        font.getData().setScale(1);
        float scale = height / new GlyphLayout(font,"TEXT").height;
        if (scale > 0 && scale < 100000){
            font.getData().setScale(scale);
        }else {
            Gdx.app.log("DSHelperUtil", "Scale error with text: TEXT scale: "+ scale + " height: " + height);
            new Exception().printStackTrace(System.out);
            return 1;
        }
        return scale;
    }

    public static float fitScaleToWidth(BitmapFont font, float width, String text){
        font.getData().setScale(1);
        // Empty text measures zero wide, which would give an infinite ratio, so it returns 1 at
        // once.
        if (text.isEmpty()){
            return 1;
        }
        float scale = width / new GlyphLayout(font, text).width;
        if (scale > 0 && scale < 100000){
            font.getData().setScale(scale);
        }else {
            Gdx.app.log("DSHelperUtil", "Scale error with text: " + text + " scale: " + scale + " width: "+ width);
            new Exception().printStackTrace(System.out);
            return 1;
        }
        return scale;
    }


    public static float fitScaleToBox(BitmapFont bitmapFont, float width, float height, String text) {
        bitmapFont.getData().setScale(1);
        GlyphLayout glyphLayout = new GlyphLayout(bitmapFont, text);
        float heightFactor = height / glyphLayout.height;
        // The smaller factor wins so the text fits both ways: width 200 over 100 gives 2 and
        // height 30 over 20 gives 1.5, so the scale is 1.5.
        float scale = Math.min(width / glyphLayout.width, heightFactor);
        if (scale > 0 && scale < 100000){
            bitmapFont.getData().setScale(scale);
        }else {
            Gdx.app.log("DSHelperUtil", "Scale error with text: "+ "TEXT" + " scale: " + scale);
            return 1;
        }
        return scale;
    }

    /*
     Utility function to fit a BitmapFont inside a label bounds.
     The function assumes that the label will have a valid bounds when called*/
    public static float fitScaleToLabel(Label label) {
        BitmapFont font = label.getStyle().font;
        return fitScaleToBox(font,
                label.getWidth(),
                label.getHeight(),
                label.getText().toString());
    }

    /**
     * Lays out with wrapping at the label's width and alignment, so the height counts every
     * wrapped line.
     */
    public static float measureLabelHeight(SmoothLabel label) {
        TMP_LAYOUT.setText(label.getStyle().font, label.getText(),
                label.getColor(),
                label.getWidth(), label.getLabelAlign(), true);
        return TMP_LAYOUT.height;
    }

    /**
     * Leaves the font at the given scale and returns the shared TMP_SIZE vector, which the next
     * call overwrites; copy it to keep the value.
     */
    public static Vector2 measureText(BitmapFont font, String text, float scale) {
        font.getData().setScale(scale);
        TMP_LAYOUT.setText(font, text);
        TMP_SIZE.set(TMP_LAYOUT.width, TMP_LAYOUT.height);
        return TMP_SIZE;
    }

    public static Vector2 measureLabelText(SmoothLabel label) {
        return measureText(label.getStyle().font,
                label.getText().toString(), label.getFontScaleX());
    }

    private static final NavigableMap BINARY_SUFFIXES = new TreeMap();
    private static final NavigableMap SI_SUFFIXES = new TreeMap();

    static {
        SI_SUFFIXES.put(1000L, "K");
        SI_SUFFIXES.put(1000000L, "M");
        SI_SUFFIXES.put(1000000000L, "G");
        SI_SUFFIXES.put(1000000000000L, "T");
        SI_SUFFIXES.put(1000000000000000L, "P");
        SI_SUFFIXES.put(1000000000000000000L, "E");
        BINARY_SUFFIXES.put(1024L, "K");
        BINARY_SUFFIXES.put(1024L * 1024, "M");
        BINARY_SUFFIXES.put(1024L * 1024 * 1024, "G");
    }

    public static String formatCount(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return formatCount(-Long.MAX_VALUE);
        if (value < 0) return "-" + formatCount(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case
        // floorEntry picks the largest unit not above the value, so 999999 uses K and 1000000 uses
        // M.
        Map.Entry e = SI_SUFFIXES.floorEntry(value);
        Long divideBy = (Long) e.getKey();
        String suffix = (String) e.getValue();
        // Dividing by a tenth of the unit keeps one decimal digit: 1234 gives 12 and prints 1.2K,
        // 5000 gives 50 and prints 5K, and 123456 gives 1234, which is not below 100, so the
        // decimal is dropped and it prints 123K.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    public static String formatBytes(long bytes) {
        if (bytes < 1024) return String.valueOf(bytes);
        // exp is the index of the highest set bit divided by 10, that is how many factors of 1024
        // fit: 1536 has bit 10 set, so exp = 1, 1536 / 1024 = 1.5, and %.0f rounds it to 2K.
        int exp = (int) (63 - Long.numberOfLeadingZeros(bytes)) / 10;
        return String.format("%.0f%s", (double) bytes / (1L << (exp * 10)), " KMGTPE".charAt(exp));
    }

    public static float fractionOfWidescreenHeight(float fraction) {
        // Width times 16/9 times the fraction: width 900 with fraction 0.5 gives 800.
        return Gdx.graphics.getWidth() * (16f / 9f) * fraction;
    }

    /**
     * Prints the whole trace, including any causes, into an in-memory writer.
     */
    public static String stackTraceToString(Throwable t){
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        return sw.toString(); // stack trace as a string
    }


}
