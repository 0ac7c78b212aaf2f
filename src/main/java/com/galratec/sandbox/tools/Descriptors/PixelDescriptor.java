/*
 * Turns a PNG file into a grid of tiles to be coloured, tracks how many tiles of each colour are
 * still unfilled, and saves progress to a local map file and to the cloud. updateFrames drives the
 * build: buildGrid reads the pixmap into tiles and a palette and reduces the palette to a colour
 * limit when needed, sortPalette reorders the colours by hue and remaps tile indices, and loadData
 * restores the saved states. colorSums holds the remaining count for each palette index, and
 * onChanged, setSize and containsColor access it under lock. renderFrame writes the map file and
 * queues a cloud save when the data is dirty.
 */
package com.galratec.sandbox.tools.Descriptors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.TimeUtils;
import com.galratec.sandbox.Utils.ColorState;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.Utils.TimeTracker;
import com.galratec.sandbox.actors.Tile;
import com.galratec.sandbox.tools.Cloud.CloudLoadErrorHandler;
import com.galratec.sandbox.tools.Descriptors.Utils.PrepareContext;
import com.galratec.sandbox.tools.TileGrid;

import app.attrs.AppServices;
import app.attrs.AppState;
import app.zenvadex.DescriptorCloudSaver;
import app.zenvadex.SaveDataItem;
import app.gif.ColorQuantizer;
import app.sdk.DataStore;
import app.tilemap.io.TileMapFile;

import java.util.HashMap;

public class PixelDescriptor extends ADescriptor {
    private static final String TAG2 = "d";
    /**
     * Number of pixels with non-zero alpha found by the last buildGrid; getProgress divides by it.
     */
    private int pixelCount = 0;
    /**
     * Guards colorSums in setSize, onChanged and containsColor.
     */
    private final Object lock = new Object();
    protected FileHandle file;
    /**
     * Indexed as tiles[x][y], with y counted up from the bottom of the image; it is chunk (0,0) of
     * settings.
     */
    private Tile[][] tiles;
    /**
     * Reads and writes tile states and history in the per-image map file. Inside the constructors,
     * the parameter named storage shadows this field.
     */
    protected TileMapFile storage = new TileMapFile();
    /**
     * Queues cloud saves, resets and removals for this descriptor's state.
     */
    private final DescriptorCloudSaver saveScheduler = new DescriptorCloudSaver();

    public PixelDescriptor(DataStore storage) {
        super(storage);
    }

    /**
     * With no stored size and an existing file, the size is the PNG width times height. When the
     * header can't be read, or the area is zero, it falls back to 2.5 times the byte length, so a
     * 1000-byte file gives 2500. The result is saved so later loads skip this step.
     */
    public PixelDescriptor(DataStore storage, FileHandle f) {
        super(storage);
        file = f;
        descriptorName = file.nameWithoutExtension();
        loadPreferences();
        if (getFileSize() == 0 && file.exists()) {
            var minSize = readPngArea(file);
            if (minSize > 0) {
                setFileSize(minSize);
            } else {
                setFileSize((int) (file.length() * 2.5f));
            }

            savePreferences();
        }
    }

    /**
     * Uses the caller's size and does not save preferences here.
     */
    public PixelDescriptor(DataStore storage, FileHandle f, int fileSize) {
        super(storage);
        file = f;
        descriptorName = file.nameWithoutExtension();
        loadPreferences();
        setFileSize(fileSize);
    }

    /**
     * Combines four bytes, most significant first. Masking with 0xFF stops negative bytes from
     * sign-extending, so bytes 00 00 01 00 give 256.
     */
    public static int readBigEndianInt(byte[] data, int offset) {
        return
                (data[offset] & 0xFF) << 24 |
                        (data[offset + 1] & 0xFF) << 16 |
                        (data[offset + 2] & 0xFF) << 8 |
                        (data[offset + 3] & 0xFF);
    }

    /**
     * Chooses a colour limit by image type, and needs tiles to be built first. For user images,
     * the larger grid side is checked against imageSizes entries in iteration order, and the first
     * entry whose value is at least that side selects the thumbnailSizes value for the same key.
     * If no entry matches, the last imageSizes value is returned. Daily images get 50. Other
     * images use the configured small limit up to 4096, the medium limit up to 40000, and the
     * large limit above that.
     */
    private int getMaxColors() {
        if (imageType == IMAGE_TYPE.USER) {
            var size = Math.max(tiles.length, tiles[0].length);
            for (var e : AppState.imageSizes.entries()) {
                if (e.value >= size) {
                    return AppState.thumbnailSizes.get(e.key);
                }
            }

            return AppState.imageSizes.getValueAt(AppState.imageSizes.size - 1);
        } else if (imageType == IMAGE_TYPE.DAILY) {
            return 50;
        } else {
            return getFileSize() <= 4096 ? AppServices.Config.getSmallColorLimit() : getFileSize() <= 40000 ? AppServices.Config.getMediumColorLimit() : AppServices.Config.getLargeColorLimit();
        }
    }

    /**
     * Reads the first 24 bytes, which hold the 8-byte PNG signature and then the IHDR length and
     * type, placing width at offset 16 and height at offset 20. Returns -1 for files shorter than
     * 24 bytes and -2 when the signature does not match. The product is taken in long, so large
     * sides don't overflow int.
     */
    public static long readPngArea(FileHandle file) {
        if (file.length() < 24) {
            return -1;
        }

        byte[] header = new byte[24];
        file.readBytes(header, 0, header.length);

        if (!isPngHeader(header)) {
            return -2;
        }

        long width = readBigEndianInt(header, 16);
        long height = readBigEndianInt(header, 20);

        return width * height;
    }

    /**
     * Compares the first 8 bytes with the standard PNG signature; arrays shorter than 8 bytes
     * fail.
     */
    public static boolean isPngHeader(byte[] bytes) {
        if (bytes.length < 8) return false;

        byte[] png = {(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A};

        for (int i = 0; i < 8; i++) {
            if (bytes[i] != png[i]) return false;
        }

        return true;
    }

    /**
     * Pixmap rows count from the top, so pixel row height-1-y fills tile y and puts y=0 at the
     * bottom. Pixels with zero alpha keep the tile's initial state and are not counted. The rest
     * become CLEAN tiles with a palette index. Each distinct colour's layer is then placed at the
     * index it was given.
     */
    private void buildGrid() {
        Pixmap pixmap = createPixmap();

        settings = new TileGrid(pixmap.getWidth(), pixmap.getHeight(), this);
        settings.setBounds(new int[]{0, pixmap.getHeight(), pixmap.getWidth(), 0});
        tiles = settings.getChunk(0, 0);
        colorSums.clear();

        pixelCount = 0;

        var colors = new HashMap<Integer, Integer>();

        for (int x = 0; x < tiles.length; x++) {
            for (int y = 0; y < tiles[x].length; y++) {
                var c = pixmap.getPixel(x, pixmap.getHeight() - 1 - y);

                var cell = new Tile(this);
                cell.setCell(x, y);

                // getPixel returns RGBA8888, so the low byte is the alpha.
                float alpha = (float) (c & 0xFF) / 255f;

                if (alpha != 0) {
                    // The state must be set first, because assignColor skips tiles that are still
                    // NULL.
                    cell.setState(Tile.STATE.CLEAN, false);
                    assignColor(cell, c, colors);
                    pixelCount++;
                }

                tiles[x][y] = cell;
            }
        }

        layers.clear();
        // Sized to the palette so each colour can be set directly at its index.
        layers.setSize(colorSums.size);

        for (var c : colors.entrySet()) {
            // new Color(int) reads the key as RGBA8888, which matches getPixel.
            var origColor = new Color(c.getKey());

            layers.set(c.getValue(), new ColorState(origColor));
        }

        colors.clear();

        var maxColorIndex = colorSums.size;

        // The limit is capped at the palette size, so reduction runs only when the configured
        // limit is below the number of distinct colours. For example, 120 colours with a limit of
        // 50 are reduced to 50.
        var maxColors = Math.min(getMaxColors(), maxColorIndex);
        if (layers.size > maxColors) {
            Gdx.app.debug(TAG2, "Picture exceed color limit, colors: " + layers.size);
            TimeTracker.begin(TAG2, "reducePallete");
            reducePalette(tiles, maxColors);
            TimeTracker.end(TAG2, "reducePallete");
        }

        // Each loaded colour entry is offered to every layer; a null value means no entries were
        // loaded.
        if (colorCounts != null) {
            for (var e : colorCounts) {
                for (var l : layers) {
                    l.applyEntry(e);
                }
            }
        }

        for (int i = 0; i < layers.size; i++) {
            Gdx.app.debug(TAG2, String.format("%s :: %s : %d", i, layers.get(i).toString(), colorSums.get(i)));
        }

        // Consistency check: remaining colour counts plus NULL tiles should equal the grid area.
        // For example, a 10x10 grid with 80 counted pixels and 20 NULL tiles sums to 100. A
        // mismatch is only logged.
        long totalColorSum = 0;

        for (int i = 0; i < colorSums.size; i++) {
            totalColorSum += colorSums.get(i);
        }

        int areaTiles = 0;

        for (int x = 0; x < tiles.length; x++) {
            for (int y = 0; y < tiles[x].length; y++) {
                if (tiles[x][y].getState() == Tile.STATE.NULL) {
                    areaTiles++;
                }
            }
        }

        totalColorSum += areaTiles;

        if (totalColorSum != (long) tiles.length * tiles[0].length) {
            Gdx.app.error(TAG2, String.format("Colors count mismatch %d:%d", tiles.length * tiles[0].length, totalColorSum));
        }

        // The source pixmap was only needed for reading, so it is freed here.
        pixmap.dispose();
    }

    /**
     * Colours are keyed on the exact pixel value. A colour not yet seen takes colorSums.size as its
     * index, so indices follow first-seen scan order.
     */
    private void assignColor(Tile cell, int c, HashMap<Integer, Integer> colors) {
        // NULL tiles get no index and add nothing to the counts.
        if (cell.getState() == Tile.STATE.NULL) {
            return;
        }

        Integer index = colors.get(c);
        if (index != null) {
            cell.setIndex(index);
            colorSums.incr(index, 1);
        } else {
            // A new colour takes the next free index, so the third distinct colour gets 2, and its
            // count starts at 1.
            index = colorSums.size;
            colors.put(c, index);
            colorSums.add(1);
            cell.setIndex(index);
        }
    }

    /**
     * Cuts the palette to at most maxColors colours. Each tile's current colour is expanded into a
     * w-by-h ARGB array, with 0 for NULL tiles, and passed to ColorQuantizer. The quantizer's
     * output gives each tile a new colour, and assignColor then rebuilds indices and counts from
     * scratch.
     */
    private void reducePalette(Tile[][] tiles, int maxColors) {
        var w = tiles.length;
        var h = tiles[0].length;

        var argb = new int[w][h];

        var lArgb = new int[layers.size];

        for (int i = 0; i < layers.size; i++) {
            // Packs each layer's original colour as ARGB so tiles can be expressed as ints.
            lArgb[i] = Color.argb8888(layers.get(i).getOriginal());
        }

        for (int y = 0; y < tiles.length; y++) {
            for (int x = 0; x < tiles[0].length; x++) {
                if (tiles[y][x].getState() != Tile.STATE.NULL) {
                    argb[y][x] = lArgb[tiles[y][x].getIndex()];
                } else {
                    argb[y][x] = 0;
                }
            }
        }

        final var newArgb = ColorQuantizer.quantize(argb, maxColors);

        colorSums.clear();

        var colors = new HashMap<Integer, Integer>();

        for (int y = 0; y < tiles.length; y++) {
            for (int x = 0; x < tiles[0].length; x++) {
                assignColor(tiles[y][x], newArgb[argb[y][x]], colors);
            }
        }

        layers.clear();
        layers.setSize(colorSums.size);

        for (var c : colors.entrySet()) {
            var origColor = new Color();
            Color.argb8888ToColor(origColor, c.getKey());
            // Alpha is forced to 1 so that reduced palette colours are opaque.
            origColor.a = 1f;

            layers.set(c.getValue(), new ColorState(origColor));
        }
    }

    /**
     * sortedColors keeps the order from before the sort. indices[old] gives each colour's new
     * position, found by identity. colorSums is rebuilt so that each new position holds the count
     * of the colour that moved there, and every non-NULL tile in every chunk takes its new index.
     * Example: old order red, blue, green with hues 0, 240 and 120 gives indices [0, 2, 1], so
     * green's count moves to slot 1.
     */
    private void sortPalette() {
        TimeTracker.begin(TAG2, "sortPalette");
        TimeUtils.millis();

        Array<Short> indices = new Array<>();

        var sortedColors = layers.toArray(ColorState.class);

        // order colours by hue
        layers.sort((c1, c2) -> {
            var hsl1 = new float[3];
            c1.getOriginal().toHsv(hsl1);
            var hsl2 = new float[3];
            c2.getOriginal().toHsv(hsl2);

            return Float.compare(hsl1[0], hsl2[0]);
        });

        for (short i = 0; i < sortedColors.length; i++) {
            indices.add((short) layers.indexOf(sortedColors[i], true));
        }

        var reorder = new IntArray();

        for (short i = 0; i < sortedColors.length; i++) {
            reorder.add(colorSums.get(indices.indexOf(i, false)));
        }

        colorSums = reorder;

        for (var s : settings.getChunks()) {
            for (int m = 0; m < s.length; m++) {
                for (int j = 0; j < s[m].length; j++) {
                    if (s[m][j].getState() != Tile.STATE.NULL) {
                        s[m][j].setIndex(indices.get(s[m][j].getIndex()));
                    }
                }
            }
        }

        TimeTracker.end(TAG2, "sortPalette");
    }

    /**
     * Adds s to the count for colour i under the lock; indices outside colorSums are ignored.
     */
    @Override
    public void setSize(int i, int s) {
        synchronized (lock) {
            if (i >= 0 && i < colorSums.size) {
                colorSums.set(i, colorSums.get(i) + s);
            }
        }
    }

    /**
     * The early return skips the rebuild while animating is set, and this method sets it after
     * building. The order matters: buildGrid creates the tiles and palette, sortPalette remaps
     * them, and loadData restores saved states into that grid. frameDelay is one hundredth of the
     * remaining tile count, with a minimum of 5, so 2000 remaining gives 20.
     */
    @Override
    public void updateFrames() {
        if (animating) {
            return;
        }

        clear();
        buildGrid();
        sortPalette();
        loadData();

        super.updateFrames();

        animating = true;
        changeCount = 0;

        onChanged();

        int framesCount = 0;

        for (int i = 0; i < colorSums.size; i++) {
            framesCount += colorSums.get(i);
        }

        frameDelay = Math.max(5, framesCount / 100);
    }

    /**
     * Cloud and friends state are refreshed on every preference load.
     */
    @Override
    public void loadPreferences() {
        super.loadPreferences();
        updateCloudState();
    }

    /**
     * A friends entry counts only when its state is neither 2 nor 3, and its last-modified time
     * then becomes the cloud date. A download is needed when the image is highlighted, when the
     * cloud copy is newer than createdAt, or when there is no local file but a cloud date exists.
     * When offline, the error handler runs instead. Featured images skip the download and go
     * straight to prepareInternal.
     */
    @Override
    public void runAfterPrepare(Runnable runnable, Runnable errorHandler, PrepareContext context) {
        long cloudDate = 0;
        SaveDataItem item = AppServices.Storage.getFriends().getItem(getImageKey());

        if (item != null && item.getState() != 3 && item.getState() != 2) {
            cloudDate = item.getLastModified();
        }

        var createdAt = imageState.getCreatedAt();

        if (imageState.isHighlighted() || cloudDate > createdAt || (!files.hasFile() && cloudDate > 0)) {// download from cloud
            if (!AppServices.Network.isConnected()) {
                errorHandler.run();
                return;
            }

            if (imageState.isFeatured()) {
                prepareInternal(runnable, errorHandler, context);
                return;
            }

            var self = this;
            // A successful download continues through prepareInternal. Failures go to
            // CloudLoadErrorHandler, which is flagged when preparing for colouring.
            AppServices.Storage.downloadFile(getImageKey(), files.getImageFile(), () -> self.prepareInternal(runnable, errorHandler, context), new CloudLoadErrorHandler(imageState, errorHandler, context == PrepareContext.COLORING));
        } else {
            super.runAfterPrepare(runnable, errorHandler, context);
        }
    }

    /**
     * busy is cleared before the parent removes the image. A forced removal deletes the cloud save
     * item; otherwise the item is reset.
     */
    @Override
    protected boolean removeImage(boolean force) {
        busy = false;
        var status = super.removeImage(force);

        if (AppServices.Storage != null) {
            if (force) {
                saveScheduler.removeItem(getState());
            } else {
                saveScheduler.resetItem(getState());
            }
        }

        return status;
    }

    @Override
    public void renderFrame() {
        // createdAt is stamped before writing, so runAfterPrepare compares later cloud dates
        // against this save.
        if (dirty) {
            TimeTracker.begin(TAG2, "saveData");

            var img = files.getImageFile();

            imageState.setCreatedAt(TimeUtils.millis());
            try {
                storage.saveAdaptive(img, tiles, history, getProgress());
                scheduleSave();
            } catch (GdxRuntimeException e) {
                // The map file is empty or partial, so it is not handed to the cloud save.
                AppServices.Logger2.logException(e);
            }

            TimeTracker.end(TAG2, "saveData");
        } else {
            Gdx.app.debug(TAG2, "Saving data has been omitted because nothing has changed");
        }
    }

    /**
     * The image counts as complete when every colour count is zero, and an empty palette also
     * counts as complete. When this differs from isFrozen, paused takes the new value and both
     * preferences and the cloud save are written. While paused or busy, every non-NULL tile is
     * shown as COLORED.
     */
    @Override
    protected void onChanged() {
        var complete = true;

        synchronized (lock) {
            for (int i = 0; i < colorSums.size; i++) {
                complete = complete && colorSums.get(i) == 0;
            }
        }

        if (complete != isFrozen()) {
            paused = complete;

            savePreferences();
            scheduleSave();
        }

        if (paused || busy) {
            for (int x = 0; x < tiles.length; x++) {
                for (int y = 0; y < tiles[x].length; y++) {
                    if (tiles[x][y].getState() != Tile.STATE.NULL) {
                        tiles[x][y].setState(Tile.STATE.COLORED, false);
                    }
                }
            }
        }
    }

    /**
     * Turning animation off marks the descriptor as modified.
     */
    @Override
    public void setAnimated(boolean animated) {
        gifBusy = animated;

        if (!animated) {
            markModified();
        }
    }

    /**
     * The cloud item is force-removed before the local file is deleted. Any exception is logged
     * and reported as false.
     */
    @Override
    public boolean deleteImage() {
        try {
            removeImage(true);
            if (file.exists()) {
                file.delete();
            }

            return true;
        } catch (Exception ex) {
            Gdx.app.log(TAG2, TextScaleUtils.stackTraceToString(ex));
            AppServices.Logger2.logException(ex);

            return false;
        }
    }

    /**
     * Remaining tile count for a palette index, or 0 when the index is out of range.
     */
    @Override
    public int getColorAt(int colorIndex) {
        if (colorIndex >= 0 && colorIndex < colorSums.size) {
            return colorSums.get(colorIndex);
        }

        return 0;
    }

    /**
     * Returns getColorAt for the first layer whose original colour equals c, or 0 when no layer
     * matches.
     */
    @Override
    public int indexOfColor(Color c) {
        for (var i = 0; i < layers.size; i++) {
            if (layers.get(i).getOriginal().equals(c)) {
                return getColorAt(i);
            }
        }

        return 0;
    }

    /**
     * The remaining percentage is rounded up, so the result reaches 1.0 only when no tiles remain.
     * For example, 3 remaining out of 200 pixels gives ceil(1.5) = 2, which returns 0.98. Before
     * colorSums exists, the stored progress is returned.
     */
    @Override
    public float getProgress() {
        if (colorSums == null) {
            return progress;
        }

        float sum = 0;

        for (int i = 0; i < colorSums.size; i++) {
            sum += colorSums.get(i);
        }

        float f = 100f - (float) Math.ceil((sum * 100) / pixelCount);

        return f / 100f;
    }

    /**
     * Draws one square per tile, getPreviewSize pixels wide for thumbnails or one pixel otherwise,
     * and flips y back to pixmap rows. CLEAN tiles use the shade, or transparent for special
     * types. COLORED tiles use the current colour. ERROR tiles use the highlight at the error
     * index when that index is in range. Any other state is transparent. The caller owns the
     * returned pixmap and must dispose it.
     */
    @Override
    public Pixmap createPixmap(boolean thumb) {
        TimeTracker.begin(TAG2, "getCurrentPixmap");
        var size = thumb ? getPreviewSize() : 1;
        Pixmap map = new Pixmap(tiles.length * size, tiles[0].length * size, Pixmap.Format.RGBA8888);

        int[] shades = new int[layers.size];
        int[] actives = new int[layers.size];
        int[] shadows = new int[layers.size];

        for (int i = 0; i < shades.length; i++) {
            shades[i] = Color.rgba8888(layers.get(i).getShade());
            actives[i] = Color.rgba8888(layers.get(i).getCurrent());
            shadows[i] = Color.rgba8888(layers.get(i).getHighlight());
        }

        for (int x = 0; x < tiles.length; x++) {
            for (int y = 0; y < tiles[x].length; y++) {
                if (tiles[x][y].getState() == Tile.STATE.NULL) {
                    continue;
                }

                if (tiles[x][y].getState() == Tile.STATE.NULL) {
                    continue;
                }

                int c;

                switch (tiles[x][y].getState()) {
                    case CLEAN -> {
                        c = isSpecialType() ? 0 : shades[tiles[x][y].getIndex()];
                    }
                    case COLORED -> {
                        c = actives[tiles[x][y].getIndex()];
                    }
                    case ERROR -> {
                        c = tiles[x][y].getErrorIndex() < actives.length ? shadows[tiles[x][y].getErrorIndex()] : 0;
                    }
                    default -> {
                        c = 0;
                    }
                }

                map.setColor(c);
                map.fillRectangle(x * size, (tiles[0].length - 1 - y) * size, size, size);
            }
        }

        TimeTracker.end(TAG2, "getCurrentPixmap");

        return map;
    }

    public FileHandle getFile() {
        return file;
    }

    /**
     * Draws every non-NULL tile in its layer's shade, whatever its state, at preview scale; the
     * caller disposes the result.
     */
    @Override
    public Pixmap getFullPixmap() {
        TimeTracker.begin(TAG2, "getGrayPixmap");
        TimeUtils.millis();
        int size = getPreviewSize();

        Pixmap map = new Pixmap(tiles.length * size, tiles[0].length * size, Pixmap.Format.RGBA8888);

        int[] shades = new int[layers.size];

        for (int i = 0; i < shades.length; i++) {
            shades[i] = Color.rgba8888(layers.get(i).getShade());
        }

        for (int x = 0; x < tiles.length; x++) {
            for (int y = 0; y < tiles[x].length; y++) {
                if (tiles[x][y].getState() == Tile.STATE.NULL) {
                    continue;
                }

                int c = shades[tiles[x][y].getIndex()];

                map.setColor(c);
                map.fillRectangle(x * size, (tiles[0].length - 1 - y) * size, size, size);
            }
        }

        TimeTracker.end(TAG2, "getGrayPixmap");

        return map;
    }

    /**
     * Decodes the source file; buildGrid disposes the result.
     */
    protected Pixmap createPixmap() {
        return new Pixmap(file);
    }

    @Override
    public String getDisplayName() {
        return file.path();
    }

    public Tile[][] getTiles() {
        return tiles;
    }

    /**
     * Reads saved tile states and history into the existing tiles, so buildGrid must run first. A
     * successful load marks the image as selected. For data version 2 or below, a history whose
     * last frame state is not -1 gets one more frame appended.
     */
    protected void loadData() {
        var img = files.getImageFile();
        if (img == null || !img.exists()) {
            return;
        }

        history.clear();

        if (storage.load(img, tiles, history)) {
            imageState.setSelected(true);
        }

        if (history.size > 0 && version <= 2) {
            if (history.get(history.size - 1).getState() != -1) {
                addHistoryFrame();
            }
        }
    }

    @Override
    public FileHandle getImageFile() {
        return file != null && file.exists() ? file : null;
    }

    /**
     * busy becomes true when the cloud store holds a key for this descriptor or the friends entry
     * has state 1. This method only ever sets busy, never clears it. Daily images have their cloud
     * key deleted after the check. When busy, the selected flag is forced on; when only paused, it
     * is left unchanged.
     */
    public void updateCloudState() {
        if (AppServices.Storage == null) {
            return;
        }

        if (AppServices.Storage.getCloudStore() != null) {
            busy |= AppServices.Storage.getCloudStore().hasKey(getDescriptorName());

            if (imageType == IMAGE_TYPE.DAILY) {
                AppServices.Storage.getCloudStore().deleteKey(getDescriptorName());
            }
        }

        if (AppServices.Storage.getFriends() != null) {
            SaveDataItem friendsItem = AppServices.Storage.getFriends().getItem(imageState.getId());

            if (friendsItem != null) {
                busy |= friendsItem.getState() == 1;
            }
        }

        if (busy || paused) {
            imageState.setSelected(busy || imageState.isSelected());
        }
    }


    /**
     * For state type 2 with no local file, the preview is first downloaded from its preview key
     * into the file, and any download error calls the error handler. Otherwise the parent
     * preparation runs directly.
     */
    protected void prepareInternal(Runnable runnable, Runnable errorHandler, PrepareContext context) {
        if (getState().getType() == 2 && !getFile().exists()) {
            AppServices.Storage.downloadFile(DescriptorCloudSaver.getPreviewKey(getImageKey()), getFile(), () -> super.runAfterPrepare(runnable, errorHandler, context), reason -> errorHandler.run());
        } else {
            super.runAfterPrepare(runnable, errorHandler, context);
        }
    }

    /**
     * Queues the current image state for a cloud save.
     */
    public void scheduleSave() {
        saveScheduler.saveItem(imageState, null);
    }

    /**
     * True when the first layer with this original colour still has tiles left. The read is locked
     * together with setSize.
     */
    @Override
    public boolean containsColor(Color color) {
        int s;

        synchronized (lock) {
            s = 0;

            for (int i = 0; i < layers.size; i++) {
                if (layers.get(i).getOriginal().equals(color)) {
                    s = colorSums.get(i);
                    break;
                }
            }
        }

        return s > 0;
    }

    /**
     * Either busy or paused freezes the image.
     */
    @Override
    public boolean isFrozen() {
        return paused || busy;
    }
}
