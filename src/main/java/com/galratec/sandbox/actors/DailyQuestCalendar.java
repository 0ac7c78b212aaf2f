/*
 * Shows a full-screen month calendar of daily pictures and builds it in stages. On construction a
 * single-thread executor preloads picture entries into imagesByDate and sets preloaded. The first
 * act() after that builds the grid. A fling then steps the shared Calendar by one month and
 * rebuilds the grid, and the shown month and year are saved in AppState. Each day cell takes its
 * look and click behaviour from the TickEntry the stage returns for that epoch day, with clicks
 * handed to DayClickListener. close() slides the group out and then frees its textures and the
 * executor.
 */
package com.galratec.sandbox.actors;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.attrs.DescriptorTag;
import eventbus.EventBus;
import eventbus.Subscribe;
import app.dialog.MissedPictureDialog;
import app.events.ActorHolder;
import app.events.DailyImageUnlockedEvent;
import app.events.StageRegistrar;
import app.filter.CountFilter;
import app.filter.FilterGroup;
import app.image.DailyImageRepository;
import app.loading.InputRouter;
import app.picture.PictureEntry;
import app.sdk.DataStore;
import app.ui.ThumbnailActor;
import app.unlock.DailyEligibility;
import app.unlock.DailyUnlocker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.TimeTracker;
import com.galratec.sandbox.Utils.TintedDrawable;
import com.galratec.sandbox.tools.Translations;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class DailyQuestCalendar extends CloseableGroup {
    /**
     * Runs only the picture preload; close() calls shutdownNow on it once the exit slide ends.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final StageRegistrar visibilityTracker = new StageRegistrar();
    protected InputRouter pendingState = new InputRouter(null);
    protected boolean closing = false;
    ArrayList<Texture> textures = new ArrayList<Texture>();
    /**
     * Whole days since the Unix epoch, fixed when the calendar is built. It is compared with each
     * cell's onDay to pick past, today or future styling; 86,400,000 ms per day still fits in int
     * arithmetic.
     */
    long todayDay = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
    /**
     * Keyed by picture id; buildMonth and DayClickListener look entries up here with
     * DailyImageRepository.toImageKey(entry offset).
     */
    HashMap<String, PictureEntry> imagesByDate = new HashMap<String, PictureEntry>();
    /**
     * Set on the executor thread once the preload loop ends and read on the render thread, so
     * flings and the first grid build wait until imagesByDate is filled.
     */
    private final AtomicBoolean preloaded = new AtomicBoolean();
    protected DataStore game;
    private final DailyUnlocker imageStore;
    protected DailyImageRepository imageRepository;
    private final DailyEligibility rewardChecker;

    private final Table table;
    private final Calendar calendar;
    private FitLabel monthLabel;
    private Group daysGroup;
    private boolean focusOnDraw;

    public DailyQuestCalendar(DataStore game) {
        this.game = game;
        imageStore = new DailyUnlocker(game);
        imageRepository = new DailyImageRepository(AppGame.getInstance().getPrefs());
        rewardChecker = new DailyEligibility(imageRepository);
        setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        setTouchable(Touchable.enabled);

        Image background = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
        background.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        background.setColor(new Color(1f, 1f, 1f, 1f));
        addActor(background);

        table = new Table();
        float h0 = Gdx.graphics.getHeight() * 1f;
        float w0 = Gdx.graphics.getWidth() * 1f;
        table.setSize(w0, h0);
        table.setPosition((Gdx.graphics.getWidth() - w0) * 0.5f, (Gdx.graphics.getHeight() - h0) * 0.5f);
        addActor(table);

        table.top();
        Group header = createHeader();
        table.add(header).top().row();

        calendar = new GregorianCalendar();
        // Starts on the first day of the month, because buildMonth reads DAY_OF_WEEK from the
        // calendar to place day 1 in its column.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));

        // A negative saved month or year means none was stored, so the current one is kept; both
        // are written back on each fling.
        int selectedMonth = AppState.selectedIndex;
        if (selectedMonth >= 0) {
            calendar.set(Calendar.MONTH, selectedMonth);
        }
        int selectedYear = AppState.lastSelected;
        if (selectedYear >= 0) {
            calendar.set(Calendar.YEAR, selectedYear);
        }

        daysGroup = new Group();
        table.add(daysGroup).top().row();

        Group bottomPanel = createBottomPanel();
        table.add(bottomPanel).expand().bottom().row();

        // A negative horizontal velocity (a leftward swipe) moves to the next month, any other
        // fling to the previous one.
        addListener(new ActorGestureListener() {
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                if (!preloaded.get()) {
                    return;
                }
                if (velocityX < 0) {
                    calendar.add(Calendar.MONTH, 1);
                } else {
                    calendar.add(Calendar.MONTH, -1);
                }
                AppState.selectedIndex = calendar.get(Calendar.MONTH);
                AppState.lastSelected = calendar.get(Calendar.YEAR);
                // Adding a month can keep a day other than the first, so it is reset to day one
                // before buildMonth reads the weekday.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                buildMonth(calendar);
            }
        });
        executor.submit(() -> {
            TimeTracker.begin(DescriptorTag.TIMING, "DAILY_PRELOAD");
            FilterGroup filterGroup = new FilterGroup();
            // Only entries passing this CountFilter condition are preloaded; others are fetched
            // from imageRepository when a cell needs them.
            filterGroup.addCondition(new CountFilter(0, 3));
            ArrayList<PictureEntry> result = game.queryItems(filterGroup);
            for (int i = 0; i < result.size(); i++) {
                imagesByDate.put(result.get(i).getId(), result.get(i));
            }
            preloaded.set(true);
            TimeTracker.end(DescriptorTag.TIMING, "DAILY_PRELOAD");
        });
    }

    DailyUnlocker getImageStore() {
        return imageStore;
    }

    DailyEligibility getRewardChecker() {
        return rewardChecker;
    }

    /**
     * Empties the list after disposing, so a second call, as in buildMonth followed by close,
     * disposes nothing twice.
     */
    private void clearTextures() {
        for (Texture texture : textures) {
            texture.dispose();
        }
        textures.clear();
    }

    private Button.ButtonStyle createPlayButtonStyle() {
        final Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        TextureAtlas.AtlasRegion region = AppGame.getCurrentSession().getAtlas().findRegion("daily_quest_video");
        TextureRegionDrawable buttonUp = new TextureRegionDrawable(region);
        buttonStyle.up = buttonUp;
        TintedDrawable buttonDown = new TintedDrawable(region);
        buttonDown.setTint(Color.DARK_GRAY);
        buttonStyle.down = buttonDown;
        return buttonStyle;
    }

    /**
     * Index 0 is Monday through 6 Sunday, matching buildMonth's Monday-first columns; an index
     * outside 0 to 6 throws ArrayIndexOutOfBoundsException.
     */
    public static String getWeekdayName(int weekdayIdx) {
        String[] mon = new String[]{Translations.get("DAILY_QUEST_CALENDAR_MONDAY"),
                Translations.get("DAILY_QUEST_CALENDAR_TUESDAY"),
                Translations.get("DAILY_QUEST_CALENDAR_WEDNESDAY"),
                Translations.get("DAILY_QUEST_CALENDAR_THURSDAY"),
                Translations.get("DAILY_QUEST_CALENDAR_FRIDAY"),
                Translations.get("DAILY_QUEST_CALENDAR_SATURDAY"),
                Translations.get("DAILY_QUEST_CALENDAR_SUNDAY")};
        return mon[weekdayIdx];
    }

    /**
     * Calendar.MONTH is zero-based, so January is index 0 and December index 11.
     */
    public static String getMonthName(Calendar cl) {
        String[] mon = new String[]{Translations.get("DAILY_QUEST_CALENDAR_JANUARY"),
                Translations.get("DAILY_QUEST_CALENDAR_FEBRUARY"),
                Translations.get("DAILY_QUEST_CALENDAR_MARCH"),
                Translations.get("DAILY_QUEST_CALENDAR_APRIL"),
                Translations.get("DAILY_QUEST_CALENDAR_MAY"),
                Translations.get("DAILY_QUEST_CALENDAR_JUNE"),
                Translations.get("DAILY_QUEST_CALENDAR_JULY"),
                Translations.get("DAILY_QUEST_CALENDAR_AUGUST"),
                Translations.get("DAILY_QUEST_CALENDAR_SEPTEMBER"),
                Translations.get("DAILY_QUEST_CALENDAR_OCTOBER"),
                Translations.get("DAILY_QUEST_CALENDAR_NOVEMBER"),
                Translations.get("DAILY_QUEST_CALENDAR_DECEMBER")};
        return mon[cl.get(Calendar.MONTH)];
    }

    private void addDayClickListener(Actor day, final TickTracker.TickEntry entry) {
        day.addListener(new DayClickListener(this, entry));
    }

    /**
     * Clicks on a past day that shows the missed-picture icon post a MissedPictureDialog through
     * the EventBus.
     */
    private void addMissedClickListener(Group day) {
        day.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EventBus.post(new ActorHolder(new MissedPictureDialog()));
            }
        });
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The grid is built here on the render thread rather than in the executor task; the
        // empty-children check makes this happen once, and later rebuilds come from flings.
        if (preloaded.get() == true && daysGroup.getChildren().size == 0) {
            buildMonth(calendar);
            table.invalidate();
        }
    }

    @Override
    public void close() {
        visibilityTracker.unregisterActor(this);
        // The slide-out takes the screen width, 0.5 s and the smoother curve; textures, the
        // executor and the parent close run only after it ends.
        addAction(Actions.sequence(Actions.moveTo(-Gdx.graphics.getWidth(), 0, 0.5f, Interpolation.smoother), Actions.run(() -> {
            clearTextures();
            executor.shutdownNow();
            super.close();
        })));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // focusOnDraw is set by show(); focus is taken only while no actor holds it and this group
        // is the stage root's topmost child.
        if (focusOnDraw && getStage() != null && getStage().getKeyboardFocus() == null &&
                getStage().getRoot().getChildren().peek() == this) {
            getStage().setKeyboardFocus(this);
        }
        super.draw(batch, parentAlpha);
    }

    public Group createBottomPanel() {
        Group bottomPanel = new Group();
        bottomPanel.setSize(table.getWidth(), table.getHeight() * 0.3f);

        // The open button always refers to the stage's current entry, whatever month the grid
        // shows.
        TickTracker.TickEntry entry = AppGame.getInstance().getStage().entryNow();

        final Group open = new Group();
        // The square button side is the smaller of 40% of panel width and 70% of its height; for a
        // 1000 by 600 panel it is min(400, 420) = 400.
        float s = Math.min(bottomPanel.getWidth() * 0.4f, bottomPanel.getHeight() * 0.7f);
        open.setSize(s, s);

        Button playButton;
        // The video-styled button appears when the reward checker allows unlocking today's entry;
        // otherwise the skin's "daily_quest" style is used.
        if (this.rewardChecker.canUnlock(entry)) playButton = new Button(createPlayButtonStyle());
        else
            playButton = new Button(AppGame.getCurrentSession().getSkin(), "daily_quest");
        playButton.setSize(open.getWidth(), open.getHeight());
        open.addActor(playButton);

        FitLabel label = new FitLabel(open.getWidth(), open.getHeight() * 0.3f, 0.9f, 0.7f, Translations.get("DAILY_QUEST_OPEN_BUTTON_TEXT"),
                AppGame.getCurrentSession().getSkin(), "default");
        label.setPosition(0, 0);
        open.addActor(label);
        label.setTextColor(AppGame.getCurrentSession().getSkin().getColor("tile_font"));

        addDayClickListener(open, entry);

        // Centred horizontally and flush with the top edge of the panel.
        open.setPosition(bottomPanel.getWidth() / 2 - open.getWidth() / 2, bottomPanel.getHeight() - open.getHeight());

        FitLabel t1 = new FitLabel(bottomPanel.getWidth(), bottomPanel.getHeight() * 0.1f, 0.9f, 0.7f,
                Translations.get("DAILY_QUEST_COME_BACK_EVERY_DAY_LINE1"), AppGame.getCurrentSession().getSkin(), "default");
        // The two hint lines sit at 15% and 5% of the panel height, below the button.
        t1.setPosition(0, bottomPanel.getHeight() * 0.15f);
        t1.setTextColor(Color.BLACK);
        bottomPanel.addActor(t1);

        FitLabel t2 = new FitLabel(bottomPanel.getWidth(), bottomPanel.getHeight() * 0.1f, 0.9f, 0.7f,
                Translations.get("DAILY_QUEST_COME_BACK_EVERY_DAY_LINE2"), AppGame.getCurrentSession().getSkin(), "default");
        t2.setPosition(0, bottomPanel.getHeight() * 0.05f);
        t2.setTextColor(Color.BLACK);
        bottomPanel.addActor(t2);

        // Added last so it draws over the hint labels and is hit-tested before them.
        bottomPanel.addActor(open);

        return bottomPanel;
    }

    public Group buildMonth(Calendar cl) {
        clearTextures();
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7; the next lines map it to a Monday-first
        // column 1 to 7, so Sunday 1 becomes 7 and Wednesday 4 becomes 3.
        int firstDay = cl.get(Calendar.DAY_OF_WEEK);
        int numDays = cl.getActualMaximum(Calendar.DAY_OF_MONTH);
        int startDay;
        if (firstDay == 1) startDay = 7;
        else startDay = firstDay - 1;

        if (daysGroup == null) {
            daysGroup = new Group();
        }
        daysGroup.clear();
        // Height is capped at the table width so cells don't grow tall on narrow screens; width
        // 970 with table height 2000 gives min(1200, 1000) = 1000.
        daysGroup.setSize(table.getWidth() * 0.97f, Math.min(table.getHeight() * 0.6f, table.getWidth()));

        // Padding is 1% of the grid width; the top 15% of the height holds the month, year and
        // weekday labels and the rest holds the day rows.
        float padding = daysGroup.getWidth() * 0.01f;
        float calendarHeader = daysGroup.getHeight() * 0.15f;
        float calendarBody = daysGroup.getHeight() - calendarHeader;
        float headerHeight = calendarHeader * 0.8f;

        monthLabel = new FitLabel(daysGroup.getWidth(), headerHeight, 1, 0.5f, getMonthName(cl),
                AppGame.getCurrentSession().getSkin(), "default");
        // left aligned
        monthLabel.setAlignment(8);
        monthLabel.setTextColor(Color.BLACK);
        monthLabel.setPosition(0, daysGroup.getHeight() - calendarHeader + calendarHeader * 0.2f);
        daysGroup.addActor(monthLabel);

        FitLabel monthYear = new FitLabel(daysGroup.getWidth(), headerHeight, 1, 0.5f,
                String.valueOf(cl.get(Calendar.YEAR)),
                AppGame.getCurrentSession().getSkin(), "default");
        // right aligned
        monthYear.setAlignment(16);
        monthYear.setTextColor(Color.BLACK);
        monthYear.setPosition(0, daysGroup.getHeight() - calendarHeader + calendarHeader * 0.2f);
        daysGroup.addActor(monthYear);

        // Seven columns share the width minus six gaps; width 970 gives padding 9.7 and daySize
        // (970 - 58.2) / 7 ≈ 130.3.
        float daySize = (daysGroup.getWidth() - padding * 6) / 7;
        float headerDayHeight = calendarBody - padding * 5;
        // Six rows share the body height minus five gaps, enough for any month, since a 31-day
        // month starting on Sunday fills 6 + 31 = 37 of 42 cells.
        float dayHeight = headerDayHeight / 6;

        for (int b = 0; b < 7; b++) {
            float headerX = daySize * b + padding * b;
            // Each weekday label is a seventh of the full width and centred over its column, so it
            // may overlap the padding.
            float headerWidth = daysGroup.getWidth() / 7;
            FitLabel day = new FitLabel(headerWidth, calendarHeader * 0.2f, 1f, 0.7f, getWeekdayName(b),
                    AppGame.getCurrentSession().getSkin(), "default");
            day.setTextColor(Color.BLACK);
            day.setPosition(headerX + (daySize) / 2f - headerWidth / 2f, daysGroup.getHeight() - calendarHeader);
            daysGroup.addActor(day);
        }

        boolean daysAdded = false;
        int month = 0;
        // Rows are laid out from the top of the body downward, since y grows upward in scene2d.
        float sy = calendarBody - dayHeight;

        // Epoch day of the month's first day, advanced by one for each drawn cell so it lines up
        // with todayDay and the stage entries.
        long firstDayDate = cl.getTimeInMillis() / (1000 * 60 * 60 * 24);
        long onDay = firstDayDate;

        for (int i = 0; i < 6; i++) {
            float sx = 0;
            for (int u = 0; u < 7; u++) {
                // month counts cells until the one whose position equals startDay, then restarts
                // at 0 on day 1, so the labels show month + 1. When it reaches numDays the
                // following cells stay blank: in a 31-day month the cell with month 30 shows 31
                // and the next is skipped.
                month++;

                // cells before the first weekday of the month and after its last day stay empty
                if (!daysAdded && month == startDay) {
                    daysAdded = true;
                    month = 0;
                } else if (month == numDays) {
                    daysAdded = false;
                }
                if (daysAdded) {
                    Group day;
                    // Recorded entries get a ThumbnailActor using the preloaded picture or,
                    // failing that, the repository's image for the entry offset.
                    TickTracker.TickEntry entry = AppGame.getInstance().getStage().entryAt(onDay);
                    if (entry != null && entry.isRecorded()) {
                        long absDay = entry.getOffset();
                        String pictureId = DailyImageRepository.toImageKey(absDay);
                        PictureEntry image = imagesByDate.get(pictureId);
                        if (image == null) image = imageRepository.getImage(absDay);
                        boolean canUnlock = rewardChecker.canUnlock(entry);
                        day = new ThumbnailActor((int) entry.getLength(), this.game, image,
                                canUnlock);
                        day.setBounds(sx, sy, daySize, dayHeight);
                        addDayClickListener(day, entry);
                    } else {
                        Image img;
                        day = new Group();
                        img = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
                        img.setBounds(0, 0, daySize, dayHeight);
                        day.addActor(img);
                        day.setBounds(sx, sy, daySize, dayHeight);
                        // Past days without a recorded entry are scarlet. They get the
                        // missed-picture icon and dialog only when ticksAhead for that day returns
                        // something other than -1.
                        if (onDay < todayDay) {
                            img.setColor(Color.SCARLET);
                            if (AppGame.getInstance().getStage().ticksAhead(onDay) != -1) {
                                img.setDrawable(new TextureRegionDrawable(AppGame.getCurrentSession().getAtlas().findRegion("icon_missed_picture")));
                                addMissedClickListener(day);
                            }
                        } else if (onDay == todayDay) {
                            // Today's cell is clickable only while its entry exists and is not
                            // recorded; it shows the video icon when unlocking is allowed, else
                            // the skin's daily quest region, plus "#" and the entry length.
                            if (entry != null && !entry.isRecorded()) {
                                addDayClickListener(day, entry);
                                img.setColor(Color.GOLD);
                                img.setScaling(Scaling.fit);
                                if (this.rewardChecker.canUnlock(entry))
                                    img.setDrawable(new TextureRegionDrawable(AppGame.getCurrentSession().getAtlas().findRegion("daily_quest_video")));
                                else
                                    img.setDrawable(new TextureRegionDrawable(AppGame.getCurrentSession().getSkin().getRegion("daily_quest")));
                                FitLabel label = new FitLabel(day.getWidth(), day.getHeight() * 0.4f, 1, 0.8f, "#" + entry.getLength(),
                                        AppGame.getCurrentSession().getSkin(), "default");
                                label.setTextColor(Color.BLACK);
                                label.setPosition(0, 0);
                                day.addActor(label);
                            }
                        } else if (onDay > todayDay) {
                            // Future days only get the skin's light blue tint and no click
                            // listener.
                            img.setColor(AppGame.getCurrentSession().getSkin().getColor("light_blue"));
                        }
                    }
                    daysGroup.addActor(day);

                    // The day number takes the top-left 40% by 25% of the cell and is added to
                    // recorded, plain and today cells alike.
                    FitLabel dayNr = new FitLabel(day.getWidth() * 0.4f, day.getHeight() * 0.25f, 0.9f, 0.9f,
                            String.valueOf(month + 1), AppGame.getCurrentSession().getSkin(), "default");
                    dayNr.setTextColor(Color.BLACK);
                    dayNr.setPosition(day.getWidth() * 0.05f, day.getHeight() - dayNr.getHeight());
                    // left aligned
                    dayNr.setAlignment(8);
                    day.addActor(dayNr);
                    onDay++;
                }

                // The x position moves on for blank cells too, so day 1 lands in the startDay
                // column.
                sx += daySize + padding;
            }
            sy -= dayHeight + padding;
        }

        // Three page dots whose height is 4% of the grid height; only the middle dot gets the
        // "label_bar" colour.
        Table t = new Table();
        t.setSize(daysGroup.getWidth(), daysGroup.getHeight() * 0.04f);
        Image[] scrollIcons = new Image[3];
        for (int o = 0; o < scrollIcons.length; o++) {
            scrollIcons[o] = new Image(AppGame.getCurrentSession().getSkin().getDrawable("circle"));
            if (o == 1) scrollIcons[o].setColor(AppGame.getCurrentSession().getSkin().getColor("label_bar"));
            else scrollIcons[o].setColor(Color.GRAY);
            scrollIcons[o].setSize(t.getHeight(), t.getHeight());
            scrollIcons[o].setScaling(Scaling.fit);
            float padsd = scrollIcons[o].getHeight() * 0.3f;
            t.add(scrollIcons[o])
                    .size(scrollIcons[o].getWidth(), scrollIcons[o].getHeight())
                    .padLeft(padsd)
                    .padRight(padsd);
        }
        daysGroup.addActor(t);

        return daysGroup;
    }

    public Group createHeader() {
        Group group = new Group();
        // The header is 8% of the table height; the close icon is a square 8% of the table width,
        // set half its size in from the left and down from the top.
        group.setSize(table.getWidth(), table.getHeight() * 0.08f);
        Image close = new Image(AppGame.getCurrentSession().getSkin().getDrawable("coins_dialog_close_button"));
        close.setScaling(Scaling.fit);
        close.setSize(group.getWidth() * 0.08f, group.getWidth() * 0.08f);
        close.setPosition(close.getWidth() * 0.5f, group.getHeight() - close.getHeight() - close.getHeight() * 0.5f);
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                DailyQuestCalendar.this.close();
            }
        });
        group.addActor(close);

        FitLabel titleLabel = new FitLabel(group.getWidth(), group.getHeight(), 0.9f, 0.6f, Translations.get("DAILY_QUEST_CALENDAR_TITLE"),
                AppGame.getCurrentSession().getSkin(), "default");
        titleLabel.setPosition(0, 0);
        titleLabel.setTextColor(Color.BLACK);
        // The title spans the whole header and is added after the close icon, so without this it
        // would catch the close icon's clicks.
        titleLabel.setTouchable(Touchable.disabled);
        group.addActor(titleLabel);
        return group;
    }

    @Subscribe
    public void onDailyImageUnlocked(DailyImageUnlockedEvent event) {
        // The unlocker is set not to auto-open before unlock() is called.
        imageStore.setAutoOpen(false).unlock();

    }

    @Override
    protected void setStage(Stage stage) {
        // The visibility tracker is attached before the stage is set on the actor; close()
        // unregisters it again.
        visibilityTracker.attach(this, stage);
        super.setStage(stage);
    }

    public void show(Stage stage, boolean animated) {
        AppServices.pictureRepository.trackScreen("DailyImages");
        stage.addActor(this);
        stage.setKeyboardFocus(this);
        focusOnDraw = true;
        toFront();
        setVisible(true);
        // An animated show first jumps right by a screen width, then slides back to its place.
        if (animated) {
            // Uses the same screen width, 0.5 s and Interpolation.smoother as the close() animation.
            addAction(Actions.sequence(Actions.moveBy(Gdx.graphics.getWidth(), 0), Actions.moveBy(-Gdx.graphics.getWidth(), 0, 0.5f, Interpolation.smoother)));
        }
    }
}
