/*
 * Appends frames of a tile grid to a GIF in the descriptor's thumbnail file. The first execute
 * opens the file: a new file gets its first frame at once, while an existing one loses its trailer
 * byte and is reopened for appending. Each frame paints every tile as a solid square of its layer
 * colour into pixels and passes it to GifEncoder. The ready flag, guarded by lock, lets one
 * execute or finish use the encoder at a time. finish waits for that flag, calls encoder.finish
 * and closes the stream, and a later execute starts over by appending.
 */
package app.gif;

import app.attrs.AppServices;
import app.attrs.AppState;
import app.encoder.FrameOptions;
import app.encoder.GifEncoder;
import app.sdk.Task2;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.TimeUtils;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.Tile;
import com.galratec.sandbox.tools.Descriptors.PixelDescriptor;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

public class GifRecorder implements Task2 {
    private static final String TAG = "a";
    private final PixelDescriptor descriptor;
    private GifEncoder encoder;
    OutputStream output;
    int[] coloredPalette;
    int[] cleanPalette;
    int[] errorPalette;
    int backgroundColor;
    int[][] pixels;
    /**
     * Set by finish and cleared when start reopens an existing file, so each append session is
     * finished once.
     */
    boolean finished = false;
    /**
     * True while no execute or finish holds the encoder; accessed under lock.
     */
    private boolean ready = true;
    private Object lock = new Object();

    public GifRecorder(PixelDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    private void writeImage() {
        try {
            long start = TimeUtils.millis();
            FrameOptions eos = new FrameOptions();
            // edgeThreshold is taken as seconds: 0.25 gives a 250 ms delay.
            eos.setDelay((long) (AppState.edgeThreshold * 1000.0F), TimeUnit.MILLISECONDS);
            encoder.addFrame(pixels, eos);
            Gdx.app.debug("TimeTrack", "Save image in  " + TimeUtils.timeSinceMillis(start) + "ms");
            return;
        } catch (IOException e) {
            Gdx.app.error(TAG, TextScaleUtils.stackTraceToString(e));
            AppServices.Logger2.logException(e);
        }
    }

    private void fillPixels() {
        long start = TimeUtils.millis();
        int size = descriptor.getPreviewSize();
        for (int i = 0; i < descriptor.getTiles().length; i++) {
            for (int j = 0; j < descriptor.getTiles()[0].length; j++) {
                // The second tile index is read from its far end, so j = 0 is the last entry. j
                // picks the image row and i the column.
                Tile tile = descriptor.getTiles()[i][descriptor.getTiles()[0].length - 1 - j];
                int color;
                // An error index past errorPalette falls back to white.
                if (tile.getState() == Tile.STATE.CLEAN)
                    color = cleanPalette[tile.getIndex()];
                else if (tile.getState() == Tile.STATE.COLORED)
                    color = coloredPalette[tile.getIndex()];
                else if (tile.getState() == Tile.STATE.ERROR)
                    color = tile.getErrorIndex() < errorPalette.length ? errorPalette[tile.getErrorIndex()] : backgroundColor;
                else
                    color = backgroundColor;
                // Each tile fills a size × size block: with size 2, i = 1 and j = 0 cover rows 0–1
                // and columns 2–3.
                for (int y = 0; y < size; y++)
                    for (int x = 0; x < size; x++) {
                        // An out-of-range write is logged per pixel, and painting goes on.
                        try {
                            pixels[j * size + x][i * size + y] = color;
                        } catch (Exception e) {
                            Gdx.app.error(TAG, String.format("Index out [%d,%d]", j * size + x, i * size + y));
                            AppServices.Logger2.logException(e);
                        }
                    }
            }
        }
        Gdx.app.debug("TimeTrack", "GIF draw background in  " + TimeUtils.timeSinceMillis(start) + "ms");
    }

    private boolean start() throws IOException {
        FileHandle file = descriptor.files.getThumbFile();
        // exists sets the append mode, the encoder's last argument and whether a first frame is
        // written here.
        final boolean exists = file.exists();
        if (exists) {
            removeTrailer();
            // This lets finish finalize the reopened file again.
            finished = false;
        }

        output = file.write(exists);
        int size = descriptor.getPreviewSize();

        // Width comes from the first tile dimension and height from the second, matching pixels,
        // which is indexed [row][column].
        encoder = new GifEncoder(output, descriptor.getTiles().length * size, descriptor.getTiles()[0].length * size, 0, exists);

        pixels = new int[descriptor.getTiles()[0].length * size][descriptor.getTiles().length * size];
        initPalettes();
        boolean repeat = false;
        if (!exists) {
            fillPixels();
            writeImage();
            repeat = true;
        }
        // True only for a new file, whose first frame was already written here, so execute doesn't
        // write it twice.
        return repeat;
    }

    private void initPalettes() {
        // Each palette has one entry per layer, indexed by the tile's layer index; rgb888 packs
        // 0xRRGGBB.
        coloredPalette = new int[descriptor.layers.size];
        for (int i = 0; i < coloredPalette.length; i++)
            coloredPalette[i] = Color.rgb888(descriptor.layers.get(i).getCurrent());
        cleanPalette = new int[descriptor.layers.size];
        for (int i = 0; i < cleanPalette.length; i++)
            cleanPalette[i] = Color.rgb888(descriptor.layers.get(i).getShade());
        errorPalette = new int[descriptor.layers.size];
        for (int i = 0; i < errorPalette.length; i++)
            errorPalette[i] = Color.rgb888(descriptor.layers.get(i).getHighlight());
        backgroundColor = Color.rgb888(Color.WHITE);
    }

    // Strips a trailing GIF trailer byte so further frames can be appended.
    private void removeTrailer() {
        RandomAccessFile aFile;
        try {
            aFile = new RandomAccessFile(descriptor.files.getThumbFile().file(), "rw");
            long len = aFile.length();
            // An empty file is left alone, and only a final 0x3b byte is cut.
            if (len != 0) {
                aFile.seek(len - 1);
                byte b = aFile.readByte();
                if (b == 0x3b)         // semicolon
                    aFile.setLength(len - 1);
            }
            aFile.close();
        } catch (IOException e) {
            e.printStackTrace();
            AppServices.Logger2.logException(e);
        }
    }

    public void setReady(boolean ready) {
        synchronized (lock) {
            this.ready = ready;
            // Wakes one thread waiting in finish; clearing the flag needs no wake-up.
            if (ready) lock.notify();
        }
    }

    // Checks and clears ready in one step, so only one caller at a time can take the encoder.
    private boolean claim() {
        synchronized (lock) {
            if (!ready) return false;
            ready = false;
            return true;
        }
    }

    @Override
    public void execute() {
        // If the encoder is held, the call returns at once and this frame is skipped.
        if (claim()) {
            boolean repeat = false;
            try {
                setReady(false);
                // Created lazily, and again after finish nulls it, which reopens the file for
                // appending.
                if (encoder == null) {
                    repeat = start();
                }
                if (!repeat) {
                    fillPixels();
                    writeImage();
                }
                // Flushed after every frame, not only on close.
                output.flush();
            } catch (IOException e) {
                Gdx.app.error(TAG, TextScaleUtils.stackTraceToString(e));
                AppServices.Logger2.logException(e);
            } finally {
                // Reached on any exception as well, so a waiting finish is always woken.
                setReady(true);
            }
        }
    }

    @Override
    public void dispose() {
        if (output != null)
            try {
                output.close();
            } catch (IOException e) {
                Gdx.app.error(TAG, TextScaleUtils.stackTraceToString(e));
                AppServices.Logger2.logException(e);
            }
    }

    @Override
    public boolean isReady() {
        synchronized (lock) {
            return ready;
        }
    }

    @Override
    public void finish() {
        try {
            if (encoder != null && !finished) {
                try {
                    synchronized (lock) {
                        // Re-checks ready after each wake. Taking it afterwards keeps execute out
                        // while the encoder finishes.
                        while (!ready) {
                            lock.wait();
                        }
                        ready = false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    AppServices.Logger2.logException(e);
                }
                try {
                    // If this throws, the finally still restores ready, but dispose is skipped and
                    // the outer catch logs the error.
                    encoder.finish();
                    // The next execute will then call start again.
                    encoder = null;
                    finished = true;
                } finally {
                    setReady(true);
                }
            }
            dispose();
        } catch (IOException e) {
            e.printStackTrace();
            AppServices.Logger2.logException(e);
        }
    }
}
