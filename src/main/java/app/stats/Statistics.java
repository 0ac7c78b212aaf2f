/*
 * Groups five persistent counters over the game's shared Preferences, loads them at construction
 * and offers entry points for saving, flushing and leaderboard reporting. Field initializers
 * create the counters before the constructor body registers them in counters, so loadAll sees all
 * five. saveAndReport writes the values without flushing, while flushAll also flushes Preferences.
 * Only the painted pixel count is sent to a leaderboard.
 */
package app.stats;

import com.galratec.sandbox.Utils.Leaderboard;

import java.util.ArrayList;

import app.attrs.AppGame;
import app.attrs.AppServices;

public class Statistics {

	/**
	 * Every counter field calls AppGame.getInstance().getPrefs(), so the game instance must exist
	 * when Statistics is built.
	 */
	public PersistentCounter usedBombs   = new PersistentCounter(AppGame.getInstance().getPrefs(), "used_bombs", "Used bombs");
	public PersistentCounter usedRockets = new PersistentCounter(AppGame.getInstance().getPrefs(), "used_rockets", "Used rockets");
	public PersistentCounter paintedPixels  = new PersistentCounter(AppGame.getInstance().getPrefs(), "painted_pixels", "Painted pixels");
	public PersistentCounter importedImages = new PersistentCounter(AppGame.getInstance().getPrefs(), "imported_images", "Imported images");
	public PersistentCounter completedImages = new PersistentCounter(AppGame.getInstance().getPrefs(), "completed_images", "Completed images");

	ArrayList<Saveable> counters = new ArrayList<Saveable>();
	private static Thread thread;

	// registers the counters that are loaded and saved together
	public Statistics() {
		// The field is static, so each new Statistics resets it for every instance.
		thread = null;
		counters.add(this.usedBombs);
		counters.add(this.usedRockets);
		counters.add(this.paintedPixels);
		counters.add(this.importedImages);
		counters.add(this.completedImages);

		// Replaces the zero starting counts with the stored values.
		loadAll();
	}

	public void loadAll(){
		for (Saveable sv : counters)
			sv.load();
	}

	// save and submit the statistics to server
	public void saveAndReport(){
		for(Saveable sv : counters)
			sv.save();

		// Reports the in-memory pixel count after putting the values, whether or not they have
		// been flushed.
		submitLeaderboard();
	}

	public void flushAll() {
		for(Saveable sv : counters)
			sv.save();
		// The flush writes the values put by save to storage.
		AppGame.getInstance().getPrefs().flush();
	}

	public void syncAll() {
		// Calls Storage.showLeaderboard through updateAchievements, then submits the pixel score.
		updateAchievements();
		submitLeaderboard();
	}

	public void updateAchievements() {
		AppServices.Storage.showLeaderboard();
	}

	public void submitLeaderboard(){
		// The PIXELS leaderboard receives the current paintedPixels count.
		AppServices.Storage.reportRank(Leaderboard.PIXELS, paintedPixels.getCount());
	}
}
