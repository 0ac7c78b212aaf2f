/*
 * Keeps a freehand drawing as a grid of tiles, reading and writing it in a tagged binary file,
 * rendering it to pixmaps, and keeping a wall-post id in preferences. The constructor loads
 * preferences and estimates a file size. updateFrames then builds a fresh 64x64 grid and fills it
 * through loadData. saveData writes the same layout back when the dirty flag is set and is what
 * renderFrame runs. runAfterPrepare first fetches a remote copy that is newer than the local one.
 * createPixmap and getFullPixmap draw the loaded tiles, and the post id is stored under
 * "imgPostID_" plus the drawing index.
 */
package com.galratec.sandbox.tools.Descriptors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.TimeUtils;
import com.galratec.sandbox.Utils.ColorState;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.Utils.TimeTracker;
import com.galratec.sandbox.actors.Tile;
import com.galratec.sandbox.tools.Descriptors.Utils.PrepareContext;
import com.galratec.sandbox.tools.TileSnapshot;
import com.galratec.sandbox.tools.TileGrid;

import app.zenvadex.DescriptorCloudSaver;
import app.zenvadex.SaveDataItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

import app.attrs.AppState;
import app.attrs.AppGame;
import app.attrs.AppServices;
import app.sdk.DataStore;

public class DrawingDescriptor extends ADescriptor {
    private static final String TAG3 = "c";
    /**
     * Post id tied to this drawing; loaded in loadPreferences, written by savePreferences, and
     * appended to the name by serialize.
     */
    private String postId;
    /**
     * Used both to push the drawing after saveData and to drop its cloud record in removeImage.
     */
    private final DescriptorCloudSaver saveTracker = new DescriptorCloudSaver();
    private final int drawingIndex;

    public DrawingDescriptor(DataStore params, FileHandle file, int drawingIndex) {
        super(params);
        this.drawingIndex = drawingIndex;
        this.descriptorName = "drawing_" + drawingIndex;
        loadPreferences();
        // A size is estimated only when preferences hold none and the file exists. readPngArea's
        // result is used when positive; otherwise the byte length is scaled, so a 1000-byte file
        // gives 2500.
        if (this.getFileSize() <= 0 && file != null && file.exists()) {
            long saveLogData4 = PixelDescriptor.readPngArea(file);
            if (saveLogData4 > 0) {
                this.setFileSize(saveLogData4);
            } else {
                this.setFileSize((int) (file.length() * 2.5f));
            }
            savePreferences();
        }
        this.setImageType(ADescriptor.IMAGE_TYPE.DRAW);

        // Raises the shared draw id to this index when it is larger, so the AppState counter is
        // never below the index of any constructed drawing.
        if (drawingIndex > AppState.getDrawId()) {
            AppState.setDrawId(drawingIndex);
        }
    }

    /**
     * The file starts with one short, which saveData fills from brushWidth and this reader
     * discards. Records follow, each tagged by a char: 'c' is an RGBA8888 colour layer, 'h' starts
     * history, and any other char is a tile with four ints. The loop leaves only through the 'h'
     * branch's break or an exception.
     */
    private void loadData() {
        FileHandle file = files.getImageFile();
        DataInputStream stream = null;
        try {
            stream = new DataInputStream(new BufferedInputStream(file.read()));
            stream.readShort();
            while (true) {
                char type = stream.readChar();
                if (type == 'h') {
                    history.clear();
                    // History is read until the stream is exhausted, so 'h' must be the last
                    // section; saveData writes it last for this reason.
                    while (stream.available() > 0) {
                        TileSnapshot h1 = TileSnapshot.read(stream);
                        history.add(h1);
                    }
                    // For files with version 2 or lower, a frame is appended when the last
                    // snapshot's state is not -1.
                    if (history.size > 0 && this.version <= 2 && history.get(history.size - 1).getState() != -1) {
                        addHistoryFrame();
                    }
                    break;
                } else if (type == 'c') {
                    Color color = new Color();
                    Color.rgba8888ToColor(color, stream.readInt());
                    layers.add(new ColorState(color));
                } else {
                    int row = stream.readInt();
                    int column = stream.readInt();
                    int state = stream.readInt();
                    int index = stream.readInt();
                    Tile tile = settings.getTileAt(row, column, true);
                    tile.setState(Tile.STATE.fromCode(state), false);
                    tile.setIndex(index);
                    imageState.setSelected(true);
                    // Only painted tiles (index not -1) widen the viewport, so the bounds cover
                    // the drawn area and not every stored tile.
                    if (index != -1)
                        settings.updateViewport(row, column);
                }
            }
        } catch (Exception e) {
            Gdx.app.error(TAG3, TextScaleUtils.stackTraceToString(e));
            AppServices.Logger2.logException(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Gdx.app.log(TAG3, TextScaleUtils.stackTraceToString(e));
                    AppServices.Logger2.logException(e);
                }
            }
        }
    }

    @Override
    public void setSize(int width, int height) {
    }

    @Override
    public void updateFrames() {
        // Everything is rebuilt from scratch: a new grid whose first chunk is filled with FREE
        // tiles carrying their cell coordinates, then layers cleared. Clearing the layers before
        // loadData makes the 'c' records, in file order, the only layers, so a tile's saved index
        // points at the right colour.
        clear();
        settings = new TileGrid(64, 64, this);
        Tile[][] chunk = settings.getChunk(0, 0);
        for (int i = 0; i < chunk.length; i++) {
            for (int j = 0; j < chunk[0].length; j++) {
                Tile tile = new Tile(this, Tile.STATE.FREE);
                tile.setCell(i, j);
                chunk[i][j] = tile;
            }
        }
        layers.clear();
        if (files.hasFile()) {
            loadData();
        }
        // A new or colourless drawing gets one opaque black layer, so layer index 0 is always
        // valid.
        if (layers.size == 0) {
            layers.add(new ColorState(Color.valueOf("000000ff")));
        }
        // colorSums gets one zero counter per layer.
        for (ColorState c : layers) {
            colorSums.add(0);
        }
        super.updateFrames();
        // Math.max(5, 100) is always 100.
        frameDelay = Math.max(5, 100);
    }

    @Override
    public void loadPreferences() {
        super.loadPreferences();
        String id = AppGame.getInstance().getPrefs().getString("imgPostID_" + getDrawingIndex(), null);
        Gdx.app.log("POST", String.format("Load post id: %s from value: %s", id, "imgPostID_" + getDrawingIndex()));
        this.postId = id;
    }

    @Override
    public void runAfterPrepare(final Runnable success, final Runnable failure, final PrepareContext orderName) {
        // The remote item's last-modified time is compared with imageState's createdAt, which
        // saveData stamps on every write. A missing item counts as 0.
        SaveDataItem saveLogData = AppServices.Storage.getFriends().getItem(getImageKey());
        long fileDate;
        if (saveLogData != null) {
            fileDate = saveLogData.getLastModified();
        } else {
            fileDate = 0;
        }
        // A download happens when the remote copy is newer, or when there is no local file and any
        // remote copy exists. If the remote time is 0, prepare goes straight on with the local
        // data. A failed download calls only the failure callback.
        if (fileDate > imageState.getCreatedAt() || !files.hasFile() && fileDate > 0) {
            AppServices.Storage.downloadFile(getImageKey(), files.getImageFile(), () -> {
                super.runAfterPrepare(success, failure, orderName);
            }, reason -> {failure.run();});
        } else {
            super.runAfterPrepare(success, failure, orderName);
        }
    }

    @Override
    protected boolean removeImage(boolean local) {
        // Besides the base removal, the cloud record for this image is dropped, whatever removed
        // returns.
        boolean removed = super.removeImage(local);
        saveTracker.removeItem(imageState);
        return removed;
    }

    @Override
    protected boolean needsSave() {
        return dirty;
    }

    @Override
    protected void renderFrame() {
        // The drawing is saved here rather than rendered, and saveData returns early unless the
        // dirty flag is set.
        saveData();
    }

    @Override
    public void setAnimated(boolean mode) {

    }

    @Override
    public int getColorAt(int layer) {
        return 0;
    }

    @Override
    public int indexOfColor(Color tmpColor) {
        return 0;
    }

    @Override
    public float getProgress() {
        return 0;
    }

    @Override
    public boolean containsColor(Color color) {
        return true;
    }

    @Override
    public void dispose() {

    }

    @Override
    public synchronized void finishGif() {
        frameReady = true;
    }

    @Override
    protected void onChanged() {

    }

    protected void saveData() {
        if (!dirty) {
            Gdx.app.debug(TAG3, "Saving data has been omitted because nothing has changed");
            return;
        }
        TimeTracker.begin(TAG3, "saveData");
        FileHandle file = files.getImageFile();

        DataOutputStream stream = null;
        try {
            // The file is truncated through the FileHandle first, then reopened as a raw stream on
            // its absolute path.
            file.writeString("", false);
            stream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file.file().getAbsolutePath())));
            stream.writeShort(AppState.brushWidth);

            // Colours are written before tiles, so loadData rebuilds the layers before any tile
            // index refers to them.
            for (ColorState c : layers) {
                stream.writeChar('c');
                stream.writeInt(Color.rgba8888(c.getCurrent()));
            }

            for (Tile[][] chunk : settings.getChunks()) {
                for (int i = 0; i < chunk.length; i++) {
                    for (int j = 0; j < chunk[i].length; j++) {
                        Tile tile = chunk[i][j];
                        // Only bother saving when painted
                        if (tile != null && tile.getIndex() != -1) {
                            stream.writeChar('t');
                            stream.writeInt(tile.getRow());
                            stream.writeInt(tile.getColumn());
                            stream.writeInt(tile.getState().getValue());
                            stream.writeInt(tile.getIndex());
                        }
                    }
                }
            }
            if (history.size > 0) {
                stream.writeChar('h');
                for (TileSnapshot h1 : history) {
                    h1.write(stream);
                }
            }
            // The write time becomes createdAt, the local timestamp that runAfterPrepare compares
            // with the remote copy.
            imageState.setCreatedAt(TimeUtils.millis());
            stream.flush();
            // The cloud upload starts only after the flush, and only when cloud saving is enabled
            // for this image.
            if (saveTracker.isCloudEnabled(imageState))
                saveTracker.saveItem(imageState, null);
        } catch (Exception e) {
            Gdx.app.error(TAG3, TextScaleUtils.stackTraceToString(e));
            AppServices.Logger2.logException(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Gdx.app.log(TAG3, TextScaleUtils.stackTraceToString(e));
                    AppServices.Logger2.logException(e);
                }
            }
        }
        TimeTracker.end(TAG3, "saveData");
    }

    @Override
    public void savePreferences() {
        // Nothing is written unless the dirty flag is set, which setPostId sets. A null post id
        // removes the key instead of storing null, and the flush commits the change.
        if (dirty) {
            super.savePreferences();
            String key = "imgPostID_" + getDrawingIndex();
            Gdx.app.log("POST", String.format("Try to save post id: %s to value: %s", this.postId, "imgPostID_" + getDrawingIndex()));
            if (this.postId != null) {
                AppGame.getInstance().getPrefs().putString(key, this.postId);
            } else {
                AppGame.getInstance().getPrefs().remove(key);
            }
            AppGame.getInstance().getPrefs().flush();
        }
    }

    @Override
    public Pixmap createPixmap(boolean scale) {
        long time = TimeUtils.millis();

        // With scale set, each tile becomes a sizeMod-by-sizeMod block from getPreviewSize;
        // otherwise each tile is one pixel.
        int sizeMod = 1;
        if (scale)
            sizeMod = getPreviewSize();

        Pixmap pixmap = new Pixmap((int) settings.getWidth() * sizeMod, (int) settings.getHeight() * sizeMod, Pixmap.Format.RGBA8888);
        int[] colors = new int[layers.size];
        for (int l = 0; l < colors.length; l++) {
            colors[l] = Color.rgba8888(layers.get(l).getCurrent());
        }
        // 999 and 0 are starting bounds for the painted area's box, shrunk and grown by each
        // painted tile.
        int startX = 999;
        int startY = 999;
        int endX = 0;
        int endY = 0;
        for (int i = settings.getMinX(); i < settings.getMaxX(); i++) {
            for (int j = settings.getMinY(); j < settings.getMaxY(); j++) {
                Tile tile = settings.getTile(i, j);
                // Only draw painted tiles
                if (tile != null && tile.getIndex() != -1) {
                    pixmap.setColor(colors[tile.getIndex()]);
                    int x = (i - settings.getMinX()) * sizeMod;
                    // Rows are flipped so the grid's minimum y lands at the bottom of the pixmap.
                    // With height 64, minY 0 and j 0, sizeMod 1, the tile lands at y 63.
                    int y = ((int) settings.getHeight() - 1 - (j - settings.getMinY())) * sizeMod;
                    startX = Math.min(x, startX);
                    endX = Math.max(x, endX);
                    startY = Math.min(y, startY);
                    endY = Math.max(y, endY);
                    pixmap.fillRectangle(x, y, sizeMod, sizeMod);
                }
            }
        }
        // If nothing was painted, width is 0 - 999 + sizeMod, which is negative, so the uncropped
        // pixmap is returned. For painted x from 10 to 49 at sizeMod 1, width is 40 and padding is
        // 2 on each side.
        int width = endX - startX + sizeMod;
        int height = endY - startY + sizeMod;
        if (width > 0 && height > 0) {
            int paddingX = (int) (0.05f * width);
            int paddingY = (int) (0.05f * height);
            Pixmap subImage = new Pixmap(width + paddingX * 2, height + paddingY * 2, Pixmap.Format.RGBA8888);
            // Drawing at the negative offset copies only the box into the smaller pixmap, with
            // padding all round, before the full-size one is freed.
            subImage.drawPixmap(pixmap, -startX + paddingX, -startY + paddingY);
            pixmap.dispose();
            pixmap = subImage;
        }

        Gdx.app.debug("TimeTrack", "Draw to pixel image from tiles in " + TimeUtils.timeSinceMillis(time) + "ms");
        return pixmap;
    }

    public int getDrawingIndex() {
        return drawingIndex;
    }

    public String getPostId() {
        return this.postId;
    }

    /**
     * Names the drawing and its wall post for the post screens: "drawing_N" or "drawing_N;postId".
     */
    public String serialize() {
        return postId == null ? descriptorName : descriptorName + ";" + postId;
    }

    /**
     * Setting the dirty flag lets the next savePreferences store the new id, or remove it when
     * null.
     */
    public void setPostId(final String postId) {
        Gdx.app.log("POST", "Set postID:" + postId);
        this.postId = postId;
        this.dirty = true;
    }

    @Override
    public Pixmap getFullPixmap() {
        TimeTracker.begin(TAG3, "getGrayPixmap");
        // Unlike createPixmap, this version is always scaled, uses each layer's shade, and is
        // never cropped.
        int sizeMod = getPreviewSize();

        Pixmap pixmap = new Pixmap((int) settings.getWidth() * sizeMod, (int) settings.getHeight() * sizeMod, Pixmap.Format.RGBA8888);
        int[] colors = new int[layers.size];
        for (int l = 0; l < colors.length; l++) {
            colors[l] = Color.rgba8888(layers.get(l).getShade());
        }

        for (int i = settings.getMinX(); i < settings.getMaxX(); i++) {
            for (int j = settings.getMinY(); j < settings.getMaxY(); j++) {
                Tile tile = settings.getTile(i, j);
                if (tile != null) {
                    // Unpainted tiles are filled with 0, so they come out fully transparent. Cells
                    // with no tile are left as they are.
                    pixmap.setColor(tile.getIndex() != -1 ? colors[tile.getIndex()] : 0);
                    pixmap.fillRectangle((i - settings.getMinX()) * sizeMod, ((int) settings.getHeight() - 1 - (j - settings.getMinY())) * sizeMod, sizeMod, sizeMod);
                }
            }
        }
        TimeTracker.end(TAG3, "getGrayPixmap");
        return pixmap;
    }

    @Override
    public String getDisplayName() {
        return descriptorName;
    }

    @Override
    public FileHandle getImageFile() {
        return null;
    }
}
