/*
 * Opens a coloring screen for a daily page, built either from a picture entry through the
 * descriptor factory or from a file read as a pixel descriptor tagged DAILY. Callers can stage
 * inputs with the setters and call unlock later, or call the unlockFrom methods directly; both
 * routes end in openScreen. openScreen records the page, marks the tutorial as shown and posts the
 * screen switch to the render thread.
 */
package app.unlock;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.picture.PictureEntry;
import app.sdk.DataStore;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.galratec.sandbox.actors.TickTracker;
import com.galratec.sandbox.screens.ColoringScreen;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Descriptors.DescriptorFactory;
import com.galratec.sandbox.tools.Descriptors.PixelDescriptor;

public class DailyUnlocker {
	private final DataStore context;
	private TickTracker.TickEntry pendingPage = null;
	private PictureEntry pendingSource = null;
	private FileHandle pendingFile = null;
	private boolean autoOpen = true;
	public DailyUnlocker(DataStore context) {
		this.context = context;
	}
	private void clearPending() {
		pendingPage = null;
		pendingSource = null;
		pendingFile = null;
	}
	/**
	 * Staging first clears every pending input, so only the most recent setter decides what unlock
	 * uses.
	 */
	public DailyUnlocker setPageAndSource(TickTracker.TickEntry page, PictureEntry sourceEntry) {
		clearPending();
		pendingPage = page;
		pendingSource = sourceEntry;
		return this;
	}
	public void setPageAndFile(TickTracker.TickEntry page, FileHandle file) {
		clearPending();
		pendingPage = page;
		pendingFile = file;
	}
	public DailyUnlocker setAutoOpen(boolean autoOpen) {
		this.autoOpen = autoOpen;
		return this;
	}
	/**
	 * Does nothing unless a page and one input are pending, and it leaves them pending afterwards.
	 */
	public void unlock() {
		if(pendingPage != null && pendingSource != null) {
			unlockFromSource(pendingPage, pendingSource);
		}
		else if(pendingPage != null && pendingFile != null) {
			unlockFromFile(pendingPage, pendingFile);
		}
	}
	public void unlockFromSource(TickTracker.TickEntry page, PictureEntry sourceEntry) {
		ADescriptor parser = DescriptorFactory.create(context, sourceEntry);
		openScreen(page, parser, sourceEntry.getId());
	}
	public void unlockFromFile(TickTracker.TickEntry page, FileHandle file) {
		ADescriptor parser = new PixelDescriptor(context, file);
		parser.setImageType(ADescriptor.IMAGE_TYPE.DAILY);
		openScreen(page, parser, null);
	}
	public void openScreen(TickTracker.TickEntry page, ADescriptor parser, String lastColored) {
		AppServices.Logger2.log("ACTION:Unlock daily");
		page.record();
		AppState.tutorialShown = true;
		ColoringScreen screen = new ColoringScreen(parser);
		Gdx.app.postRunnable(() -> {
			AppGame.getInstance().switchScreen(screen, autoOpen);
			// Only the source route passes an id; the file route passes null.
			if(lastColored != null) {
				AppState.setLastColored(lastColored);
			}
			// Resetting inside the posted task makes a setAutoOpen(false) apply to one screen
			// switch only.
			autoOpen = true;
		});
	}
}
