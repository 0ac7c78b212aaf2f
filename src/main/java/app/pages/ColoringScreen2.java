/*
 * Builds a panel made of a tinted top bar, a "keep coloring" banner and a swipeable pager of up to
 * nine picture entries. Entries come from the data store through a filter group and are split into
 * at most three pages of three. The third page uses FinalPageGroup. Nothing is created until show
 * runs, and the panel hides itself when no entries come back.
 */
package app.pages;

import static com.badlogic.gdx.scenes.scene2d.ui.Value.percentHeight;
import static com.badlogic.gdx.scenes.scene2d.ui.Value.percentWidth;

import app.filter.CountFilter;
import app.filter.FilterGroup;
import app.filter.ModeFilter;
import app.filter.StatusFilter;
import app.attrs.AppGame;
import app.picture.PictureEntry;
import app.sdk.DataStore;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.galratec.sandbox.actors.SmoothLabel;
import com.galratec.sandbox.tools.Translations;

import java.util.ArrayList;

import layout.AutoFontScaleLayout;
import layout.LayoutGroup;
import layout.PositionLayout;
import layout.SizeLayout;
import paging.Pager;

/*
* Pager is show maximum 3 pages
* */
public class ColoringScreen2 extends LayoutGroup {
    private final Skin skin;
    private final int columns = 3;
    private final int rows = 3;

    private final DataStore context;

    /**
     * The constructor only captures the skin and the data store; the actors are built later, in
     * show.
     */
    public ColoringScreen2() {
        skin = AppGame.getCurrentSession().getSkin();
        context = AppGame.getInstance().getServiceConfig();
    }

    /**
     * The order sets the drawing order: actors added later draw over earlier ones, so the pager
     * sits above the bar and the banner.
     */
    private void buildUi() {
        // Top bar
        addTopBar();
        // Finish button
        addFinishButton();
        // Pages
        addPages();
    }

    private void addTopBar() {
        Actor topBar = new Image(skin.getDrawable("btnq"));
        topBar.setColor(skin.getColor("top_bar"));
        addLayoutActor(topBar,
                new SizeLayout(topBar)
                        .setHeight(percentHeight(1.0f))
                        .setWidth(percentWidth(1.0f))
        );

    }

    /**
     * The background starts at 80% of the height and is 18% tall. The label is 60% wide from 20%,
     * so it is centered horizontally, and 10% tall from 84%.
     */
    private void addFinishButton() {
        Actor finishBg = new Image(skin.getDrawable("btnq"));
        finishBg.setColor(skin.getColor("finish_recommended"));
        addLayoutActor(finishBg,
                new PositionLayout(finishBg)
                        .setWidth(percentWidth(1.0f))
                        .setHeight(percentHeight(0.18f))
                        .setY(percentHeight(0.8f))
        );
        Label label = new SmoothLabel(Translations.get("KEEP_COLORING"), skin, "black");
        label.setAlignment(Align.center);
        addLayoutActor(label,
                new AutoFontScaleLayout(label)
                        .setWidth(percentWidth(0.6f))
                        .setX(percentWidth(0.2f))
                        .setHeight(percentHeight(0.1f))
                        .setY(percentHeight(0.84f))
        );
    }


    private void addPages() {
        ArrayList<PictureEntry> stories = loadCards();
        Array<PageGroup> pages = new Array<>();
        // Create groups of 3 pictures
        // 3 pages
        int itemsPerPage = 3;

        // Page i takes entries i*3 to i*3+2. With 7 entries that gives [0..2], [3..5] and [6].
        // With 4 entries only two pages are made and no FinalPageGroup appears, since only the
        // third page uses it.
        for (int i = 0; i < 3; i++) {
            Array<PictureEntry> array = new Array<>();
            for (int j = (i * itemsPerPage); j < (i * itemsPerPage) + itemsPerPage; j++) {
                if (j < stories.size()) {
                    array.add(stories.get(j));
                }
            }
            // Empty groups are dropped, so the pager never receives a page without entries.
            if (array.size > 0) {
                if (i == 2) {
                    pages.add(new FinalPageGroup(context, array));
                } else {
                    pages.add(new PageGroup(context, array));
                }
            }
        }
        if (pages.size > 0) {
            // The select callback passed to the pager does nothing.
            Pager sc = new Pager(pages, () -> {
            });
            addLayoutActor(sc,
                    new PositionLayout(sc)
                            .setWidth(percentWidth(1.0f))
                            .setHeight(percentHeight(0.8f)));
        } else {
            // With no entries at all the panel is hidden instead of showing an empty pager.
            this.setVisible(false);
        }


    }


    private ArrayList<PictureEntry> loadCards() {
        FilterGroup group = new FilterGroup();
        group.addCondition(new StatusFilter(0 ,false));
        group.addCondition(new ModeFilter(0, false));
        group.addCondition(new CountFilter(new int[]{0 ,1}));
        // At most 9 entries, enough for three pages of three.
        return context.loadPage(group, 9);
    }

    @Override
    protected void show() {
        buildUi();
    }
}
