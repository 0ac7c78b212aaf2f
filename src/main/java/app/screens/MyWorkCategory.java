/*
 * Panel titled Finish whose pictures come from a filtered query over the context, ending with an
 * extra tile that opens a new canvas. fetchPictures builds a nested FilterGroup, runs it and
 * stores the result size in a SyncPrompt counter. createCellActors appends the tile after the
 * superclass's cells, and onStart records a screen view.
 */
package app.screens;

import app.filter.FilterGroup;
import app.filter.StatusFilter;
import app.filter.ModeFilter;
import app.filter.LockedFilter;
import app.filter.CountFilter;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.galratec.sandbox.Utils.PopupManager;
import com.galratec.sandbox.actors.FitLabel;
import com.galratec.sandbox.tools.Translations;

import java.util.ArrayList;

import app.attrs.AppServices;
import app.attrs.AppGame;

import app.sdk.DataStore;

import prompts.SyncPrompt;

import preferences.ColoringLauncher;

import widgets.IconButton;

public class MyWorkCategory extends CategoryPanel {

    private final String tag = MyWorkCategory.class.getSimpleName();

    /**
     * Receives the result count on every fetch.
     */
    private final SyncPrompt counter = new SyncPrompt(AppGame.getInstance().getPrefs());


    public MyWorkCategory(DataStore model, PopupManager popups) {
        super("Finish", model, popups);
    }

    private ClickListener createCloseListener(){
        return new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Stopped events are ignored, so a handler that stops the event can keep the
                // canvas from opening.
                if (!event.isStopped()) {
                    ColoringLauncher.openNewCanvas(getStage());
                }
            }
        };
    }

    /**
     * The new layout returns a single icon button; otherwise a group layers a designer_room button
     * with a label over the lower 40% of its height.
     */
    protected Actor createContent(float width, float height) {
        if(AppServices.features.isNewLayout()){
            Actor b = new IconButton("icon_create_art", Translations.get("GALLERY_RIGHT_DESIGNER_ROOM"));
            b.setSize(width, height);
            b.addListener(createCloseListener());

            return b;
        }

        final Button.ButtonStyle style = new TextButton.TextButtonStyle(AppGame.getCurrentSession().getSkin().get("dailyBonus", TextButton.TextButtonStyle.class));
        final NinePatch pd = new NinePatch(AppGame.getCurrentSession().getSkin().getRegion("picture_border"), 4, 4, 4, 4);
        style.up = new NinePatchDrawable(pd);
        Group root = new Group();
        root.setSize(width, height);

        Button bg = new Button(AppGame.getCurrentSession().getSkin(), "designer_room");
        bg.setSize(width, height);
        root.addActor(bg);

        FitLabel title = new FitLabel(width, height * 0.4f, 0.85f, 0.60f,Translations.get("GALLERY_RIGHT_DESIGNER_ROOM"),AppGame.getCurrentSession().getSkin(),"default");
        title.setPosition(0, 0);
        root.addActor(title);
        title.setTextColor (AppGame.getCurrentSession().getSkin().getColor("tile_font"));
        root.addListener(createCloseListener());

        return root;
    }

    @Override
    public void onStart() {
        AppServices.PictureRepository.trackScreen("MyWork");
    }

    @Override
    protected Array createCellActors(float width, float height){
        Array actors = super.createCellActors(width, height);

        // The tile is square, using width for both sides.
        Actor a = createContent(width, width);

        actors.add(a);
        return actors;
    }

    @Override
    protected ArrayList fetchPictures(boolean reload){
        final FilterGroup clause = new FilterGroup();
        // The three flag conditions sit in their own subgroup nested inside the outer clause,
        // alongside the count condition and the resource-supplied conditions.
        final FilterGroup filter = new FilterGroup((short)1);
        filter.addCondition(new StatusFilter(0, true));
        filter.addCondition(new ModeFilter(0, true));
        filter.addCondition(new LockedFilter(0, true));
        clause.addSubgroup(filter);
        clause.addCondition(new CountFilter(5, 7));
        clause.addConditions( AppGame.getInstance().getResources().buildActions());

        ArrayList result = context.queryItems(clause);
        // The counter is updated on every fetch, including reloads.
        counter.setColoredImagesCount(result.size());
        return result;
    }
}
