/*
 * Lays out a horizontal strip of category pages, each one stage width wide, and tracks which page
 * is selected. The constructor adds pages in one of two orders depending on the layout flag,
 * recording each in categories so that indices match layout order. It then selects a page by the
 * saved file name or else the default index. selectCategory updates current, previous and next,
 * clears pages more than one step from the new index, stores the page title in AppState and routes
 * the app screen through navigateToCategory. Several methods cast index 1 to CategoryPanel; in
 * both build orders that slot holds the panel from addRecentCategory.
 */
package app.screens;

import app.picture.PictureEntry;
import app.picture.PremiumPicture;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.TimeUtils;
import com.galratec.sandbox.Utils.PopupManager;

import java.util.ArrayList;
import java.util.Collections;

import app.attrs.AppServices;
import app.attrs.AppState;
import app.attrs.AppGame;

import app.sdk.DataStore;
import app.sdk.Reloadable;

import app.actions.UploadImageListener;

import mapui.MapPanel;

/**
 * Widget that contains pages with picture categories
 */

public class CategoryBar extends Table implements Disposable {
    private static final String TAG = "o";

    /**
     * Run at the end of every navigateToCategory call, whether or not compact mode routed the
     * screen; null disables it.
     */
    public Runnable afterAction;

    /**
     * Pages in the order they were added to the table, so an index here is also the page's
     * horizontal position; elements are untyped and are cast to Reloadable or CategoryPanel where
     * used.
     */
    public Array categories = new Array();

    /**
     * The selected page and its immediate neighbours; previous and next are null at the ends of
     * the strip, and all three are null until the first selection.
     */
    Reloadable current = null, previous = null, next = null;
    /**
     * Page height taken from the constructor argument; compact mode subtracts
     * AppState.getProgressFraction() from it for most pages.
     */
    private final float height;
    private Button addButton;
    /**
     * Stays -1 until the first successful selection, so the first selectCategory call never
     * matches it.
     */
    private int selectedIndex = -1;
    private final DataStore model;


    public CategoryBar(Stage stage, PopupManager dialogs, float tableWidth) {
        super();
        height = tableWidth;

        // The stage must be set before the page builders run, since they size pages from
        // getStage().getWidth().
        setStage(stage);

        model = AppGame.getInstance().getServiceConfig();

        // New layout order is home, recent, map, work, user (indices 0 to 4); the old layout is
        // user, recent, work (0 to 2).
        if(AppServices.features.isNewLayout()){
            addHeaderRow(dialogs);
            addRecentCategory(dialogs);
            addInfoRow();
            addWorkRow(dialogs);
            addUserRow(dialogs);

        }
        else {

            addUserRow(dialogs);
            addRecentCategory(dialogs);
            addWorkRow(dialogs);
        }

        // The bar is as wide as all pages side by side, e.g. three pages on a 720-wide stage give
        // 2160.
        setWidth(getStage().getWidth() * categories.size);

        // selectCategoryByName leaves current null when no title matches, which triggers the
        // default selection below.
        if(AppState.getCurrentFileName() != null){
            selectCategoryByName(AppState.getCurrentFileName());
        }
        if(current == null){
            selectCategory(getDefaultIndex());
        }

        // Only the old layout gets the floating add button, and act() toggles its visibility.
        if(!AppServices.features.isNewLayout()){
            addButton = new Button(AppGame.getCurrentSession().getSkin(), "add");
            addButton.addListener(new UploadImageListener("New"));
            // Places a square button of size selectedTool near the bottom-right of the second
            // page, half a size in from its right edge: with a 720-wide stage and size 100 it
            // spans x 1290 to 1390 against a page edge at 1440, at y 50.
            addButton.setBounds(getStage().getWidth() * 2 - AppState.selectedTool * 3 / 2, AppState.selectedTool / 2, AppState.selectedTool, AppState.selectedTool);
            addActor(addButton);
        }
    }

    private void navigateToCategory(){
        // Screen routing happens only in compact mode; otherwise only afterAction runs.
        if(isCompact()){
            if(current.getTitle().contentEquals("New")){
                CategoryBar.runIfReady(()->AppServices.pictureRepository.setCurrentScreen("New"));
            }
            else if(current.getTitle().contentEquals("home")){
                CategoryBar.runIfReady(()->AppServices.pictureRepository.setCurrentScreen("home"));
            }
            else if(current.getTitle().contentEquals("map")){
                CategoryBar.runIfReady(()->AppServices.pictureRepository.setCurrentScreen("map"));
            }
            else if(current.getTitle().contentEquals("Finish")){
                CategoryBar.runIfReady(()->AppServices.pictureRepository.setCurrentScreen("Finish"));
            }
            else {
                // Any other title goes straight to the main screen without the runIfReady check.
                AppServices.pictureRepository.setCurrentScreen("main");
            }
        }

        if(afterAction != null){
            afterAction.run();
        }
    }

    /**
     * Calls onHide on the selected page and both neighbours; it dereferences current, so it must
     * only run after a selection.
     */
    private void unloadNeighbors(){

        if(previous != null){
            previous.onHide();
        }

        if(next != null){
            next.onHide();
        }

        current.onHide();
    }

    /**
     * Runs the action only while a special offer is available, and otherwise falls back to the
     * main screen.
     */
    private static void runIfReady(Runnable ac){
        if(AppState.isSpecialOfferAvailable()){
            ac.run();
        }
        else {
            AppServices.pictureRepository.setCurrentScreen("main");
        }
    }

    private void addRecentCategory(PopupManager dialogs){

        CategoryPanel ct = new LibraryScreen(model, dialogs);
        // The transform reorders the list before display: the last opened category's entry goes
        // first, then today's special pictures missing from the model are inserted.
        ct.setTransform(cats -> {

            String fileName = AppServices.features.getLastCategory();
            int index = -1;

            for(int i = 0; i < cats.size(); i++){
                PictureEntry e = cats.get(i);

                // Stops at the first entry whose id equals the stored name; with no match index
                // stays -1 and the order is unchanged.
                if(e.getId().equals(fileName)){
                    index = i;
                    break;
                }

            }

            // move the last opened category to the front
            if(index != -1){
                PictureEntry e = cats.get(index);
                cats.remove(index);
                cats.add(0, e);
            }


            ArrayList<PremiumPicture> pc = model.getStats().getTodaySpecialImages();

            if(pc.size() > 0){
                for(PremiumPicture f : pc){
                    PictureEntry e = model.getEntry(f.getId());

                    if(e == null){
                        // A missing special picture goes at the position given by its reward when
                        // the list is longer than that, else at the front: reward 3 in a 10-entry
                        // list lands at index 3, in a 2-entry list at index 0.
                        cats.add(cats.size() > f.getReward() ? f.getReward() : 0, f);
                    }

                }
            }

            return cats;
        });

        if(isCompact()){
            add(ct).width(getStage().getWidth()).height(height - AppState.getProgressFraction()).expandY().top();
        }
        else {
            add(ct).width(getStage().getWidth()).height(height).expandY().top();
        }

        this.categories.add(ct);

    }

    private void addHeaderRow(PopupManager dialogs){
        Actor actor =  new HomeScreen(dialogs);
        actor.setWidth(getStage().getWidth());

        if(isCompact()){
            actor.setHeight(height - AppState.getProgressFraction());
            add(actor).top();
        }
        else {
            actor.setHeight(height);
            add(actor).top();
        }

        this.categories.add(actor);
    }

    private void addUserRow(PopupManager dialogs){
        CategoryPanel ct = new CategoryPanel("User", model, dialogs);

        // The user page always gets the full height, even in compact mode.
        add(ct).width(getStage().getWidth()).height(height).top();

        this.categories.add(ct);
    }

    private void addInfoRow(){
        MapPanel panel = AppGame.getInstance().getLifecycle().getMapStorage();

        if(isCompact()){
            add(panel).width(getStage().getWidth()).height(height - AppState.getProgressFraction()).expandY().top();
        }
        else {
            add(panel).width(getStage().getWidth()).height(height).expandY().top();
        }

        this.categories.add(panel);
    }

    private void addWorkRow(PopupManager dialogs){

        CategoryPanel ct = new MyWorkCategory(model, dialogs);
        ct.setTransform(cats -> {
            // Newest first: comparing o2 to o1 sorts by creation time in descending order.
            Collections.sort(cats, (o1, o2) -> Long.compare(o2.getCreatedAt(), o1.getCreatedAt()));
            return cats;
        });

        if(isCompact()){
            add(ct).width(getStage().getWidth()).height(height - AppState.getProgressFraction()).expandY().top();
        }
        else {
            add(ct).width(getStage().getWidth()).height(height).expandY().top();
        }

        this.categories.add(ct);

    }


    /**
     * Clears a page's content but keeps it in categories so it can be reselected; null slots are
     * skipped.
     */
    private void disposeCategory(int i){
        if(categories.get(i) != null){
            Gdx.app.debug(TAG + ".disposeCategory", "Dispose category: " + ((Reloadable) categories.get(i)).getTitle());
            ((Reloadable) categories.get(i)).clear();
        }

    }

    /**
     * Must run before selectedIndex is updated, because it clears the old selection and its old
     * neighbours when they lie more than one step from newIndex. Moving from 1 to 3 clears 0 and 1
     * but keeps 2, which becomes the new previous.
     */
    private void disposeDistantCategories(int newIndex){
        int distance = selectedIndex - 1;

        if(distance >= 0){
            if(Math.abs(distance - newIndex) > 1){
                disposeCategory(distance);
            }
        }

        // On the first selection selectedIndex is -1, so only page 0 is examined, and it is
        // cleared when newIndex is 2 or more.
        distance = selectedIndex + 1;

        if(distance < this.categories.size){
            if(Math.abs(distance - newIndex) > 1){
                disposeCategory(distance);
            }
        }

        if(Math.abs(selectedIndex - newIndex) > 1 && selectedIndex >= 0){
            disposeCategory(selectedIndex);
        }
    }

    /**
     * Reports whether a dialog is showing on the page at index 1.
     */
    public boolean hasMoreItems(){
        return ((CategoryPanel)categories.get(1)).isDialogVisible();
    }

    public void reloadUserCategory(){
        ((CategoryPanel)categories.get(1)).openPremiumPreview();
    }

    /**
     * Navigation is re-run only when the bar becomes hidden.
     */
    public void onVisibilityChanged(boolean value){
        if(!value){
            navigateToCategory();
        }
    }

    /**
     * Scrolls the selected panel so the actor named id sits at the top of its view, then restores
     * the index-1 panel's saved scroll position when that panel is not the one just scrolled.
     */
    public void scrollToItem(String id){

        if(current instanceof CategoryPanel){

            current.hasEntry(id);

            ScrollPane scroll = ((CategoryPanel) current).getScrollPane();
            Table table = (Table)scroll.getActor();
            Actor target = null;

            // Searches only tables that are direct children of the scroll content, stopping at the
            // first one that contains an actor with that name.
            for(Actor a : table.getChildren()){
                if(a instanceof Table){
                    Table t = (Table)a;
                    target = t.findActor(id);

                    if(target != null){
                        break;
                    }
                }

            }

            if(target != null){
                float offset = target.getY();
                // Scroll y counts down from the top while actor y counts up, so this converts the
                // target's top edge: maxY 1000, height 800, target y 300 and height 200 give 1300,
                // the distance from the content top (1800) to the target's top (500).
                scroll.setScrollY(scroll.getMaxY() - offset + scroll.getHeight() - target.getHeight());
                scroll.updateVisualScroll();
                scroll.setVelocityY(0);// get rid of scroll inertia
            }

            CategoryPanel p = (CategoryPanel)categories.get(1);

            if(scroll != p.getScrollPane()){
                // The offset saved under the key New is cast to Float and applied only when
                // positive.
                if(AppState.colorCache.containsKey("New")){
                    float scrollY = ((Float) AppState.colorCache.get("New")).floatValue();

                    if(scrollY > 0){
                        p.getScrollPane().setScrollY(scrollY);
                    }
                }

            }

        }

    }

    /**
     * Re-selecting the current index does nothing. For an index in range, the outgoing page gets
     * initView, distant pages are cleared, the new page starts and its neighbours are recomputed;
     * navigation and the timing log run even when the index is out of range.
     */
    public void selectCategory(int index) {
        if(index != selectedIndex) {
            long time = TimeUtils.millis();
            Gdx.app.debug(TAG, "Select category " + index);
            AppServices.Logger2.log("Select category " + index);

            if(current != null){
                current.initView();
            }

            if (index >= 0 && index < categories.size) {

                disposeDistantCategories(index);

                current = (Reloadable) categories.get(index);
                current.onStart();

                // The User page is stored under the name New; every other page is stored under its
                // own title.
                AppState.setCurrentFileName(current.getTitle().equals("User") ? "New" : current.getTitle());

                Stage stage = getStage();

                if(stage != null){
                    // Drops keyboard and scroll focus still held by actors on the previous page.
                    stage.unfocusAll();
                }

                if(index > 0){
                    previous = (Reloadable) categories.get(index - 1);
                }
                else {
                    previous = null;
                }


                if(index < this.categories.size - 1){
                    next = (Reloadable) categories.get(index + 1);
                }
                else {
                    next = null;
                }


                // Posted to the next frame, so onHide runs after the new page has started.
                Gdx.app.postRunnable(() -> unloadNeighbors());

                selectedIndex = index;
            }

            navigateToCategory();

            // Logs elapsed seconds, e.g. 250 ms prints 0.250000s.
            Gdx.app.log(TAG + ".selectCategory", current.getTitle() + " " + String.format("Reload time: %fs", (float)TimeUtils.timeSinceMillis(time)/1000f ));
        }
    }

    /**
     * Selects the first page whose title equals name; no match leaves the selection unchanged.
     */
    public void selectCategoryByName(String name){

        for (int i = 0; i < this.categories.size; i++) {
            Reloadable c = (Reloadable)this.categories.get(i);

            if(c.getTitle().equals(name)){
                selectCategory(i);
                return;
            }

        }

    }


    @Override
    public void act(float delta) {
        super.act(delta);

        // The add button is managed only while page 1 is selected. It shows when at least 300
        // pixels remain below the current scroll, so maxY 1000 with scrollY 750 hides it.
        if(getSelectedIndex() == 1){

            if(addButton != null){
                boolean canShow = ((CategoryPanel)getCurrentCategory()).getScrollPane().getMaxY() - ((CategoryPanel)getCurrentCategory()).getScrollPane().getScrollY() >= 300;
                addButton.setVisible(canShow);
            }

        }

    }

    /**
     * Clears only the selected page and its neighbours; it dereferences current, so a page must
     * have been selected.
     */
    @Override
    public void dispose(){
        if(previous != null){
            previous.clear();
        }

        if(next != null){
            next.clear();
        }

        current.clear();
    }

    public Reloadable getCurrentCategory(){
        return current;
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }

    public int getDefaultIndex(){
        // The new layout uses AppState.pendingAnimations as the index; the old layout starts on
        // page 1, the recent page.
        return AppServices.features.isNewLayout() ? AppState.pendingAnimations : 1;
    }

    /**
     * Returns 0 both for a match at index 0 and for no match.
     */
    public int indexOfCategory(String name){

        for(int i = 0; i < categories.size; i++){

            if(((Reloadable)categories.get(i)).getTitle().equals(name)){
                return i;
            }

        }

        return 0;
    }

    public int getHeaderIndex(){
        // Returns 0 in the new layout, where the home page comes first, and 1 in the old layout.
        return !AppServices.features.isNewLayout() ? 1 : 0;
    }

    public String getCurrentCategoryName(){
        String value = "";

        if(getCurrentCategory() instanceof CategoryPanel){
            value = ((CategoryPanel) getCurrentCategory()).findSelectedPictureName();
        }

        return value;
    }

    public Array<Reloadable> getCategories(){
        // Returns a copy, so callers can change the array without altering the bar's page list.
        return new Array(categories);
    }

    /**
     * Dismisses any dialog on the page at index 1.
     */
    public void refreshUserCategory(){
        CategoryPanel panel = (CategoryPanel)categories.get(1);

        if(panel != null){
            panel.dismissDialog();
        }

    }

    /**
     * Compact mode is tied to special-offer availability, the same condition runIfReady checks.
     */
    protected boolean isCompact(){
        return AppState.isSpecialOfferAvailable();
    }
}
