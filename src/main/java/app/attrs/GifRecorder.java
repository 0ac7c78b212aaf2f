/*
 * Records frames taken from a descriptor's pixmap into a GIF thumbnail file, one frame per execute
 * call, and closes the animation on finish. A new file gets its first frame as soon as the encoder
 * opens. An existing file loses its final 0x3B byte and is reopened for appending, so later frames
 * extend the same animation. The ready flag, guarded by lock, lets one caller at a time use the
 * encoder: execute skips when busy, while finish waits.
 */
package app.attrs;

import app.encoder.GifEncoder;
import app.sdk.Task2;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.TimeUtils;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class GifRecorder implements Task2 {

    private static final String logTag = "b";
    OutputStream output;
    GifEncoder encoder;


    /**
     * Set once the encoder is finished; writeFrame then trims the closing byte before adding
     * frames, and removeTrailingSemicolon clears it again.
     */
    boolean finished = false;

    private final ADescriptor descriptor;
    private boolean ready = true;  //it means that recorder thread is ready for command.
    private final Object lock = new Object();  //guards ready and is waited on in finish()


    public GifRecorder(ADescriptor descriptor) {
        this.descriptor = descriptor;

    }

    /**
     * Opens the output file and starts the encoder; returns true when the first frame was written.
     */
    private boolean openEncoder() {
        FileHandle fileHandle = descriptor.files.getThumbFile();


        boolean fileExists = fileHandle.exists();


        if (fileExists) removeTrailingSemicolon();


        output = fileHandle.write(fileExists);
        encoder = new GifEncoder();
        // The delay is AppState.edgeThreshold times 1000, so 0.1 becomes 100.
        encoder.setDelay((int) (AppState.edgeThreshold * 1000F));
        encoder.setRepeat(0);
        encoder.setFirstFrame(!fileExists);
        encoder.start(output, !fileExists);

        // Only a new file gets its first frame here, which is why execute skips its own writeFrame
        // when this returns true.
        if (!fileExists) {

            writeFrame();

            return true;
        }

        return false;
    }

    @Override
    public void dispose() {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {

                Gdx.app.error(logTag, TextScaleUtils.stackTraceToString(e));
            }

        }

    }

    @Override
    public boolean isReady() {
        synchronized (lock) {
            return ready;
        }
    }

    public void setReady(boolean ready) {
        synchronized (lock) {
            this.ready = ready;
            if (ready) lock.notify();
        }

    }

    private void removeTrailingSemicolon() {

        try {
            RandomAccessFile file = new RandomAccessFile(descriptor.files.getThumbFile().file(), "rw");
            long fileLength = file.length();
            if (fileLength != 0) {

                file.seek(fileLength - 1); // Go to the last byte

                if (file.readByte() == 0x3B) {   // Check if the last byte is a semicolon
                    file.setLength(fileLength - 1); // Adjust the file length
                    Gdx.app.debug(logTag, "Remove last byte");

                }

            }
            file.close();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        finished = false;


    }

    @Override
    public void finish() {
        try {

            if (encoder != null && !finished) {

                long before = TimeUtils.millis();

                try {
                    synchronized (lock) {
                        // Blocks while execute holds the encoder, so a frame in progress completes
                        // before the animation is closed; the notify in setReady wakes this loop.
                        while (!ready) {
                            lock.wait();
                        }
                        ready = false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    encoder.finish();
                    output.flush();
                    encoder = null;
                    finished = true;
                } finally {
                    // Released in finally so execute is not locked out if finishing throws.
                    setReady(true);
                }
                Gdx.app.debug(logTag, "Finish gif creator in " + TimeUtils.timeSinceMillis(before) + "ms");
            }

            dispose();

        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    private void writeFrame() {


        try {

            long before = TimeUtils.millis();

            // Frames added after a finish need the closing byte removed first, or they would land
            // after the file's end byte.
            if (finished) removeTrailingSemicolon();

            Pixmap pixmap = descriptor.getPixmap();
            encoder.addFrame(ImageUtils.toBitmap(pixmap));
            // The pixmap is released once converted; any exception is only logged, so execute
            // still flushes afterwards.
            pixmap.dispose();
            Gdx.app.debug("TimeTrack", "Save image in  " + TimeUtils.timeSinceMillis(before) + "ms");

        } catch (Exception ex) {
            Gdx.app.error(logTag, TextScaleUtils.stackTraceToString(ex));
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


        try {

            // claim fails while finish or another execute holds the encoder, and this frame is
            // then skipped.
            if (claim()) {

                try {

                    setReady(false);

                    // a freshly opened encoder has already written the first frame
                    if (encoder != null || !openEncoder()) {
                        // Reached for an already open encoder, or when openEncoder appended to an
                        // existing file and wrote no frame.
                        writeFrame();
                    }

                    output.flush();
                } catch (Exception e) {
                    Gdx.app.error(logTag, TextScaleUtils.stackTraceToString(e));
                    AppServices.Logger2.logError(e.getMessage());
                }

                setReady(true);
            }
        } catch (OutOfMemoryError e) {
            AppServices.Logger2.logError(e.getMessage());

            // Dropping the encoder makes the next execute reopen the file in append mode, and
            // releasing ready keeps later calls from being skipped.
            encoder = null;
            setReady(true);
        }

    }

}
