package app.screens;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.filter.CountFilter;
import app.filter.FilterGroup;
import app.filter.ModeFilter;
import app.filter.StatusFilter;
import app.filter.LockedFilter;
import app.picture.PictureEntry;
import app.sdk.DataStore;
import app.tutorial2.TutorialScreenFactory;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.galratec.sandbox.Utils.PopupManager;
import com.galratec.sandbox.actors.FitLabel;
import com.galratec.sandbox.tools.Translations;

import widgets.Backdrop;

import java.util.ArrayList;

/**
 * Library panel of the gallery
 */
public class LibraryScreen extends CategoryPanel {

/////////////////////////////////////////////////////////////////////////
// Methods
/////////////////////////////////////////////////////////////////////////

	/**
	 * Construct gallery
	 */
	public LibraryScreen(final DataStore dataStore, final PopupManager game) {
		super("New", dataStore, game);
		actorFactory = new TutorialScreenFactory();
	}

	/**
	 * Create {@link Actor} as header of the group
	 *
	 * @param width  Width of header actor
	 * @param height Height of header actor
	 * @return Actor as header of group
	 */
	protected Actor createHeaderActor(final float width, final float height) {
		Group actor = new Group();
		actor.setSize(width, height);

		Backdrop backdrop = new Backdrop();
		backdrop.setSize(width, height);
		actor.addActor(backdrop);

		// Text for daily bonus
		FitLabel label = new FitLabel(width, height * 0.3f, 0.9f, 0.7f,
							Translations.get("GALLERY_MIDDLE_DAILY_BONUS"),
							AppGame.getCurrentSession().getSkin(), "default");
		// The label covers the bottom 30% of the header height.
		label.setPosition(0, 0);
		actor.addActor(label);
		label.setTextColor(AppGame.getCurrentSession().getSkin().getColor("tile_font"));

		// Returns the group holding the backdrop and the label.
		return actor;
	}

	@Override
	public void onStart(){
		// Reports this screen each time it starts.
		AppServices.pictureRepository.trackScreen("Library");
	}

	/**
	 * Create pseudo item actors
	 *
	 * @param width  Width of row item actor
	 * @param height Height of row item actor
	 */
	@Override
	protected Array createCellActors(final float width, final float height) {
		// The header is appended after the inherited cells, so it is always last.
		Array actors = super.createCellActors(width, height);

		// Append header section
		actors.add(createHeaderActor(width, height));

		return actors;
	}

	@Override
	protected ArrayList fetchPictures(final boolean useCache) {
		// Filtering to get images
		FilterGroup group = new FilterGroup();

		StatusFilter statusFilter = new StatusFilter(0, false);
		group.addCondition(statusFilter);

		ModeFilter modeFilter = new ModeFilter(0, false);
		group.addCondition(modeFilter);

		LockedFilter accessFilter = new LockedFilter(0, false);
		group.addCondition(accessFilter);

		CountFilter drawnFilter = new CountFilter(5, 3);
		group.addCondition(drawnFilter);

		CountFilter showFilter = new CountFilter(5, 7);
		group.addCondition(showFilter);

		// Resource categories join the same group after the fixed filters.
		group.addConditions(AppGame.getInstance().getResources().buildActions());

		// The query runs anew on every call, whatever useCache says.
		return context.queryItems(group);
	}

	/**
	 * Event triggered when user select an image
	 *
	 * @param entry Picture options
	 * @param reset Reload picture if image opened
	 */
	@Override
	protected void openPicture(final PictureEntry entry, final boolean reset) {
		AppGame.getInstance().getPrefs().putBoolean("galleryImageOpened", true);
		// Flushed before delegating, so the flag is stored before the picture opens.
		AppGame.getInstance().getPrefs().flush();
		super.openPicture(entry, reset);
	}
}
