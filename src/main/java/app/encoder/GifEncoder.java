package app.encoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.gif.ColorQuantizer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Class GifEncoder - Encodes a GIF file consisting of one or more frames.
 * <pre>
 * Example:
 *    GifEncoder e = new GifEncoder();
 *    e.start(outputStream, true);
 *    e.setDelay(1000);   // 1 frame per sec
 *    e.addFrame(image1);
 *    e.addFrame(image2);
 *    e.finish();
 * </pre>
 */

public class GifEncoder {

    protected int width;               // image size
    protected int height;
    protected int transparentColor = -1;   // transparent color if given
    protected int transparentIndex;               // transparent index in color table
    protected int frameDelay = 0;        // frame delay (hundredths)
    protected boolean started = false; // ready to output frames
    protected OutputStream out;
    protected Bitmap image;               // current frame
    protected byte[] pixels;              // BGR byte array from frame
    protected byte[] indexedPixels;       // converted frame indexed to palette
    protected int colorDepth;            // number of bit planes
    protected byte[] colorTable;          // RGB palette
    protected boolean[] usedEntry = new boolean[256]; // active palette entries
    protected int paletteDepth = 7;       // color table size (bits-1)
    protected int disposalCode = -1;
    protected boolean closeStream = false; // close stream when finished
    protected boolean firstFrame = true;
    protected boolean sizeSet = false;     // if false, get size from first frame
    protected int sampleFactor = 10;

    protected int frameLeft = 0;
    protected int frameTop = 0;
    protected int repeatCount = -1;

    public GifEncoder() {
    }

    /**
     * Starts a stream of frames given as rows of 0xRRGGBB ints. With append, the stream continues
     * a file whose header and trailer-less frames are already written.
     */
    public GifEncoder(OutputStream os, int width, int height, int loopCount, boolean append) throws IOException {
        setSize(width, height);
        setRepeat(loopCount);
        setFirstFrame(!append);
        if (!start(os, !append)) throw new IOException("GIF output could not be started");
    }

    /**
     * Adds a frame of rows of 0xRRGGBB ints (height rows of width pixels), reduced to at most 256
     * colours.
     */
    public void addFrame(int[][] rgb, FrameOptions options) throws IOException {
        if (!started) throw new IOException("GIF encoder not started");
        int[][] indices = new int[height][];
        for (int y = 0; y < height; y++) indices[y] = rgb[y].clone();
        int[] palette = ColorQuantizer.quantize(indices, 256);
        colorTable = new byte[palette.length * 3];
        for (int i = 0; i < palette.length; i++) {
            colorTable[i * 3] = (byte) (palette[i] >> 16);
            colorTable[i * 3 + 1] = (byte) (palette[i] >> 8);
            colorTable[i * 3 + 2] = (byte) palette[i];
        }
        indexedPixels = new byte[width * height];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                indexedPixels[y * width + x] = (byte) indices[y][x];
        colorDepth = 8;
        paletteDepth = 7;
        frameDelay = (int) (options.getDelay(TimeUnit.MILLISECONDS) / 10);
        if (firstFrame) {
            writeLogicalScreenDesc();
            writePalette();
            if (repeatCount >= 0) {
                writeNetscapeExt();
            }
        }
        writeGraphicControlExt();
        writeImageDesc();
        if (!firstFrame) {
            writePalette();
        }
        writePixels();
        firstFrame = false;
    }

    /**
     * Adds next GIF frame and writes it to the stream.  If <code>setSize</code>
     * was not invoked, the size of the first image is used for all subsequent
     * frames.
     *
     * @param im bitmap containing frame to write.
     * @return true if successful.
     */
    public boolean addFrame(Bitmap im) {
        if ((im == null) || !started) {
            return false;
        }
        boolean ok = true;
        try {
            if (!sizeSet) {
                setSize(im.getWidth(), im.getHeight());
            }
            image = im;
            convertPixels();  // convert to correct format if necessary
            analyzePixels();  // build color table & map pixels
            if (firstFrame) {
                writeLogicalScreenDesc(); // logical screen descriptor
                writePalette(); // global color table
                if (repeatCount >= 0) {
                    writeNetscapeExt(); // use NS app extension to indicate reps
                }
            }
            writeGraphicControlExt(); // write graphic control extension
            writeImageDesc(); // image descriptor
            if (!firstFrame) {
                writePalette(); // local color table
            }
            writePixels(); // encode and write pixel data
            firstFrame = false;
        } catch (IOException e) {
            ok = false;
        }
        return ok;
    }

    protected void analyzePixels() {
        int len = pixels.length;
        int nPix = len / 3;
        indexedPixels = new byte[nPix];
        ColorQuantizer nq = new ColorQuantizer(pixels, len, sampleFactor);
        colorTable = nq.getColorTable();

        // convert palette from BGR to RGB
        for (int i = 0; i < colorTable.length; i += 3) {
            byte color = colorTable[i];
            colorTable[i] = colorTable[i + 2];
            colorTable[i + 2] = color;
            usedEntry[i / 3] = false;
        }

        // map image pixels to new palette
        int k = 0;
        for (int i=0; i<nPix; i++) {
            int index = nq.getPaletteIndex(pixels[k++] & 255, pixels[k++] & 255, pixels[k++] & 255);
            usedEntry[index] = true;
            indexedPixels[i] = (byte) index;
        }
        pixels = null;
        colorDepth = 8;
        paletteDepth = 7;
        // get closest match to transparent color if specified
        if (transparentColor != -1) {
            transparentIndex = findClosestColor(transparentColor);
        }
    }

    protected int findClosestColor(int c) {
        if (colorTable == null) {
            return -1;
        }
        int r = (c >> 16) & 0xFF;
        int g = (c >> 8) & 0xFF;
        int b = (c >> 0) & 0xFF;
        int minPos = 0;
        int dmin = 256 * 256 * 256;
        int len = colorTable.length;
        for (int i=0; i<len;) {
            int dr = r - (colorTable[i++] & 0xFF);
            int dg = g - (colorTable[i++] & 0xFF);
            int db = b - (colorTable[i] & 0xFF);
            int d = dr * dr + dg * dg + db * db;
            int index = i / 3;
            if (usedEntry[index] && (d < dmin)) {
                dmin = d;
                minPos = index;
            }
            i++;
        }
        return minPos;
    }

    /**
     * Writes the GIF trailer and flushes the output stream, closing it
     * only if closeStream is set.
     *
     * @return true if successful.
     */
    public boolean finish() throws IOException {
        if (!started) return false;
        boolean ok = true;
        started = false;
        try {
            out.write(0x3b); // gif trailer
            out.flush();
            if (closeStream) {
                out.close();
            }
        } catch (IOException e) {
            ok = false;
        }

        // reset for subsequent use
        transparentIndex = 0;
        out = null;
        image = null;
        pixels = null;
        indexedPixels = null;
        colorTable = null;
        closeStream = false;
        firstFrame = true;

        return ok;
    }

    protected int[] getPixels(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] data = new int[w * h];
        bitmap.getPixels(data, 0, w, 0, 0, w, h);
        return data;
    }

    /**
     * Extracts image pixels into byte array "pixels"
     */
    protected void convertPixels() {
        int w = image.getWidth();
        int h = image.getHeight();
        // create new image with right size/format
        if((w != width) || (h != height)) {
            Bitmap temp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            new Canvas(temp).drawBitmap(image, 0, 0, new Paint());
            image = temp;
        }
        int[] img = getPixels(image);
        pixels = new byte[img.length * 3];
        for (int i=0; i<img.length; i++) {
            int color = img[i];
            pixels[i * 3] = (byte) (color & 255);
            pixels[i * 3 + 1] = (byte) ((color >> 8) & 255);
            pixels[i * 3 + 2] = (byte) ((color >> 16) & 255);
        }
    }

    /**
     * Sets the delay time between frames, or changes it
     * for subsequent frames (applies to last frame  added).
     *
     * @param ms int delay time in milliseconds
     */
    public void setDelay(int ms) {
        frameDelay = ms / 10;
    }

    /**
     * Sets the first (and only) frame flag
     *
     */
    public void setFirstFrame(boolean v) {
        firstFrame = v;
    }

    /**
     * Sets the GIF frame repeat count.  Zero means repeat indefinitely.
     *
     * @param iter int number of iterations.
     */
    public void setRepeat(int iter) {
        if (iter >= 0) {
            repeatCount = iter;
        }
    }

    /**
     * Sets the frame size.  This method must be called before adding frames.
     *
     * @param w frame width
     * @param h frame height
     */
    public void setSize(int w, int h) {
        width = w;
        height = h;
        if (width < 1) width = 320;
        if (height < 1) height = 240;
        sizeSet = true;
    }

    /**
     * Begins writing to an OutputStream.
     *
     * @param os               OutputStream on which GIF images are written.
     * @param sendGifSignature set true to write the signature first.
     * @return false if initial write failed.
     */
    public boolean start(OutputStream os, boolean sendGifSignature) {
        if (os == null) return false;
        boolean ok = true;
        closeStream = false;
        out = os;
        try {
            if (sendGifSignature) {
                writeString("GIF89a");
            }
        } catch (IOException e) {
            ok = false;
        }
        started = ok;
        return ok;
    }

    /**
     * Writes Graphic Control Extension
     */
    protected void writeGraphicControlExt() throws IOException {
        out.write(0x21); // extension introducer
        out.write(0xf9); // GCE label
        out.write(4); // data block size
        int transp, disp;
        if (transparentColor == -1) {
            transp = 0;
            disp = 0; // dispose = no action
        } else {
            transp = 1;
            disp = 2; // force clear if using transparent color
        }
        if (disposalCode >= 0) {
            disp = disposalCode & 7; // user override
        }
        disp <<= 2;

        // packed fields
        int packed = 0
                | disp       // disposal method
                | 0          // user input   => 0
                | transp;             // transparency flag
        out.write(packed);

        writeShort(frameDelay); // delay x 1/100 sec
        out.write(transparentIndex); // transparent color index
        out.write(0); // block terminator
    }

    /**
     * Writes Image Descriptor
     */
    protected void writeImageDesc() throws IOException {
        out.write(0x2c); // image separator
        writeShort(frameLeft); // image position x,y = 0,0
        writeShort(frameTop);
        writeShort(width); // image size
        writeShort(height);
        // packed fields
        if (firstFrame) {
            // no LCT  - GCT is used for first (or only) frame
            out.write(0);
        } else {
            // specify normal LCT
            out.write(0x80
                    | 0             // 0 - interlace Flag
                    | 0             // 0 - sort Flag
                    | 0             // 2 - reserved
                    | paletteDepth);  // 6 - size of color table
        }
    }

    /**
     * Writes Logical Screen Descriptor
     */
    protected void writeLogicalScreenDesc() throws IOException {
        // logical screen size
        writeShort(width);
        writeShort(height);
        // packed fields
        out.write((0x80 | // 1   : global color table flag = 1 (gct used)
                0x70 | // 3 : color resolution = 7
                0x00 | // 1   : gct sort flag = 0
                paletteDepth));     // 3 : gct size
        out.write(0); // background color index
        out.write(0); // pixel aspect ratio - assume 1:1
    }

    /**
     * Writes Netscape application extension to define
     * repeat count.
     */
    protected void writeNetscapeExt() throws IOException {
        out.write(0x21); // extension introducer
        out.write(0xff); // app extension label
        out.write(11); // block size
        writeString("NETSCAPE2.0"); // app id + auth code
        out.write(3); // sub-block size
        out.write(1); // loop sub-block id
        writeShort(repeatCount); // loop count (extra iterations, 0=repeat forever)
        out.write(0); // block terminator
    }

    /**
     * Writes color table
     */
    protected void writePalette() throws IOException {
        out.write(colorTable, 0, colorTable.length);
        int n = (3 * 256) - colorTable.length;
        for (int i = 0; i < n; i++) {
            out.write(0);
        }
    }

    /**
     * Encodes and writes pixel data
     */
    protected void writePixels() throws IOException {
        LzwEncoder encoder = new LzwEncoder(width, height, indexedPixels, colorDepth);
        encoder.encodeImage(out);
    }

    /**
     * Write 16-bit value to output stream, LSB first
     */
    protected void writeShort(int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    /**
     * Writes string to output stream
     */
    protected void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            out.write((byte) s.charAt(i));
        }
    }

}
