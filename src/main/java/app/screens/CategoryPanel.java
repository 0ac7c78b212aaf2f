/*
 * Shows a scrollable two-column gallery of picture cards, builds and recycles the card actors as
 * the user scrolls, and opens a picture when its card is tapped. setLocked fetches the list
 * through fetchPictures and the transform mapper, then reloadTable sizes the cells from the stage
 * width and lays out a first batch of cards. Each frame, act drops card rows far outside the
 * viewport, creates neighbouring rows as they approach, rebuilds both columns and shifts the
 * scroll offset to make up for the rows added or removed. Two speech bubbles fade in during fast
 * flings and jump to the start or end of the list through loadAroundIndex. A tap opens an unlock
 * or premium dialog, or builds the coloring screen on a background thread. reloadFlag makes a
 * reload that starts while another is running do nothing, and act skips its work while it is set.
 */
package app.screens;

import app.picture.PictureEntry;
import app.picture.PremiumPicture;
import app.sdk.DataStore;
import app.ui.ActorFactory;
import app.ui.BaseCardActor;
import app.dialog.UnlockSpecialDialog;
import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.TimeUtils;
import com.galratec.sandbox.Utils.ClickListenerAdapter;
import com.galratec.sandbox.Utils.PopupManager;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.FitLabel;
import com.galratec.sandbox.actors.LoadingOverlay;
import com.galratec.sandbox.actors.PremiumDialog;
import com.galratec.sandbox.actors.SpeechBubble;
import com.galratec.sandbox.actors.TextPanel;
import com.galratec.sandbox.download.DownloadManager;
import com.galratec.sandbox.screens.ColoringScreen;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Descriptors.DescriptorFactory;
import com.galratec.sandbox.tools.Translations;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The Disposable contract here frees only the card actors held in the two columns. The surrounding
 * tables and the scroll pane stay in place.
 */
public class CategoryPanel extends CategoryPage implements Disposable {

    private static final String logTag = "e";
    Table columnLeft;
    Table columnRight;
    private final SpeechBubble scrollUpBubble;
    private final SpeechBubble scrollDownBubble;
    /**
     * Holds the full, already transformed list of PictureEntry objects. Each card's index points
     * into this list, so removing an entry shifts every later index by one.
     */
    private ArrayList pictures;
    /**
     * Side of each square card, set in reloadTable from the stage width and the padding.
     */
    private float cellSize;
    private float padding;
    private Table contentTable;
    /**
     * Holds the cards that currently exist, in ascending picture index. act treats the first two
     * as the top row and the last two as the bottom row, since cards alternate between the two
     * columns.
     */
    private ArrayList<BaseCardActor> visibleItems;
    private boolean rebuilding;
    /**
     * Filled by onShow. markDirty moves it into pictures before it forces a reload.
     */
    private ArrayList pendingPictures;
    private LoadingOverlay loadingActor;
    private PremiumDialog premiumDialog;
    /**
     * True while setLocked is reloading. act returns early while it is set, so it never walks
     * half-built columns.
     */
    private final AtomicBoolean reloadFlag = new AtomicBoolean();
    protected ActorFactory actorFactory = new ActorFactory();
    /**
     * Next index that createPictureActors will build. Every single-card creation also advances it.
     */
    private int loadedCount = 0;
    /**
     * Selects a window of AppState.thumbnailSize entries through getPageStart and getPageEnd. The
     * window caps the first batch built in reloadTable.
     */
    private int pageIndex = 0;

    /**
     * Post-processing hook for every fetched picture list. The constructor installs the identity
     * mapping until setTransform replaces it.
     */
    public interface ListMapper {
        ArrayList<PictureEntry> apply(ArrayList<PictureEntry> src);
    }

    protected final DataStore context;
    private final PopupManager dialogHost;
    private ListMapper transform;

    /**
     * The bubbles sit in an overlay table that fills this panel: one pinned to the top, one to the
     * bottom. Both start fully transparent and ignore touches until act fades one of them in.
     */
    public CategoryPanel(String scrollPaneName, DataStore context, PopupManager dialogHost) {
        this.context = context;
        this.dialogHost = dialogHost;
        this.transform = list -> list;

        getScrollPane().setName(scrollPaneName);

        Table root = new Table();
        root.setFillParent(true);
        root.setClip(true);

        // Used as the top and bottom margin of the bubbles: half a percent of the screen height.
        // On a 2000-pixel-tall screen that is 10 pixels.
        float bubbleHeight = Gdx.graphics.getHeight() * 0.005f;

        scrollUpBubble = new SpeechBubble(Translations.get("CATEGORY_PANEL_SCROLL_BUBBLE_UP_TEXT"), Gdx.graphics.getWidth() * .9f, Gdx.graphics.getHeight() * .07f, true);
        root.add(scrollUpBubble).width(scrollUpBubble.getWidth()).height(scrollUpBubble.getHeight()).expandY().top().padTop(bubbleHeight).row();

        scrollDownBubble = new SpeechBubble(Translations.get("CATEGORY_PANEL_SCROLL_BUBBLE_DOWN_TEXT"), Gdx.graphics.getWidth() * .9f, Gdx.graphics.getHeight() * .07f, false);
        root.add(scrollDownBubble).width(scrollDownBubble.getWidth()).height(scrollDownBubble.getHeight()).expandY().bottom().padBottom(bubbleHeight).row();

        addActor(root);

        scrollDownBubble.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Rebuilds the card window around the last picture. It then overrides the
                // scroll-to-top done by loadAroundIndex and jumps to the bottom, stopping any
                // fling.
                loadAroundIndex(pictures.size() - 1);
                getScrollPane().setScrollY(getScrollPane().getMaxY());
                getScrollPane().updateVisualScroll();
                getScrollPane().setVelocityY(0);
                // Clearing the actions first cancels the show, wait and recheck sequence that act
                // started. Without this, the fade-out could be undone by the pending recheck.
                scrollDownBubble.getActions().clear();
                scrollDownBubble.addAction(Actions.sequence(Actions.alpha(1), Actions.fadeOut(.25f, Interpolation.smoother), Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        // Touch is disabled only after the fade finishes, so the bubble cannot be
                        // tapped again while it is invisible.
                        scrollDownBubble.setTouchable(Touchable.disabled);
                    }
                })));
            }
        });

        scrollUpBubble.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Rebuilds the window around index 0. loadAroundIndex itself scrolls to the top.
                loadAroundIndex(0);
                scrollUpBubble.getActions().clear();
                scrollUpBubble.addAction(Actions.sequence(Actions.alpha(1), Actions.fadeOut(.25f, Interpolation.smoother), Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        scrollUpBubble.setTouchable(Touchable.disabled);
                    }
                })));
            }
        });

        // Gives both bubble buttons a common font scale so the two captions render at the same
        // text size.
        FitLabel.matchFontScale(scrollUpBubble.getButton(), scrollDownBubble.getButton());

        // Applied as an action, so the transparency takes effect on the first act rather than
        // immediately.
        scrollUpBubble.addAction(Actions.alpha(0));
        scrollDownBubble.addAction(Actions.alpha(0));

        scrollUpBubble.setTouchable(Touchable.disabled);
        scrollDownBubble.setTouchable(Touchable.disabled);
    }

    private void resetLayoutHook() {
    }

    /**
     * downX stores the stage x of the touch-down. clicked compares the release point against it,
     * which lets a horizontal swipe over a card pass without opening it.
     */
    private void bindPictureClick(BaseCardActor actor, PictureEntry entry) {
        actor.addListener(new ClickListenerAdapter() {

            public float downX;

            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Both points are converted to stage coordinates, so the comparison holds even if
                // the card moves between down and up. With a 1080-pixel-wide screen, the limit is
                // 54 pixels.
                Vector2 localPoint = actor.localToStageCoordinates(new Vector2(x, y));
                if (event.isStopped())
                    return;
                // Ignore the click when the pointer moved too far since touch down (a swipe)
                if (Math.abs(localPoint.x - downX) >= Gdx.graphics.getWidth() * .05f)
                    return;

                // A card that reports it can be removed is routed to onLoad instead of any dialog
                // or opening.
                if (actor.canRemove()) {

                    actor.onLoad();
                    return;
                }

                boolean openPicture = true;

                // A hidden, still-unlocked entry gets the premium dialog, but only when the game
                // is ready and not restricted.
                if (entry.isHidden() && !entry.isLocked() && AppState.isGameReady() && !AppState.isRestricted()) {
                    showPictureDialog(entry);
                    openPicture = false;
                }

                // This check runs independently of the one above. If both conditions hold, both
                // dialogs are pushed.
                if ((entry instanceof PremiumPicture) && !((PremiumPicture) entry).isDone() && !((PremiumPicture) entry).isUnlocked()) {
                    showLockedPictureDialog((PremiumPicture) entry);
                    openPicture = false;
                }

                if (openPicture) {
                    // The picture opens only when the card has finished downloading and has not
                    // failed. Otherwise a status message is shown and the tap ends.
                    if (actor.isDownloading()) {
                        AppServices.messages.setProfile("Loading picture, please wait");
                        return;
                    } else if (actor.isMissing()) {
                        AppServices.messages.setProfile("Error loading the image");
                        return;
                    }

                    CategoryPanel.this.openPicture(entry, true);
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean ret = super.touchDown(event, x, y, pointer, button);
                Vector2 localPoint = actor.localToStageCoordinates(new Vector2(x, y));
                downX = localPoint.x;

                return ret;
            }
        });
    }

    /**
     * The parameter is a count, not an index. Cards are built from loadedCount for up to that many
     * entries, stopping at the end of the list or at getPageEnd. Example: loadedCount 0, count 20
     * and a list of 12 pictures yield cards 0 to 11.
     */
    private ArrayList createPictureActors(int startIndex) {

        long startTime = TimeUtils.millis();
        ArrayList pictureActors = new ArrayList();

        int pageStart = loadedCount;
        int pageEnd = loadedCount + startIndex;

        for (int i = pageStart; i < pageEnd && i < pictures.size() && i < getPageEnd(); i++) {

            try {
                PictureEntry entry = (PictureEntry) pictures.get(i);
                // loadedCount advances before the actor is built. An entry whose creation throws
                // is logged and skipped, and the next iteration moves on to the following index.
                loadedCount++;
                BaseCardActor pictureImage = actorFactory.create(i, context, entry);
                pictureImage.setName(entry.getName());
                pictureImage.setScrollPane(getScrollPane());

                pictureImage.setSize(cellSize, cellSize);
                pictureImage.setListener(this);

                pictureActors.add(pictureImage);

                bindPictureClick(pictureImage, entry);
            } catch (Exception e) {
                AppServices.logger.logException(e);
            }
        }

        Gdx.app.debug("TimeTrack", "Create new pictureImages in " + TimeUtils.timeSinceMillis(startTime) + "ms");
        return pictureActors;
    }

    private void layoutColumns(ArrayList pictureActors) {

        rebuilding = true;

        // The extra leading actors from createCellActors come first and alternate left, right,
        // left. By default there are none.
        Array actors = createCellActors(cellSize, cellSize);

        // The outer margin is 1.5 × padding, while the inner and bottom margins are width / 2 /
        // 1.5, which is padding / 2. With padding 20 that gives 30 at each outer edge and 10 on
        // each side of the centre, so the gap between columns equals one padding.
        float width = padding * 1.5f;
        Iterator it = actors.iterator();
        int index = 0;
        float height1 = 0;
        float height2 = 0;
        while (it.hasNext()) {
            Actor actor = (Actor) it.next();
            if (index % 2 == 0) {
                columnLeft.add(actor).width(cellSize).height(cellSize).padLeft(width).padRight(width / 2f / 1.5f).padBottom(width / 2f / 1.5f).row();
                height1 += cellSize;
            } else {
                columnRight.add(actor).width(cellSize).padRight(width).padLeft(width / 2f / 1.5f).padBottom(width / 2f / 1.5f).row();
                height2 += cellSize;
            }
            index++;
        }

        // Each picture goes to the currently shorter column
        for (int i = 0; i < pictureActors.size(); i++) {

            Cell c;

            // Heights are counted in whole cells, so with no extra actors picture 0 goes left, 1
            // right, 2 left, and so on. One extra actor in the left column makes the first picture
            // go right instead.
            if (height1 <= height2) {
                c = columnLeft.add((BaseCardActor) pictureActors.get(i)).width(cellSize).padLeft(width).padRight(width / 2f / 1.5f).padBottom(width / 2f / 1.5f);
                height1 += cellSize;
            } else {
                c = columnRight.add((BaseCardActor) pictureActors.get(i)).width(cellSize).padRight(width).padLeft(width / 2f / 1.5f).padBottom(width / 2f / 1.5f);
                height2 += cellSize;
            }
            c.row();
            ((BaseCardActor) pictureActors.get(i)).setCell(c);
        }

        // Lays the pane out at once, so the positions read by act on the next frame already
        // reflect the new columns.
        getScrollPane().layout();
    }

    /**
     * Only refreshCache true rebuilds anything: it frees the old cards, derives the sizes,
     * restores the page, creates the tables and adds a first batch of 20 cards. With false, only
     * the pane layout runs.
     */
    private void reloadTable(boolean refreshCache) {

        if (refreshCache) {

            DownloadManager.getInstance().clearPending();
            dispose();
            // Sizes come from the stage, so a panel that is not on a stage stops after freeing its
            // cards. Its columns then keep disposed cards until the next rebuild.
            if (getStage() == null) {
                return;
            }

            float availableWidth = getStage().getWidth();
            padding = getStage().getWidth() * AppState.smoothing;
            padding = getStage().getWidth() * AppState.smoothing;
            // Two cards share the width minus three paddings. A 1000-pixel stage with a padding of
            // 20 gives (1000 − 60) / 2 = 470 per card.
            cellSize = (availableWidth - padding * 3) / 2;

            // A saved state keyed by this pane's name restores pageIndex, which takes priority
            // over the last colored picture.
            if (AppState.colorCache.containsKey(getScrollPane().getName())) {
                pageIndex = (Integer) AppState.textureCache.get(getScrollPane().getName());
                float descriptorItem = (Float) AppState.colorCache.get(getScrollPane().getName());
                float page = (int) Math.ceil(descriptorItem / ((cellSize + padding) * 200f));
            } else if (AppState.getLastColored() != null) {
                float descriptorItem = -1;
                long startTime = TimeUtils.millis();

                for (int i = 0; i < pictures.size(); i++) {
                    if (((PictureEntry) pictures.get(i)).getId().equals(AppState.getLastColored())) {

                        descriptorItem = i;
                        break;
                    }
                }
                if (descriptorItem >= 0) {
                    pageIndex = (int) Math.floor(descriptorItem / AppState.thumbnailSize);
                    float page = (int) Math.ceil((descriptorItem % AppState.thumbnailSize) / 200f);
                    AppState.coloredCount = 1;
                }
                Gdx.app.debug("TimeTrack", "Find descriptor to scroll in  " + TimeUtils.timeSinceMillis(startTime) + "ms");
            }

            Gdx.app.debug(logTag + ".reloadTable", "Create new table for " + getTitle());
            // Restarting the counter makes the first batch begin at index 0, bounded by
            // getPageEnd.
            loadedCount = 0;
            contentTable = new Table(AppGame.getCurrentSession().getSkin());

            float spacing = cellSize / 2.5f;
            columnLeft = new Table();
            columnLeft.top();
            columnLeft.setName("column1");
            columnLeft.row();

            columnRight = new Table();
            columnRight.top();
            columnRight.setName("column2");

            // Each column takes half the stage width, and the cards inside keep the cellSize width
            // with the margins set in layoutColumns.
            contentTable.add(columnLeft).top().width(getStage().getWidth() / 2).padTop(padding);
            contentTable.add(columnRight).top().width(getStage().getWidth() / 2).padTop(padding).row();

            // When some filters are off, a full-width tile below the columns re-enables every
            // filter and asks the profile to reload the gallery.
            if (!AppState.getUserProfile().allEnabled()) {
                TextPanel filterReset = new TextPanel(availableWidth - padding * 2, Translations.get("CATEGORY_PANEL_RESET_FILTERS_TILE_TEXT"));

                contentTable.add(filterReset).colspan(2).width(availableWidth - padding * 2).space(padding).row();

                filterReset.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {

                        AppState.getUserProfile().enableAll();
                        AppState.getUserProfile().reloadGallery();
                    }
                });
            }

            resetLayoutHook();

            contentTable.padBottom(spacing / 3);

            getScrollPane().setActor(contentTable);

            // The first window is 20 cards. act extends it in either direction as the user
            // scrolls.
            visibleItems = createPictureActors(20);
            layoutColumns(visibleItems);

            // A fresh table always starts at the top with no leftover fling velocity.
            getScrollPane().setScrollY(0);
            getScrollPane().updateVisualScroll();
            getScrollPane().setVelocityY(0);
            getScrollPane().setVelocityX(0);
        }
        getScrollPane().layout();
    }

    public void setTransform(ListMapper t) {
        this.transform = t;
    }

    /**
     * With an entry, the dialog's callback marks the entry locked and then opens it, passing along
     * the dialog's forceOpen flag. With null, a generic premium dialog is shown. Only the latest
     * dialog is kept, and dismissDialog, isDialogVisible and openPremiumPreview act on it.
     */
    public void showPictureDialog(final PictureEntry entry) {
        if (entry != null) {

            premiumDialog = new PremiumDialog(entry, forceOpen -> {
                entry.setLocked(true);
                openPicture(entry, forceOpen);
            });
        } else {
            premiumDialog = new PremiumDialog();

        }

        dialogHost.push(premiumDialog, false);
        premiumDialog.show(getStage());
    }

    /**
     * Creates at most one overlay. Showing twice keeps the existing one, and hiding when none
     * exists does nothing.
     */
    public void setLoading(boolean visible) {
        if (visible) {
            if (loadingActor == null) {

                loadingActor = new LoadingOverlay();
                addActor(loadingActor);
            }
        } else {
            if (loadingActor != null) {
                loadingActor.remove();
                loadingActor = null;
            }
        }

    }

    /**
     * Watching stores the picture in AppState.screen before starting the special, so the next
     * screen can tell which picture it is for. The premium choice falls back to the generic
     * premium dialog.
     */
    protected void showLockedPictureDialog(final PremiumPicture picture) {
        UnlockSpecialDialog dialog = new UnlockSpecialDialog(picture, new UnlockSpecialDialog.Listener() {
            @Override
            public void onWatchSpecial() {
                AppState.screen = picture;
                AppServices.screens.watchSpecial();
            }

            @Override
            public void showPremiumDialog() {
                showPictureDialog(null);
            }
        });

        dialogHost.push(dialog, false);
        getStage().addActor(dialog);
    }

    @Override
    public void initView() {

    }

    /**
     * Synchronized with onShow because both read and write pendingPictures. setLocked(true) then
     * fetches again, and that fetch replaces the list assigned here.
     */
    @Override
    public synchronized void markDirty() {
        pictures = pendingPictures;
        pendingPictures = null;
        setLocked(true);
    }

    /**
     * Fetches without refreshing the cache and applies the mapper. The result waits in
     * pendingPictures until markDirty.
     */
    @Override
    public synchronized void onShow() {
        ArrayList list = fetchPictures(false);
        pendingPictures = list;
        pendingPictures = transform.apply(list);
    }

    @Override
    public void onStart() {

    }

    /**
     * Passing false rebuilds the table only when no list has been loaded yet. setLocked then
     * fetches and forces a refresh. Otherwise only the pane layout runs.
     */
    @Override
    public void onHide() {
        setLocked(false);
    }

    /**
     * Skips the recycling while a reload runs, while the pane is waiting for layout (positions
     * would be stale), or before any list exists. The bubble logic below still runs in every case.
     */
    @Override
    public void act(float delta) {

        super.act(delta);

        if (reloadFlag.get())
            return;
        if (getScrollPane().needsLayout())
            return;
        if (pictures == null)
            return;

        try {

            // Recycle picture actors far outside the viewport and create the ones coming into view
            if (visibleItems.size() >= 1 && columnLeft != null && columnRight != null) {

                if (visibleItems.get(0).getParent() == null) {
                    AppServices.logger.log("PictureActor.getParent is null! StackTrace " + visibleItems.get(0).getCreationTrace());
                }

                // Adding this to a card's content-space y gives its height above the bottom of the
                // viewport: 0 is the viewport bottom and the pane height is its top. At scrollY 0
                // it equals −maxY.
                float stageTop = -(getScrollPane().getMaxY() - getScrollPane().getScrollY());

                float itemTop1 = visibleItems.get(0).getParent().getY() + visibleItems.get(0).getY() + stageTop;
                float itemBottom1 = itemTop1 + visibleItems.get(0).getHeight();
                visibleItems.get(0).getHeight();
                float itemTop2;
                float left;
                float right;
                if (visibleItems.size() >= 2) {
                    float firstTop = visibleItems.get(0).getParent().getY() + visibleItems.get(0).getY() + visibleItems.get(0).getHeight() + stageTop;
                    float secondTop = visibleItems.get(1).getParent().getY() + visibleItems.get(1).getY() + visibleItems.get(1).getHeight() + stageTop;

                    left = visibleItems.get(visibleItems.size() - 1).getParent().getY();
                    right = left + visibleItems.get(visibleItems.size() - 1).getY() + stageTop;

                    left = visibleItems.get(visibleItems.size() - 2).getParent().getY();
                    float right2 = left + visibleItems.get(visibleItems.size() - 2).getY() + stageTop;

                    // itemTop1 becomes the higher top edge of the first row. itemTop2 becomes the
                    // lower bottom edge of the last row. The thresholds below are compared against
                    // these two values.
                    itemTop1 = Math.max(firstTop, secondTop);
                    itemTop2 = Math.min(right, right2);
                    itemBottom1 = Math.max(firstTop + visibleItems.get(0).getHeight(), secondTop + visibleItems.get(1).getHeight());

                    float lastBottom = right + visibleItems.get(visibleItems.size() - 1).getHeight();
                    Math.min(lastBottom, right2 + visibleItems.get(visibleItems.size() - 2).getHeight());
                } else {
                    itemTop2 = itemTop1;
                }

                // Thresholds are multiples of the viewport height h. Rows are created when the
                // edge comes within 2h above or 1h below. Rows are dropped only past 10h above or
                // 9h below, and only the rows beyond 8h and 7h go, so the gap keeps rows from
                // being created and dropped on alternate frames.
                float topThreshold1 = getScrollPane().getHeight() * 2;
                float topThreshold2 = getScrollPane().getHeight() * 10;
                float topThreshold2c = getScrollPane().getHeight() * 8;

                float bottomThreshold1 = -getScrollPane().getHeight() * 1;
                float bottomThreshold2 = -getScrollPane().getHeight() * 9;
                float bottomThreshold2c = -getScrollPane().getHeight() * 7;

                float scrollDeltaY = 0;
                boolean reorganize = false;
                ArrayList<BaseCardActor> deadPictures = new ArrayList<>();

                if (itemTop1 > topThreshold2) {
                    while (true) {
                        left = visibleItems.get(0).getParent().getY() + visibleItems.get(0).getY() + stageTop;
                        right = visibleItems.get(1).getParent().getY() + visibleItems.get(1).getY() + stageTop;

                        // Removes the top row a pair at a time, one card per column, while both
                        // its cards are more than 8h above the viewport bottom.
                        if (!(left > topThreshold2c && right > topThreshold2c)) {
                            break;
                        }

                        deadPictures.add(visibleItems.get(0));
                        deadPictures.add(visibleItems.get(1));

                        visibleItems.remove(0);
                        if (visibleItems.size() > 0) {
                            visibleItems.remove(0);
                        }

                        reorganize = true;
                    }

                    float newTop = Math.max(visibleItems.get(0).getParent().getY() + visibleItems.get(0).getY() + visibleItems.get(0).getHeight() + stageTop, visibleItems.get(1).getParent().getY() + visibleItems.get(1).getY() + visibleItems.get(1).getHeight() + stageTop);

                    scrollDeltaY = 0;
                    // Removing rows above the viewport moves everything below them up. This delta,
                    // applied after re-layout, shifts scrollY so the visible cards stay in place.
                    scrollDeltaY -= itemBottom1 - newTop;

                } else if (itemTop1 < topThreshold1) {

                    BaseCardActor pictureActor1;
                    BaseCardActor pictureActor2;
                    int pictureIndex1;

                    float currentTopThreshold = itemTop1;

                    while (currentTopThreshold < topThreshold2c) {

                        pictureIndex1 = visibleItems.get(0).getIndex();

                        // Stops at index 0. At index 1 only picture 0 is missing, so a single card
                        // is prepended.
                        if (pictureIndex1 == 0)
                            break;

                        if (pictureIndex1 == 1) {
                            pictureActor1 = createPictureActor(pictureIndex1 - 1);
                            visibleItems.add(0, pictureActor1);
                        } else {
                            pictureActor1 = createPictureActor(pictureIndex1 - 1);
                            pictureActor2 = createPictureActor(pictureIndex1 - 2);
                            // Inserting index − 1 first and then index − 2 at position 0 keeps
                            // visibleItems in ascending order.
                            visibleItems.add(0, pictureActor1);
                            visibleItems.add(0, pictureActor2);
                        }

                        // Each prepended row is counted as cellSize + padding. With cellSize 470,
                        // padding 20 and h 1600, an edge at 2400 needs 22 rows (44 cards) to pass
                        // 8h = 12800, unless index 0 comes first.
                        currentTopThreshold += cellSize + padding;
                        reorganize = true;
                    }

                    scrollDeltaY = 0;
                    // The rows added above push the content down, so scrolling further by the
                    // added height keeps the view steady.
                    scrollDeltaY -= itemTop1 - currentTopThreshold;
                }

                if (itemTop2 < bottomThreshold2) {
                    // The size guard keeps the pairwise removal from reading below index 0 when
                    // fewer than two cards remain.
                    while (visibleItems.size() >= 2) {
                        left = visibleItems.get(visibleItems.size() - 1).getParent().getY() + visibleItems.get(visibleItems.size() - 1).getY() + stageTop;
                        right = visibleItems.get(visibleItems.size() - 2).getParent().getY() + visibleItems.get(visibleItems.size() - 2).getY() + stageTop;

                        if (!(left < bottomThreshold2c && right < bottomThreshold2c)) {
                            break;
                        }

                        deadPictures.add(visibleItems.get(visibleItems.size() - 1));
                        deadPictures.add(visibleItems.get(visibleItems.size() - 2));

                        visibleItems.remove(visibleItems.size() - 1);
                        visibleItems.remove(visibleItems.size() - 1);

                        reorganize = true;

                    }
                } else if (itemTop2 > bottomThreshold1) {
                    // Appends rows until the estimated bottom edge is more than 7h below the
                    // viewport, stopping after the last picture. A final odd picture gets a row
                    // with a single card.
                    while (itemTop2 - cellSize > bottomThreshold2c) {

                        int pictureIndex = visibleItems.get(visibleItems.size() - 1).getIndex();
                        if (pictureIndex >= pictures.size() - 1)
                            break;

                        BaseCardActor pictureActor1 = createPictureActor(pictureIndex + 1);
                        visibleItems.add(pictureActor1);
                        pictureActor1.setListener(this);

                        if (pictureIndex + 2 < pictures.size()) {
                            BaseCardActor pictureActor2 = createPictureActor(pictureIndex + 2);
                            visibleItems.add(pictureActor2);
                            pictureActor2.setListener(this);
                        }

                        itemTop2 -= cellSize + padding;

                        reorganize = true;
                    }
                }

                // Removed cards are disposed only after both lists are updated, so no card in
                // visibleItems is ever disposed here.
                for (BaseCardActor deadPicture : deadPictures) {
                    deadPicture.dispose();
                }

                if (reorganize) {
                    float scrollY = getScrollPane().getScrollY();

                    // Resetting clears every cell from the column tables. layoutColumns then
                    // re-adds only the surviving cards, and the saved scroll position plus the
                    // delta is restored.
                    columnLeft.reset();
                    columnRight.reset();
                    columnLeft.invalidate();
                    columnRight.invalidate();
                    columnLeft.validate();
                    columnRight.validate();
                    contentTable.invalidate();
                    contentTable.validate();
                    getScrollPane().invalidate();
                    getScrollPane().validate();

                    layoutColumns(visibleItems);
                    getScrollPane().setScrollY(scrollY + scrollDeltaY);
                    getScrollPane().updateVisualScroll();
                }
            }

        } catch (Exception e) {
            AppServices.logger.logException(e);
        }

        // A fling faster than 10% of the screen height per second, measured along Y, shows the
        // matching bubble.
        float threshold = Gdx.graphics.getHeight() * .1f;

        // An empty action list means the bubble is not mid-sequence, so a second sequence is never
        // stacked on a running one.
        if (scrollDownBubble.getActions().size == 0 && getScrollPane().isFlinging() && getScrollPane().getVelocityY() < -threshold) {

            scrollDownBubble.setTouchable(Touchable.enabled);
            scrollDownBubble.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(.25f, Interpolation.smoother), Actions.delay(3), Actions.run(new Runnable() {

                @Override
                public void run() {
                    if (!getScrollPane().isFlinging() || getScrollPane().getVelocityY() >= -threshold) {

                        scrollDownBubble.addAction(Actions.sequence(Actions.alpha(1), Actions.fadeOut(.25f, Interpolation.smoother), Actions.run(new Runnable() {

                            @Override
                            public void run() {
                                scrollDownBubble.setTouchable(Touchable.disabled);
                            }
                        })));
                    } else {
                        // The fling is still going, so the same Runnable is scheduled again in
                        // three seconds. The bubble stays visible until the fling slows.
                        scrollDownBubble.addAction(Actions.sequence(Actions.delay(3), Actions.run(this)));
                    }
                }
            })));
        }

        // Mirrors the down bubble for positive vertical velocity.
        if (scrollUpBubble.getActions().size == 0 && getScrollPane().isFlinging() && getScrollPane().getVelocityY() > threshold) {
            scrollUpBubble.setTouchable(Touchable.enabled);
            scrollUpBubble.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(.25f, Interpolation.smoother), Actions.delay(3), Actions.run(new Runnable() {

                @Override
                public void run() {
                    if (!getScrollPane().isFlinging() || getScrollPane().getVelocityY() <= threshold) {

                        scrollUpBubble.addAction(Actions.sequence(Actions.alpha(1), Actions.fadeOut(.25f, Interpolation.smoother), Actions.run(new Runnable() {

                            @Override
                            public void run() {
                                scrollUpBubble.setTouchable(Touchable.disabled);
                            }
                        })));
                    } else {
                        scrollUpBubble.addAction(Actions.sequence(Actions.delay(3), Actions.run(this)));
                    }
                }
            })));
        }

    }

    /**
     * Drops the picture list and frees the cards. act then returns early until a new list is
     * loaded.
     */
    @Override
    public void clear() {

        if (pictures != null) {
            pictures.clear();
            pictures = null;
        }
        dispose();
    }

    /**
     * Only BaseCardActor children are disposed. Any extra cell actors from createCellActors are
     * left alone, and no actor is removed from its table.
     */
    @Override
    public void dispose() {

        if (columnLeft != null) {
            Iterator it = columnLeft.getChildren().iterator();
            while (it.hasNext()) {
                Actor actor = (Actor) it.next();

                if (actor instanceof BaseCardActor) {
                    ((BaseCardActor) actor).dispose();
                }
            }
        }

        if (columnRight != null) {
            Iterator it = columnRight.getChildren().iterator();
            while (it.hasNext()) {
                Actor actor = (Actor) it.next();

                if (actor instanceof BaseCardActor) {
                    ((BaseCardActor) actor).dispose();
                }
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // An exception thrown while drawing is logged instead of reaching the render loop.
        try {
            super.draw(batch, parentAlpha);
        } catch (Exception e) {

            AppServices.logger.logException(e);
        }

    }

    /**
     * Searches linearly by id. When the entry is found, the card window is rebuilt around it. The
     * method returns false whether or not the entry is found.
     */
    @Override
    public boolean hasEntry(String descriptorName) {
        if (pictures != null) {
            int hit = -1;
            for (int i = 0; i < pictures.size(); i++) {
                if (((PictureEntry) pictures.get(i)).getId().equals(descriptorName)) {
                    hit = i;
                    break;
                }
            }

            if (hit != -1) {
                loadAroundIndex(hit);
            }
        }
        return false;
    }

    /**
     * Builds one card for a given list index and advances loadedCount. This path names the card by
     * the entry's id, while createPictureActors uses the entry's name.
     */
    protected BaseCardActor createPictureActor(int index) {
        ArrayList pictureActors = new ArrayList();
        PictureEntry entry = (PictureEntry) pictures.get(index);
        loadedCount++;
        BaseCardActor pictureImage = actorFactory.create(index, context, entry);

        pictureImage.setName(entry.getId());
        pictureImage.setScrollPane(getScrollPane());
        pictureImage.setSize(cellSize, cellSize);
        pictureImage.setListener(this);
        pictureActors.add(pictureImage);

        bindPictureClick(pictureImage, entry);

        return pictureImage;
    }

    /**
     * Returns the model id of the first visible card, in list order, that already has a texture.
     * Returns an empty string when no card has one.
     */
    public String findSelectedPictureName() {

        for (int i = 0; i < visibleItems.size(); i++) {

            BaseCardActor pictureImage = visibleItems.get(i);
            if (pictureImage.hasTexture()) {
                return pictureImage.getModelId();
            }
        }
        return "";
    }

    /**
     * Exclusive end of the current page. pageIndex 2 with a thumbnailSize of 50 gives the range
     * 100 to 150.
     */
    public int getPageEnd() {
        return getPageStart() + AppState.thumbnailSize;
    }

    public int getPageStart() {
        return pageIndex * AppState.thumbnailSize;
    }

    /**
     * compareAndSet makes a call made while a reload is running return without doing anything. A
     * missing list, or a true argument, triggers a fetch. The flag is then forced to true so
     * reloadTable rebuilds the table around the new list.
     */
    @Override
    public void setLocked(boolean refreshCache) {

        if (reloadFlag.compareAndSet(false, true)) {
            long startTime = TimeUtils.millis();
            if (pictures == null || refreshCache) {
                ArrayList list = fetchPictures(refreshCache);
                pictures = list;
                pictures = transform.apply(list);
                refreshCache = true;
            }

            reloadTable(refreshCache);
            Gdx.app.debug("TimeTrack", "CategoryPanel.reloadTable in " + TimeUtils.timeSinceMillis(startTime) + "ms");
            reloadFlag.set(false);
        }
    }

    /**
     * Subclass hook for actors placed before the pictures in the columns. The default returns an
     * empty array, so the pictures start at the top.
     */
    protected Array createCellActors(float cellSize2, float f) {
        return new Array();
    }

    /**
     * Removes only the most recent premium dialog. Older ones, and the unlock dialog, are not
     * affected.
     */
    public void dismissDialog() {
        if (premiumDialog != null) {
            premiumDialog.remove();
        }
    }

    /**
     * Rebuilds both columns from visibleItems while keeping the current scroll position, and stops
     * any vertical fling. reloadTable must have created the tables first.
     */
    @Override
    public void refresh() {
        float scrollY = getScrollPane().getScrollY();

        columnLeft.reset();
        columnRight.reset();
        columnLeft.invalidate();
        columnRight.invalidate();
        columnLeft.validate();
        columnRight.validate();
        contentTable.invalidate();
        contentTable.validate();
        getScrollPane().invalidate();
        getScrollPane().validate();
        layoutColumns(visibleItems);
        getScrollPane().setScrollY(scrollY);
        getScrollPane().updateVisualScroll();
        getScrollPane().setVelocityY(0);
    }

    public boolean isDialogVisible() {
        if (premiumDialog != null) {
            return premiumDialog.isVisible();
        } else {
            return false;
        }

    }

    /**
     * Replaces the window with up to 41 cards, indices index − 20 to index + 20, clamped to the
     * list. With 100 pictures, index 5 gives 0 to 25 and index 99 gives 79 to 99. An empty list
     * gives end −1, so no cards are made.
     */
    public boolean loadAroundIndex(int index) {
        visibleItems.clear();
        dispose();

        int start = index - 20;
        int end = index + 20;
        start = start < 0 ? 0 : start;
        end = end >= pictures.size() ? pictures.size() - 1 : end;

        for (int i = start; i <= end; i++) {
            visibleItems.add(createPictureActor(i));
        }

        refresh();

        // The view always returns to the top of the new window, and the method always returns
        // false.
        getScrollPane().setScrollY(0);
        getScrollPane().updateVisualScroll();
        getScrollPane().setVelocityY(0);
        return false;
    }

    /**
     * Subclass hook that supplies the pictures. The default is an empty list, which gives an empty
     * gallery.
     */
    protected ArrayList fetchPictures(boolean refreshCache) {
        return new ArrayList();
    }

    @Override
    public String getTitle() {
        return getScrollPane().getName();
    }

    public void openPremiumPreview() {
        if (premiumDialog != null) {
            premiumDialog.OpenPremiumPicture();
        }
    }

    /**
     * The later visible cards have their indices lowered by one to match the shortened list. The
     * entry is then removed from pictures at the removed card's own index, which the loop leaves
     * unchanged. Always returns true.
     */
    public boolean removePicture(BaseCardActor actor) {

        if (visibleItems != null) {
            int index = visibleItems.indexOf(actor);
            if (index != -1) {

                visibleItems.remove(index);
                for (int i = index; i < visibleItems.size(); i++) {
                    visibleItems.get(i).setIndex(visibleItems.get(i).getIndex() - 1);
                }
            }
        }

        if (pictures != null) {
            pictures.remove(actor.getIndex());
        }
        return true;
    }

    /**
     * The overlay is added on the render thread before the work starts. Building the descriptor
     * and the ColoringScreen happens on a new thread. The screen switch and the last-colored
     * record are posted back through postRunnable, so the stage is changed on the render thread.
     */
    protected void openPicture(PictureEntry entry, boolean markLoading) {

        LoadingOverlay overlay = new LoadingOverlay();
        getStage().addActor(overlay);

        new Thread(() -> {

            try {
                AppServices.logger.log("ACTION:Open image");
                ADescriptor descriptor = DescriptorFactory.create(context, entry);
                final ColoringScreen nextScreen = new ColoringScreen(descriptor);

                Gdx.app.postRunnable(() -> {
                        AppGame.getInstance().switchScreen(nextScreen, markLoading);
                        AppState.setLastColored(entry.getId());
                });

            } catch (Exception e) {
                Gdx.app.error(logTag, TextScaleUtils.stackTraceToString(e));

                AppServices.logger.logException(e);
                overlay.remove();
            }
        }).start();
    }
}
