/*
 * Renders a grid of numbered tiles as a scene2d actor and turns touches into tile state changes
 * for painting, erasing and the bomb and rocket tools. draw() calls updateLayout when redrawNeeded
 * is set, renders drawTiles into an offscreen FrameBuffer through the actor's own SpriteBatch, and
 * then draws that buffer flipped across the stage; when no buffer could be created it draws
 * straight to the stage batch every frame. View changes (panBy, setZoom, centerOn and fling steps
 * in act) go through positionChanged, so the next draw recomputes origin, bounds, visible tiles
 * and labels. handleTouch maps screen points to grid cells and dispatches by MODE. Painted moves
 * gather in tapHistory between startTapHistory and flushTapHistory and become one undo entry.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.IntSet;
import com.galratec.sandbox.Utils.ColorState;
import com.galratec.sandbox.Utils.HslColors;
import com.galratec.sandbox.Utils.LayoutMetrics;
import com.galratec.sandbox.Utils.ScaleUtils;
import com.galratec.sandbox.Utils.UndoHistory;
import com.galratec.sandbox.Utils.UpdateReason;
import com.galratec.sandbox.screens.ColoringScreen;
import com.galratec.sandbox.tools.Toggle;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.LinePoints;
import com.galratec.sandbox.tools.TileCallable;
import com.galratec.sandbox.tools.TileGrid;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import eventbus.EventBus;
import app.events.IntSetHolder;
import game.moves.TileMove;
import game.moves.TileMoveQueue;
import game.moves.UndoAction;

import java.util.ArrayList;
import java.util.Collection;

public class TileMap extends Actor implements Disposable {

    private static final String logTag = "TileMap";
    /**
     * Set by positionChanged, rotationChanged, sizeChanged, markDirty and reset, and cleared only
     * by updateLayout; while false, draw reuses the framebuffer contents without redrawing tiles.
     */
    private boolean redrawNeeded;
    /**
     * Stage-space corner of the grid, recomputed from panX/panY by clampOffset; every tile
     * position and touch-to-cell conversion is relative to it.
     */
    private float originX;
    private float originY;
    /**
     * Offset added to the centred grid origin; zero means the map is centred in the actor, and
     * clampOffset rewrites it after clamping so it never runs past the map edges.
     */
    private float panX,panY;
    private float mapWidth, mapHeight;
    private float tileSize;
    /**
     * Remaining pan distance still to be consumed by act; centerOnTile sets it and act drains it
     * toward zero at scrollSpeed per second.
     */
    private float flingX = 0, flingY = 0;
    private float scrollSpeed = 0;

    private LayoutMetrics savedView;

    /**
     * When true, the next updateLayout rebuilds the visible tile list and both label caches
     * through buildLabels.
     */
    private boolean labelsDirty;
    /**
     * Font scale that makes a "9" glyph half a tile tall; it is also passed to the label shader's
     * u_smoothing uniform.
     */
    private float shaderSmoothing;
    /**
     * Per colour index fade alpha for clean tiles of unselected colours, written by
     * updateTileColors and read in drawTiles.
     */
    private float[] tileAlpha;
    /**
     * Per colour index flag, true for the selected colour or a dark shade; buildLabels uses it to
     * put that colour's labels in secondaryLabelCache, which is drawn white.
     */
    private boolean[] tileHighlighted;
    /**
     * Null outside a tap session; paintTile only records moves while it is non-null.
     */
    private TileMoveQueue tapHistory;
    /**
     * Grid cell of the previous drag sample; -1 in both means no previous sample, so the next drag
     * starts without drawing a line from an old position.
     */
    int lastTouchX;
    int lastTouchY;

    public boolean active = true;

    /**
     * Private batch used only while rendering into frameBuffer; reset replaces it and dispose
     * releases it.
     */
    SpriteBatch spriteBatch = new SpriteBatch();
    /**
     * Visible cell range computed by buildLabels and used by drawTiles for the grid lines.
     */
    int minCol =0;
    int maxCol = 0;
    int minRow = 0;
    int maxRow = 0;

    Vector2 touchPos = new Vector2();
    Vector2 lastTouchPos = new Vector2();
    private ShaderProgram shader=null;
    /**
     * Actor rectangle in stage space as left, top, right, bottom, truncated to ints by
     * updateLayout.
     */
    private final int[] bounds = new int[4];
    /**
     * Tile size at which tiles reach full alpha in alphaForZoom; it also sets minZoom and, divided
     * by detailFactor, the tile size above which labels appear.
     */
    private float zoomThreshold = 100f;

    public int getSelectedColor() {
        return selectedColor;
    }

    private int selectedColor=0;

    /**
     * Packs pan and zoom into one vector; setViewTransform reads it back in the same x, y, z
     * order.
     */
    public Vector3 getViewTransform() {
        return new Vector3(panX, panY, zoom);
    }

    public int getDrawnCount() {
        return drawnCount;
    }

    public synchronized float getMinZoom() {
        return minZoom;
    }

    /**
     * Selects what handleTouch does with a tapped cell: paint or erase through paintTile, or apply
     * the bomb or rocket tool.
     */
    public enum MODE {NORMAL, ROCKET, BOMB, ERASE};

    /**
     * Tiles to draw this frame; buildLabels rebuilds it from the visible range, and paintTile
     * appends newly assigned tiles until the next rebuild.
     */
    private final Array<Tile> tiles = new Array<>();
    private boolean inputEnabled = true;
    private MODE mode = MODE.NORMAL;
    private boolean lockSelection = false;
    /**
     * Labels show when tileSize exceeds zoomThreshold / detailFactor; with 100 and 2.5 that is
     * tiles larger than 40.
     */
    private float detailFactor = 2.5f;
    private boolean hintsEnabled = false;
    private final UndoHistory undoStack = new UndoHistory();

    public MODE getMode() {
        return mode;
    }

    public long getChangeCount() {
        return changeCount;
    }

    public UndoHistory getUndoStack() {
        return undoStack;
    }

    public float getZoom() {
        return zoom;
    }

    public boolean isShowingLabels() {
        return showLabels;
    }

    /**
     * Reset to zero at the start of each handleTouch and incremented once per changed tile, so
     * after a touch it holds that touch's change count.
     */
    private long changeCount=0L;

    private boolean showLabels =false;
    private float zoom = 1f;
    // Minimum zoom level. Will be calculated based on minimum tile size
    private float minZoom = 1f;
    /**
     * Number of clean tiles of the selected colour drawn in the last drawTiles pass.
     */
    private int drawnCount =0;

    /**
     * Scratch colour reused by updateTileColors to avoid allocating per layer.
     */
    private final Color tempColor = new Color();
    /**
     * Reused scratch list of tiles caught by a bomb; cleared at the start of each useBomb.
     */
    private final Array<Tile> bombTiles = new Array<>() ;
    /**
     * Flattened x, y cell pairs along the current drag segment, with consecutive duplicates
     * removed.
     */
    private final ArrayList<Integer> lineCells = new ArrayList<>();
    ADescriptor descriptor;
    TextureRegionDrawable tileDrawable;
    TextureRegionDrawable patternDrawable;
    private final Drawable questionIcon;
    private final BitmapFont font;
    private final BitmapFontCache labelCache;
    private final BitmapFontCache secondaryLabelCache;
    private final GlyphLayout glyphLayout;
    /**
     * Null when both framebuffer formats fail; draw then renders directly every frame.
     */
    FrameBuffer frameBuffer;

    /**
     * Pushes the open session as a single undo entry only when it holds moves, then closes it so
     * later taps are not recorded until startTapHistory runs again.
     */
    public void flushTapHistory() {
        if (tapHistory != null) {
            Gdx.app.log(logTag, "Flush tap history");
            if (tapHistory.size() > 0) {
                undoStack.push(tapHistory);
            }
            tapHistory = null;
        }
    }

    /**
     * Last painted or tool-targeted tile; paintTile compares against it for locked drags, and
     * pickCenterColor searches around it.
     */
    private Tile currentTile;
    /**
     * While false, handleTouch ignores input and nudges the coloring screen's bubble instead.
     */
    private boolean ready;

    /**
     * Shader, textures, skin drawable and font come from the current session; the framebuffer is
     * sized to the backbuffer, and allocateTileArrays runs before any code can index tileAlpha or
     * tileHighlighted.
     */
    public TileMap(ADescriptor descriptor) {
        this.shader = AppGame.getCurrentSession().getShader();
        this.descriptor = descriptor;
        Texture tileTex = AppGame.getCurrentSession().getAssets().get("img/tile.png", Texture.class);
        this.tileDrawable = new TextureRegionDrawable(new TextureRegion(tileTex));
        Texture patternTex = AppGame.getCurrentSession().getAssets().get("img/pattern.png", Texture.class);
        this.patternDrawable = new TextureRegionDrawable(new TextureRegion(patternTex));
        this.questionIcon = AppGame.getCurrentSession().getSkin().getDrawable("question_daily");
        this.font = AppGame.getCurrentSession().getSession();
        labelCache = new BitmapFontCache(font);
        secondaryLabelCache = new BitmapFontCache(font);
        glyphLayout = new GlyphLayout();
        frameBuffer = createFrameBuffer(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        allocateTileArrays();
        currentTile =descriptor.getSettings().getTile(0,0);
        ready = true;
    }

    /**
     * Reduces to zoom / zoomThreshold capped at 1; callers pass the tile size, so with a threshold
     * of 100 a 50-pixel tile gives 0.5 and a 150-pixel tile gives 1.
     */
    private float alphaForZoom(float zoom) {
        return Math.min(1f - (zoomThreshold - zoom) / zoomThreshold,1f);
    }

    /**
     * True only when the whole tile square lies inside bounds; x is derived from the row and y
     * from the column, as elsewhere in this class.
     */
    private boolean overlapsBounds(final Tile tile) {
        float x = originX + (tile.getRow()) * tileSize;
        float y = originY + (tile.getColumn()) * tileSize;

        if ( bounds[0] > x || bounds[1] < y + tileSize
                || bounds[2] < x + tileSize || bounds[3] > y) {
            // Some part of the square is outside the bounds
            return false;
        }
        return true;
    }

    /**
     * The fling is the tile's pixel offset from the grid centre plus the current pan, so consuming
     * it leaves pan at minus that offset; with tileSize 20, 10 columns and row 7, flingX is panX +
     * 40 and panX ends at -40. Without animation the move is applied at once; otherwise act
     * consumes it starting from the speed AppState.panX.
     */
    private void centerOnTile(Tile toTile, boolean animate)
    {
        scrollSpeed = AppState.panX;
        flingX = (panX + (toTile.getRow()-descriptor.getSettings().getColumns()/2) * tileSize);
        flingY = (panY + (toTile.getColumn()-descriptor.getSettings().getRows()/2) * tileSize);
        if (!animate) {
            panX -= flingX;
            panY -= flingY;
            flingX = 0;
            flingY = 0;
            positionChanged();
        }
    }

    /**
     * Measures "9" at scale 1, then scales the font so that glyph fills half a tile; a 20-pixel
     * glyph with 60-pixel tiles gives scale 1.5, and the second measurement yields the scaled
     * height.
     */
    private void buildLabels() {
        font.getData().setScale(1f);
        glyphLayout.setText(font, "9");
        shaderSmoothing = safeRatio (glyphLayout.height, tileSize *0.5f);
        font.getData().setScale(shaderSmoothing);
        glyphLayout.setText(font, "9");

        // Vertical centring for text drawn from its top: with a 30-pixel glyph in a 60-pixel tile,
        // 30 + 15 = 45 above the tile's bottom.
        float baseline = glyphLayout.height+(tileSize-glyphLayout.height)/2;
        tiles.clear();
        labelCache.clear();
        secondaryLabelCache.clear();
        // Converts the actor rectangle into grid coordinates, reaching one extra tile past the
        // left, bottom and top edges so partly visible tiles are visited.
        minCol =(int)Math.floor((bounds[0]-tileSize-originX)/tileSize)+descriptor.getSettings().getMinX();
        maxCol =(int)Math.ceil((bounds[2]-originX)/tileSize);
        minRow =(int)Math.floor((bounds[3]-tileSize-originY)/tileSize)+descriptor.getSettings().getMinY();
        maxRow =(int)Math.floor((bounds[1]+tileSize-originY)/tileSize);

        TileCallable cb = new TileCallable() {

            @Override
            public Void call() {
                // Tiles with index -1 are skipped, so they are neither drawn nor labelled until
                // paintTile adds them.
                if (tile!=null && tile.getIndex()!=-1) {
                    float x =originX+tileSize*(tile.getRow()-descriptor.getSettings().getMinX());
                    float y =originY+tileSize*(tile.getColumn()-descriptor.getSettings().getMinY());
                    tile.setPosition(x,y);
                    tiles.add(tile);
                    // Only tiles still to be painted get a number; showLabels holds the value from
                    // the last updateLayout.
                    if (showLabels&& (tile.getState() != Tile.STATE.COLORED && tile.getState()!= Tile.STATE.NULL && tile.getState()!= Tile.STATE.FREE)) {
                        BitmapFontCache toCache = tileHighlighted[tile.getIndex()]?secondaryLabelCache:labelCache;
                        toCache.addText(tile.getLabel(),tile.getX(),baseline+tile.getY(),tileSize,Align.center,false);
                    }
                }
                return null;
            }

        };

        descriptor.getSettings().forEachTile(minCol,minRow,maxCol,maxRow,false,cb);

    }
    /**
     * The smaller of the two fits decides, so the whole grid fits at zoom 1; for an 800x600 actor
     * and a 40x20 grid that is min(20, 30) = 20, and zoom 0.5 doubles it to 40.
     */
    private void fitTileSize() {
        tileSize = Math.min(getWidth()/zoom/descriptor.getSettings().getWidth(), getHeight()/zoom/descriptor.getSettings().getHeight());
    }

    /**
     * Every index gets the same alpha, 1 - alphaForZoom(tileSize), so clean tiles fade out as
     * tiles grow: a 50-pixel tile with threshold 100 gives 0.5, and 100 or more gives 0.
     */
    private void updateTileColors() {
        float tileAlpha = alphaForZoom(tileSize);
        Color color;
        for(int i2=0;i2<descriptor.layers.size;i2++) {
            color = ((ColorState)descriptor.layers.get(i2)).getShade();
            this.tileAlpha[i2] = Math.min(1-tileAlpha,1);
            tempColor.set(color.r,color.g,color.b,this.tileAlpha[i2]);
            tileHighlighted[i2] = i2 == selectedColor || HslColors.isDark(tempColor);
        }
    }

    /**
     * Returns y/x, falling back to 1 when that ratio is zero, negative or NaN (for example 0/0).
     */
    private float safeRatio(float x, float y) {
        float ratio = y/x;
        if (ratio>0)
            return ratio;
        return 1;
    }

    /**
     * NULL and COLORED tiles are left alone and return false. A FREE tile takes the selected
     * colour (or -1 in ERASE mode) and may grow the viewport; any other tile becomes COLORED when
     * its index matches the selection. The return value tells handleTouch whether to post a colour
     * event.
     */
    private boolean paintTile(final int col, final int row, final boolean wasJustAdded, boolean drag) {
        Tile cTile = descriptor.getSettings().getTileAt(col,row,true);

        if (cTile.getState() != Tile.STATE.NULL && cTile.getState()!=Tile.STATE.COLORED){
            // Index -1 tiles were skipped by buildLabels, so the tile is added and positioned here
            // to draw before the next rebuild.
            if (cTile.getIndex()==-1) {
                tiles.add(cTile);
                cTile.setPosition(originX+tileSize*(col-descriptor.getSettings().getMinX()), originY+tileSize*(row-descriptor.getSettings().getMinY()));
            }
            TileMove move = new TileMove(cTile);
            if (cTile.getState() == Tile.STATE.FREE) {
                cTile.setIndex(mode == MODE.ERASE ? -1 : selectedColor);
                descriptor.addTile(cTile);
                labelsDirty |= descriptor.getSettings().updateViewport(col, row);
                ++changeCount;
            } else {
                if (wasJustAdded || cTile.getIndex() == selectedColor) {
                    cTile.setState(Tile.STATE.COLORED, true);
                    AppState.getProfile().paintedPixels.increment();
                    ++changeCount;
                } else if (cTile.getState() == Tile.STATE.CLEAN && (!lockSelection || cTile != currentTile || !drag)|| (cTile.getState() == Tile.STATE.ERROR && cTile.getErrorIndex() != selectedColor)) {
                    cTile.markError(true, selectedColor);
                    ++changeCount;
                } else if (!lockSelection || cTile != currentTile || !drag) {
                    cTile.setState(Tile.STATE.CLEAN, true);
                }
            }
            markDirty();
            if (tapHistory!=null) {
                tapHistory.add(move);
            }
            currentTile = cTile;
            return true;
        }
        return false;
    }

    private boolean paintTileAt(final boolean drag, final int col, final int row) {
        return paintTile(col, row, false, drag);
    }

    /**
     * Accelerates at 1000 per second while the distance exceeds AppState.rotation and decelerates
     * otherwise, then clamps between AppState.panX and AppState.panY; at delta 0.016 that is a
     * change of 16 per frame. A zero distance restarts from 0 before the step.
     */
    private void updateScrollSpeed(float distance, float delta) {
        if (distance==0)
            scrollSpeed = 0;
        scrollSpeed+= delta * (distance>AppState.rotation ? 1000:-1000);
        scrollSpeed = MathUtils.clamp(scrollSpeed, AppState.panX, AppState.panY);
    }

    /**
     * Null-safe test for a tile still to paint (CLEAN or ERROR) whose index equals selectedColor
     * when selected is true, or differs when it is false.
     */
    private boolean matchesSelection(Tile tile, boolean selected) {
        return tile!=null && (tile.getState()== Tile.STATE.CLEAN||tile.getState()== Tile.STATE.ERROR)&& selected==(tile.getIndex()==selectedColor);
    }

    /**
     * Returns the same instance unless hints are on and the colour is near black; then a new
     * colour is lifted by 0.1 per channel, so (0.02, 0.02, 0.02) becomes (0.12, 0.12, 0.12).
     */
    private Color brightenColor(final Color color) {
        Color color2 = color;
        if (hintsEnabled && color.r + color.g + color.b < 0.1f) {
            color2 = new Color(color.r + 0.1f, color.g + 0.1f, color.b + 0.1f, color.a);
        }
        return color2;
    }

    /**
     * cx is half of how far the map overflows the actor. A map that fits ignores pan and stays
     * centred, with pan reset to 0. Otherwise the origin is clamped so no map edge moves inside
     * the actor: for x 0, width 800 and mapWidth 1000, panX 300 gives origin 200, clamped to 0,
     * and panX is rewritten to 100.
     */
    private void clampOffset() {
        float cx=(mapWidth-getWidth())/2;
        float cy=(mapHeight-getHeight())/2;

        originX = getX()-cx;
        if (mapWidth>getWidth()) {
            originX+=panX;
            originX = MathUtils.clamp(originX, bounds[2]-mapWidth, bounds[0]);
        }
        originY = getY()-cy;
        if (mapHeight>getHeight()) {
            originY+=panY;
            originY = MathUtils.clamp(originY, bounds[1]-mapHeight, bounds[3]);
        }
        panX = originX+cx-getX();
        panY = originY+cy-getY();
    }

    /**
     * Tries RGBA8888 and falls back to RGB565 on IllegalStateException; if that also fails it
     * logs, reports and returns null, which draw handles. Nearest filtering and edge clamping keep
     * the full-size blit pixel-exact.
     */
    private FrameBuffer createFrameBuffer(int w, int h) {
        FrameBuffer result = null;
        try {
            result = new FrameBuffer(Pixmap.Format.RGBA8888, w, h, false);
        } catch (IllegalStateException ise) {
            try{
                result = new FrameBuffer(Pixmap.Format.RGB565, w, h, false);
            } catch (Exception ex) {
                Gdx.app.error(logTag, ex.getMessage());
                AppServices.crashReporter.recordException(ex);
            }
        }
        if (result!=null) {
            result.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
            result.getColorBufferTexture().setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        }
        return result;
    }

    /**
     * Layers in order: the actor-wide background, grid lines when labels show, tile fills, labels
     * through the label shader, then outlines for unpainted tiles and coloured tiles redrawn on
     * top at full alpha.
     */
    private void drawTiles(Batch batch, float parentAlpha) {
        float tileAlpha = alphaForZoom(tileSize);

        batch.setColor(getColor().r, getColor().g, getColor().b, tileAlpha);
        tileDrawable.draw(batch, getX(), getY(), getWidth(), getHeight());
        if (showLabels){
            // Grid lines first
            batch.setColor(Color.GRAY.r, Color.GRAY.b, Color.GRAY.g, 0.5f);
            for(int col = minCol;col<maxCol;col++){
                // x1 equals x2 here, so drawSquare draws a one-pixel vertical line through the
                // whole visible row range; the next loop draws horizontal lines.
                drawSquare(batch, (col)*tileSize+originX, minRow*tileSize+originY,originX+col*tileSize,originY+(maxRow)*tileSize);
            }
            for(int row = minRow;row<maxRow;row++){
                drawSquare(batch, minCol *tileSize+originX, (row)*tileSize+originY,originX+(maxCol)*tileSize,originY+row*tileSize);
            }
        }
        // Now tiles
        this.drawnCount = 0;
        Color tileColor = null;
        for (Tile tile : tiles) {
            if (tile.getState() != Tile.STATE.NULL) {
                tileColor = tile.getColor();
                float alpha = tileColor.a;
                // A clean tile of the selected colour is drawn opaque dark grey and counted; other
                // clean tiles use the zoom fade unless the descriptor is a special type, which
                // keeps the tile's own alpha.
                if (tile.getState()== Tile.STATE.CLEAN) {
                    if (selectedColor == tile.getIndex()) {
                        tileColor = AppState.darkGray;
                        alpha = 1f;
                        ++drawnCount;
                    } else {
                        alpha = descriptor.isSpecialType() ? tileColor.a : this.tileAlpha[tile.getIndex()];
                    }
                } else if (tile.getState()== Tile.STATE.ERROR) {
                    if (selectedColor == tile.getIndex()) {
                        // cpy is needed because lerp changes its receiver, which would otherwise
                        // alter the shared AppState.darkGray; the result is grey blended 60%
                        // toward the tile colour.
                        tileColor = AppState.darkGray.cpy().lerp(tile.getColor(), 0.6f);
                        alpha = 1f;
                    }
                }
                tileColor = brightenColor(tileColor);
                batch.setColor(tileColor.r, tileColor.g, tileColor.b, alpha);
                // The pattern texture replaces the plain tile only for COLORED or FREE tiles while
                // hints are enabled.
                if ((tile.getState() != Tile.STATE.COLORED && tile.getState()!= Tile.STATE.FREE) || !hintsEnabled) {
                    tileDrawable.draw(batch,tile.getX(),tile.getY(),tileSize,tileSize);
                } else {
                    patternDrawable.draw(batch,tile.getX(),tile.getY(),tileSize,tileSize);
                }
            }
        }
        // Now labels
        if (showLabels) {
            Color labelShadowColor = Color.BLACK;
            Color labelColor = Color.WHITE;

            // Labels and outlines are drawn at half alpha while the selection is locked.
            float alphaMod = lockSelection ? 0.5f:1;
            // Flushing before and after limits the label shader and its smoothing uniform to the
            // label glyphs. The uniform is set through the target batch, whose active shader is
            // the label shader at that point.
            batch.setShader(shader);
            batch.flush();
            batch.getShader().setUniformf("u_smoothing", ScaleUtils.quadruple(shaderSmoothing));
            labelCache.setColor(labelShadowColor.r, labelShadowColor.g, labelShadowColor.b, tileAlpha*alphaMod * parentAlpha);
            labelCache.draw(batch);
            secondaryLabelCache.setColor(labelColor.r,labelColor.g,labelColor.b,tileAlpha*alphaMod * parentAlpha);
            secondaryLabelCache.draw(batch);
            batch.flush();
            batch.getShader().setUniformf("u_smoothing", 0f);
            batch.setShader(null);

            // Borders around uncoloured tiles, coloured tiles drawn again on top

            for (Tile tile : tiles) {
                if (tile.getState() != Tile.STATE.COLORED) {
                    if (!(tile.getState() == Tile.STATE.NULL || tile.getState()== Tile.STATE.FREE)) {
                        batch.setColor(labelShadowColor.r,labelShadowColor.g,labelShadowColor.b,tileAlpha*alphaMod * parentAlpha);
                        drawSquare(batch, tile.getX(),tile.getY(), tile.getX(),tile.getY()+tileSize); // left
                        drawSquare(batch, tile.getX(),tile.getY(), tile.getX()+tileSize,tile.getY()); // bottom
                        drawSquare(batch, tile.getX()+tileSize, tile.getY(),tile.getX()+tileSize, tile.getY()+ tileSize);
                        drawSquare(batch, tile.getX(), tile.getY()+tileSize, tile.getX()+tileSize, tile.getY() + tileSize);
                    }
                } else {
                    tileColor = brightenColor(tile.getColor());
                    batch.setColor(tileColor.r, tileColor.g, tileColor.b, 1);
                    if ((tile.getState() != Tile.STATE.COLORED && tile.getState()!= Tile.STATE.FREE) || !hintsEnabled) {
                        tileDrawable.draw(batch,tile.getX(),tile.getY(),tileSize,tileSize);
                    } else {
                        patternDrawable.draw(batch,tile.getX(),tile.getY(),tileSize,tileSize);
                    }
                }
            }
        }
    }

    /**
     * Searches only chunk (0,0), in square rings starting one cell outside the rectangle x..x2 by
     * y2..y. Each ring checks the left column, top row, right column and bottom row in that order,
     * so ties go to the left side; a side outside the chunk is skipped whole. It gives up with
     * null after maxTileDistance + 1 rings.
     */
    private Tile findNearestTile(int x, int y, int x2, int y2, boolean matchAny) {
        Tile[][] chunk = descriptor.getSettings().getChunk(0,0);

        int maxTileDistance = Math.max(Math.max(x , chunk.length-x2), Math.max(y , chunk[0].length - y2));
        Tile foundTile;
        float max = maxTileDistance;
        ++max;
        Gdx.app.debug("Nearest", "Max "+max);

        // Walk rings of growing radius around the rectangle [x..x2] x [y2..y]
        for(int radius=1;radius<=max;radius++){

            // For x = x2 = 5 and y = y2 = 5, ring 1 checks column 4 for rows 4 to 6, then row 6,
            // column 6 and row 4.
            for(int y3=y2-radius;y3<=y+radius && x-radius>=0;y3++){

                if (y3>=0 && y3<chunk[0].length) {
                    foundTile = chunk[x-radius][y3];
                    if (matchesSelection(foundTile, matchAny)) {
                        return foundTile;
                    }
                }
            }

            for(int x3=x-radius;x3<=x2+radius && y+radius<chunk[0].length;x3++){
                if (x3>=0 && x3 < chunk.length) {
                    foundTile = chunk[x3][y + radius];
                    if (matchesSelection(foundTile, matchAny)) {
                        return foundTile;
                    }
                }
            }

            for(int y3=y2-radius;y3<=y+radius && x2+radius<chunk.length;y3++){

                if (y3>=0 && y3<chunk[0].length) {
                    foundTile = chunk[x2+radius][y3];
                    if (matchesSelection(foundTile, matchAny)) {
                        return foundTile;
                    }
                }
            }
            for(int x3 = x -radius;x3<=x2+radius && y2-radius>=0;x3++){
                if (x3 >=0 && x3 <chunk.length) {
                    foundTile = chunk[x3][y2-radius];
                    if (matchesSelection(foundTile, matchAny)) {
                        return foundTile;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns true for any enabled touch inside the grid, even when nothing changed. The grid
     * bounds are read as left and bottom inclusive and right and top exclusive.
     */
    public synchronized boolean handleTouch(float screenX, float screenY, final boolean drag) {
        changeCount =0L;

        if (inputEnabled && getStage()!=null && ready) {

            touchPos.set(screenX, screenY);
            getStage().screenToStageCoordinates(touchPos);
            // Stage point to cell: floor of the offset from the origin in tiles, shifted by the
            // grid minimum.
            final int dx = (int)Math.floor((touchPos.x-originX)/tileSize)+descriptor.getSettings().getMinX();
            final int dy = (int)Math.floor((touchPos.y-originY)/tileSize)+descriptor.getSettings().getMinY();
            int[] bounds = descriptor.getSettings().getBounds();

            if (dx<bounds[0] || dx >= bounds[2] || dy < bounds[3] || dy >= bounds[1]) {
                return false;
            }
            if (mode == MODE.BOMB) {
                useBomb(dx, dy);
            } else if (mode == MODE.ROCKET) {
                useRocket(dx,dy);
            } else {
                boolean result = false;
                float dist = Vector2.dst(lastTouchX,lastTouchY,screenX,screenY);
                // When a drag moves to a new cell, every cell along the stage-space segment since
                // the last sample is painted, so fast drags do not leave gaps; the first sample
                // after a reset only records its position.
                if (drag && dist>=2) {
                    if (dx != lastTouchX || dy != lastTouchY) {
                        if (lastTouchX != -1 || lastTouchY != -1) {
                            ArrayList<Integer> line = LinePoints.computeLine((int)lastTouchPos.x, (int)lastTouchPos.y, (int)touchPos.x, (int)touchPos.y,0.25f*0.5f);
                            lineCells.clear();
                            for (int i = 0; i < line.size(); i += 2) {

                                int x = (int)Math.floor(((int)line.get(i)-originX)/tileSize)+descriptor.getSettings().getMinX();
                                int y = (int)Math.floor(((int)line.get(i+1)-originY)/tileSize)+descriptor.getSettings().getMinY();
                                // Keeps a cell only when it differs from the previously kept one,
                                // so each cell crossed by the line is painted once per segment.
                                if (lineCells.size()<2 || ((int)lineCells.get(lineCells.size()-2)!=x||(int)lineCells.get(lineCells.size()-1)!=y)) {
                                    lineCells.add(x);
                                    lineCells.add(y);
                                }
                            }
                            result=false;
                            for (int i = 0; i < lineCells.size(); i += 2) {
                                // The paint call comes before "|| result", so every cell is
                                // painted even after an earlier one succeeded.
                                if (paintTileAt(drag, (int)lineCells.get(i),(int)lineCells.get(i+1)) || result) {
                                    result = true;
                                }
                            }
                        }
                        lastTouchX = dx;
                        lastTouchY = dy;
                        lastTouchPos.set(touchPos);
                    } else {
                        result |= paintTileAt(drag, dx, dy);
                    }
                } else {
                    result |= paintTileAt(drag, dx, dy);
                }
                if (result) {
                    // Posts the selected colour index once per touch when at least one tile
                    // changed.
                    EventBus.post(new IntSetHolder(selectedColor));
                }
            }
            // Asks for a frame, which matters when the app does not render continuously.
            Gdx.graphics.requestRendering();

            return true;
        } else if (!ready && getStage()!=null) {
            if (AppGame.getInstance().getScreen() instanceof  ColoringScreen)
                ((ColoringScreen)AppGame.getInstance().getScreen()).bounceBubble();
        }
        return false;
    }

    /**
     * The zoom at which tiles reach zoomThreshold size: for an 800x600 actor, a 40x20 grid and
     * threshold 100, min(0.2, 0.3) = 0.2, and at that zoom fitTileSize gives exactly 100.
     */
    public void computeMinZoom() {
        minZoom = Math.min(getWidth()/(zoomThreshold*descriptor.getSettings().getWidth()), getHeight()/(zoomThreshold*descriptor.getSettings().getHeight()));
    }

    /**
     * Undoes the top entry, forces a redraw and a label rebuild, and lowers the undo counter by
     * one; an empty stack does nothing.
     */
    public void undo() {
        UndoAction undoAction = (UndoAction)undoStack.pop();
        if (undoAction!=null) {
            undoAction.undo();
            markDirty();
            setNeedsLayout(true);
            AppState.updateUndoCount(AppState.getUndoCounter().getValue() - 1, UpdateReason.USE_IN_COLORING);
        }
    }

    /**
     * Called by scene2d when the actor moves and directly after every pan or zoom change here, so
     * both the layout and the labels are rebuilt on the next draw.
     */
    @Override
    protected void positionChanged() {
        labelsDirty = true;
        redrawNeeded = true;
    }

    /**
     * Sets pan directly instead of adding to it: half the map width minus the touched point's
     * offset into the map, so with mapWidth 1000 and a point 300 pixels in, panX becomes 200.
     */
    public synchronized void centerOn(final float x, final float y) {
        if (getStage()!=null) {
            touchPos.set(x, y);
            getStage().screenToStageCoordinates(touchPos);
            panX = (mapWidth / 2) - (touchPos.x-originX);
            panY = (mapHeight / 2) - (touchPos.y-originY);
            positionChanged();
        }
    }
    @Override
    protected void rotationChanged() {
        redrawNeeded = true;
    }

    @Override
    protected void sizeChanged() {
        redrawNeeded = true;
    }

    /**
     * Draws a one-pixel-wide bar with the tile texture: vertical when x1 equals x2, horizontal
     * when y1 equals y2, otherwise a single 1x1 square at (x1, y1); lengths are truncated to
     * short.
     */
    public void drawSquare(Batch batch, float x1,float y1, float x2, float y2) {
        short h=1,w=1;
        if (x1==x2) {
            h = (short)Math.abs(y1-y2);
        } else if (y1==y2) {
            w = (short)Math.abs(x1-x2);
        }
        tileDrawable.draw(batch,x1,y1,w,h);
    }

    /**
     * Does nothing while inactive or when a tile of the selected colour is already fully inside
     * the actor. Otherwise the first and last entries of tiles, widened by one, form the search
     * rectangle, ordered into the x <= x2, y >= y2 form that findNearestTile walks.
     */
    public void scrollToNearest(boolean animate) {
        if (active) {
            resetTouchState();
            for(Tile tile : tiles) {
                if (matchesSelection(tile,true)) {
                    if (overlapsBounds(tile)) {
                        return;
                    }
                }
            }
            if (tiles.size>0) {
                int maxX = tiles.first().getRow()+1;
                int minX = tiles.get(tiles.size-1).getRow()-1;
                int minY = tiles.get(tiles.size-1).getColumn()-1;
                int maxY = tiles.first().getColumn()+1;

                Tile nearestTile = findNearestTile(Math.min(maxX, minX),Math.max(maxY, minY),Math.max(maxX, minX),Math.min(maxY, minY),true);

                if (nearestTile != null) {
                    Gdx.app.debug("Nearest", String.format("Nearest tile is [%d,%d]", nearestTile.getRow(), nearestTile.getColumn()));
                    centerOnTile(nearestTile, animate);
                } else {
                    Gdx.app.debug("Nearest", "Can't find any color");
                }
            }
        }

    }

    /**
     * Looks around currentTile for the nearest unpainted tile of a different colour, selects that
     * colour and returns its original colour, or null when none is found.
     */
    public synchronized Color pickCenterColor() {

        Tile nearestTile = findNearestTile(currentTile.getRow(),currentTile.getColumn(),currentTile.getRow(),currentTile.getColumn(),false);

        if (nearestTile != null) {
            selectColor(nearestTile.getIndex());

            return ((ColorState)descriptor.layers.get(nearestTile.getIndex())).getOriginal();
        }
        return null;
    }

    /**
     * Paints every non-null tile that is neither COLORED nor NULL across all chunks. Null array
     * slots are counted and reported rather than thrown, and one event carries every colour index
     * that changed.
     */
    public void colorAll() {
        descriptor.setAnimated(true);
        descriptor.setHidden(true);
        Collection<Tile[][]> chunks = descriptor.getSettings().getChunks();
        IntSet colors = new IntSet();
        int nullTiles = 0;
        int colored = 0;
        for (Tile[][] chunk : chunks) {
            for (int x = 0; x < chunk.length; x++) {
                for (int y = 0; y < chunk[x].length; y++) {
                    Tile tile = chunk[x][y];
                    if (tile != null) {
                        if (tile.getState() != Tile.STATE.COLORED && tile.getState() != Tile.STATE.NULL) {
                            colored++;
                            ++changeCount;
                            chunk[x][y].setState(Tile.STATE.COLORED, true);
                            colors.add(chunk[x][y].getIndex());
                        }
                    } else {
                        nullTiles++;
                    }
                }
            }
        }
        if (nullTiles > 0) {
            AppServices.crashReporter.recordException(new Exception("Unexpected null tiles in regions: C: " + nullTiles + " R:" + chunks.size()));
        }
        descriptor.setHidden(false);
        EventBus.post(new IntSetHolder(colors));
        AppState.getProfile().paintedPixels.add(colored);
        markDirty();
        descriptor.setAnimated(false);
    }

    /**
     * Proceeds when the rocket tool is enabled or at least one rocket is left. It paints every
     * unpainted tile sharing the tapped tile's index across all chunks, but only when indexOfColor
     * of that colour's original is above 0. The rocket count is decremented whenever that branch
     * runs.
     */
    public void useRocket(int col, int row) {
        Toggle rockets = AppState.getRocketCounter();
        if (!rockets.getEnabled() && rockets.getValue() <= 0) {
            return;
        }
        descriptor.setAnimated(true);
        Tile tile = descriptor.getSettings().getTile(col, row);
        if (tile.getState() != Tile.STATE.NULL) {
            if (descriptor.indexOfColor(((ColorState) descriptor.layers.get(tile.getIndex())).getOriginal()) > 0) {
                selectedColor = tile.getIndex();
                descriptor.setHidden(true);
                Collection<Tile[][]> chunks = descriptor.getSettings().getChunks();
                int nullTiles = 0;
                int colored = 0;
                for (Tile[][] chunk : chunks) {
                    for (int x = 0; x < chunk.length; x++) {
                        for (int y = 0; y < chunk[x].length; y++) {
                            Tile other = chunk[x][y];
                            if (other != null) {
                                if (other.getIndex() == selectedColor && chunk[x][y].getState() != Tile.STATE.COLORED) {
                                    colored++;
                                    ++changeCount;
                                    chunk[x][y].setState(Tile.STATE.COLORED, true);
                                }
                            } else {
                                nullTiles++;
                            }
                        }
                    }
                }
                if (nullTiles > 0) {
                    AppServices.crashReporter.recordException(new Exception("Unexpected null tiles in regions: C: " + nullTiles + " R:" + chunks.size()));
                }
                descriptor.setHidden(false);
                AppState.getProfile().paintedPixels.add(colored);
                EventBus.post(new IntSetHolder(tile.getIndex()));
                AppState.updateRocketCount(AppState.getRocketCounter().getValue() - 1, UpdateReason.USE_IN_COLORING);
                AppState.getProfile().usedRockets.increment();
                if (!AppServices.settings.keepToolSelected()) {
                    setMode(MODE.NORMAL);
                }
                markDirty();
            }
        }
        // currentTile moves to the tapped tile even when nothing was painted.
        currentTile = tile;
        descriptor.setAnimated(false);
    }

    /**
     * Scans the square of side 2 x radius + 1 around the cell, clipped to the grid, and keeps
     * cells within squared distance radius² + 1. For radius 2 the limit is 5, so an offset of (2,
     * 1) is caught and (2, 2) is not.
     */
    public void useBomb(int col, int row) {
        Toggle bombs = AppState.getBombCounter();
        if (bombs.getValue() <= 0 && !bombs.getEnabled()) {
            return;
        }
        bombTiles.clear();
        IntSet colors = new IntSet();
        descriptor.setAnimated(true);
        int radius = AppState.spacing;
        int maxDistance = (int) (Math.pow(radius, 2.0) + 1.0);
        TileGrid grid = descriptor.getSettings();
        for (int x = Math.max(grid.getMinX(), col - radius); x <= Math.min(grid.getMaxX() - 1, col + radius); x++) {
            for (int y = Math.max(grid.getMinY(), row - radius); y <= Math.min(grid.getMaxY() - 1, row + radius); y++) {
                if (Vector2.dst2(col, row, x, y) <= maxDistance) {
                    Tile tile = grid.getTile(x, y);
                    if (tile != null && tile.getState() != Tile.STATE.NULL && tile.getState() != Tile.STATE.COLORED) {
                        bombTiles.add(tile);
                    }
                }
            }
        }
        // Counters, statistics, mode and events change only when at least one tile was caught; the
        // bomb count is decremented only when the tool is not enabled.
        if (bombTiles.size > 0) {
            for (Tile tile : bombTiles) {
                if (tile.getState() != Tile.STATE.COLORED) {
                    tile.setState(Tile.STATE.COLORED, true);
                    AppState.getProfile().paintedPixels.increment();
                    ++changeCount;
                    colors.add(tile.getIndex());
                }
            }
            if (!bombs.getEnabled()) {
                AppState.updateBombCount(AppState.getBombCounter().getValue() - 1, UpdateReason.USE_IN_COLORING);
            }
            AppState.getProfile().usedBombs.increment();
            if (!AppServices.settings.keepToolSelected()) {
                setMode(MODE.NORMAL);
            }
            markDirty();
            EventBus.post(new IntSetHolder(colors));
        }
        currentTile = grid.getTile(col, row);
        descriptor.setAnimated(false);
    }

    /**
     * Sized to the layer count plus 100 spare slots; updateTileColors writes only the first
     * layers.size entries.
     */
    public void allocateTileArrays() {
        int count = descriptor.layers.size;
        tileHighlighted = new boolean[count + 100];
        tileAlpha = new float[count + 100];
    }

    /**
     * The y delta is applied with the opposite sign to x.
     */
    public synchronized void panBy(float x, float y) {
        panX += x;
        panY -= y;
        positionChanged();
    }

    /**
     * Ensures the next drag sample starts fresh instead of drawing a line from the previous touch.
     */
    public synchronized void resetTouchState() {
        lastTouchY = -1;
        lastTouchX = -1;
    }

    /**
     * Returns to a centred, unzoomed view, replaces the private batch and forces a full relayout;
     * pending fling distances are kept.
     */
    public void reset() {
        originX = 0;
        originY = 0;
        zoom = 1f;
        panX = 0;
        panY = 0;
        if (spriteBatch != null) {
            spriteBatch.dispose();
        }
        spriteBatch = new SpriteBatch();
        redrawNeeded = true;
        labelsDirty = true;
    }

    /**
     * One-shot: restores the saveView snapshot, including any fling still in progress, then
     * discards it, so a second call does nothing until saveView runs again.
     */
    public void restoreView() {
        if (savedView != null) {
            originX = savedView.originX;
            originY = savedView.originY;
            zoom = savedView.zoom;
            panX = savedView.panX;
            panY = savedView.panY;
            flingX = savedView.flingX;
            flingY = savedView.flingY;
            savedView = null;
            positionChanged();
        }
    }

    public void selectColor(int color) {
        selectColor(color, true);
    }

    /**
     * updateTileColors runs first so buildLabels sorts labels into caches using the new highlight
     * flags; the scroll then searches the freshly rebuilt tiles list.
     */
    public void selectColor(int color, boolean animate) {
        selectedColor = color;
        updateTileColors();
        buildLabels();
        scrollToNearest(animate);
        markDirty();
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Unlike panBy and setZoom, this does not flag a redraw by itself.
     */
    public void setViewTransform(Vector3 transform) {
        panX = transform.x;
        panY = transform.y;
        zoom = transform.z;
    }

    /**
     * Also marks the coloring screen dirty when it is the current screen.
     */
    public void markDirty() {
        redrawNeeded = true;
        if (AppGame.getInstance().getScreen() instanceof ColoringScreen) {
            ((ColoringScreen) AppGame.getInstance().getScreen()).setDirty(true);
        }
    }

    public synchronized void setLockSelection(boolean lockSelection) {
        this.lockSelection = lockSelection;
    }

    /**
     * Moves pan toward the fling target by scrollSpeed * delta and snaps when the remainder is
     * smaller than a step. With flingX 30, speed 1000 and delta 0.016, the first frame moves 16
     * and leaves 14; the next frame's step exceeds 14, so it moves 14 and ends at 0.
     */
    @Override
    public synchronized void act(float delta) {
        super.act(delta);
        updateScrollSpeed(Math.max(flingX, flingY), delta);
        if (flingX != 0) {
            float step = scrollSpeed * delta;
            if (flingX < 0) {
                step = -step;
            }
            if (Math.abs(step) > Math.abs(flingX)) {
                panX -= flingX;
                flingX = 0;
            } else {
                panX -= step;
                flingX -= step;
            }
            positionChanged();
        }
        if (flingY != 0) {
            float step = delta * scrollSpeed;
            if (flingY < 0) {
                step = -step;
            }
            if (Math.abs(step) > Math.abs(flingY)) {
                panY -= flingY;
                flingY = 0;
            } else {
                panY -= step;
                flingY -= step;
            }
            positionChanged();
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setZoomThreshold(float zoomThreshold) {
        this.zoomThreshold = zoomThreshold;
    }

    public void setMode(MODE mode) {
        if (mode != this.mode) {
            this.mode = mode;
        }
    }

    /**
     * Releases only the objects created here; the shader, textures and font come from the session
     * and are not disposed.
     */
    @Override
    public void dispose() {
        if (spriteBatch != null) {
            spriteBatch.dispose();
        }
        if (frameBuffer != null) {
            frameBuffer.dispose();
        }
    }

    @Override
    public synchronized void draw(Batch batch, float parentAlpha) {
        batch.setColor(getColor());
        boolean dirty = redrawNeeded;
        // Tiles are redrawn only when something changed, or on every frame when there is no
        // framebuffer to cache them in.
        if (dirty || frameBuffer == null) {
            if (dirty) {
                updateLayout();
            }
            Batch target;
            if (frameBuffer != null) {
                // Render the map into the offscreen buffer
                batch.end();
                spriteBatch.begin();
                target = spriteBatch;
                frameBuffer.begin();
                // The buffer is cleared to opaque white, which shows through faded and transparent
                // tiles.
                Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            } else {
                target = batch;
            }
            drawTiles(target, parentAlpha);
            if (frameBuffer != null) {
                spriteBatch.end();
                frameBuffer.end();
                batch.begin();
            }
        }
        if (frameBuffer != null) {
            TextureRegion region = new TextureRegion(frameBuffer.getColorBufferTexture());
            // Flipped because framebuffer textures are stored bottom-up; the buffer is
            // screen-sized, so it is stretched over the whole stage from (0, 0).
            region.flip(false, true);
            batch.draw(region, 0f, 0f, getStage().getWidth(), getStage().getHeight());
        }
    }

    /**
     * Any open session is flushed first, so its moves become their own undo entry.
     */
    public void startTapHistory() {
        Gdx.app.log(logTag, "Start tap history");
        flushTapHistory();
        tapHistory = new TileMoveQueue();
    }

    /**
     * Also switches the descriptor's animated view and forces a redraw, because drawTiles swaps
     * textures and brightens near-black tiles when hints are on.
     */
    public void setHintsEnabled(boolean hintsEnabled) {
        this.hintsEnabled = hintsEnabled;
        descriptor.setGifEnabled(hintsEnabled);
        markDirty();
    }

    /**
     * Only marks labels for rebuilding; the rebuild happens on the next updateLayout, which runs
     * once something sets redrawNeeded.
     */
    public void setNeedsLayout(boolean labelsDirty) {
        this.labelsDirty = labelsDirty;
    }

    public void setDetailFactor(int detailFactor) {
        this.detailFactor = detailFactor;
    }

    public synchronized void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public void setZoom(float zoom) {
        setZoom(zoom, 0f, 0f);
    }

    /**
     * Order matters: tile size comes before map size, bounds before clampOffset clamps against
     * them, and showLabels and the highlight flags are set before buildLabels reads them.
     */
    public void updateLayout() {
        computeMinZoom();
        fitTileSize();
        mapWidth = tileSize * descriptor.getSettings().getWidth();
        mapHeight = tileSize * descriptor.getSettings().getHeight();
        bounds[0] = (int) getX();
        bounds[1] = (int) (getY() + getHeight());
        bounds[2] = (int) (getX() + getWidth());
        bounds[3] = (int) getY();
        clampOffset();
        // With threshold 100 and detail factor 2.5, labels show once tiles are larger than 40.
        showLabels = tileSize > zoomThreshold / detailFactor;
        updateTileColors();
        if (labelsDirty) {
            buildLabels();
        }
        labelsDirty = false;
        redrawNeeded = false;
    }

    /**
     * Zoom is clamped to [minZoom, 1], and pan is scaled by old/new zoom to follow the tile size:
     * zooming from 1 to 0.5 doubles pan. panBy then adds focus * (1 - ratio), which is -100 for
     * focusX 100 at ratio 2, with y sign-flipped as in panBy.
     */
    public synchronized void setZoom(float zoom, float focusX, float focusY) {
        float clamped = MathUtils.clamp(zoom, minZoom, 1f);
        float ratio = this.zoom / clamped;
        this.zoom = clamped;
        panX *= ratio;
        panY *= ratio;
        panBy(focusX - focusX * ratio, focusY - ratio * focusY);
        positionChanged();
    }

    /**
     * Overwrites any earlier snapshot; restoreView consumes it once.
     */
    public void saveView() {
        LayoutMetrics view = new LayoutMetrics();
        view.originX = originX;
        view.originY = originY;
        view.zoom = zoom;
        view.panX = panX;
        view.panY = panY;
        view.flingX = flingX;
        view.flingY = flingY;
        savedView = view;
    }

}
