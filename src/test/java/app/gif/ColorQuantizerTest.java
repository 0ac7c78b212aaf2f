/*
 * ColorQuantizer.quantize returns a palette of at most the asked size and rewrites the pixel array
 * in place, replacing each RGB value with its palette index; the tests check both halves of that
 * contract.
 */
package app.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ColorQuantizerTest {
    @Test
    public void keepsAtMostTheAskedNumberOfColours() {
        int[][] pixels = new int[16][16];
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++)
                pixels[y][x] = (x * 16) << 16 | (y * 16) << 8 | ((x + y) * 8);

        int[] palette = ColorQuantizer.quantize(pixels, 8);

        assertTrue(palette.length <= 8);
        for (int[] row : pixels)
            for (int index : row)
                assertTrue(index >= 0 && index < palette.length);
    }

    @Test
    public void fewColoursStayExact() {
        int[] colours = {0xff0000, 0x00ff00, 0x0000ff};
        int[][] pixels = new int[3][4];
        for (int y = 0; y < 3; y++)
            for (int x = 0; x < 4; x++)
                pixels[y][x] = colours[(x + y) % 3];

        int[] palette = ColorQuantizer.quantize(pixels, 8);

        assertEquals(3, palette.length);
        for (int y = 0; y < 3; y++)
            for (int x = 0; x < 4; x++)
                assertEquals(colours[(x + y) % 3], palette[pixels[y][x]] & 0xffffff);
    }
}
