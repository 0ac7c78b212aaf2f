/*
 * Tracks progress of the image items on one map: initialize builds a MapItem for each ImageLayout,
 * restores its stored state from MapProgress, resets selected items, activates the next waiting
 * item and records completion. States are plain ints; 0 means not in progress, resets write 1, and
 * state 3 also loads an availability value, while other types come from MapSettings.getImageType.
 * A map counts as complete when every item is featured. initialize must run before the other
 * instance methods that read items, since items stays null until then.
 */
package app.module;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

import app.attrs.AppServices;
import app.attrs.AppState;
import app.banners.SaveSync;
import app.cloud.CloudUpdater;
import app.gallery.ImageLayout;
import app.maps.MapItem;
import app.maps.MapItemFactory;
import app.maps.MapProgress;
import app.map.MapUrls;

public class MapController {
	private final CloudUpdater validator = new CloudUpdater();

	/**
	 * ImageLayout wrappers set by initialize; each one gets its MapItem attached through
	 * withImage.
	 */
	private Array items;

	/**
	 * Key for every MapProgress read and write made through activateItem and initialize.
	 */
	String mapId;

	private MapItem selectedItem;

	private String[] imageTypes;
	Actor actor;
	private final MapItemFactory cellFactory;
	private final MapProgress store;
	private final MapSettings config;
	private final SaveSync progressTracker;

	public MapController(
		MapItemFactory cellFactory, MapProgress store, MapSettings config, SaveSync progressTracker
	) {
		this.cellFactory = cellFactory;
		this.store = store;
		this.config = config;
		this.progressTracker = progressTracker;
	}

	/**
	 * Walks items in order, skipping featured ones, and stops at the first non-featured item; that
	 * item is activated only if its state is 0, so at most one item changes per call. Example:
	 * featured, state 0, state 0 activates the second item only.
	 */
	private void advanceQueue() {
		for (Object item1 : items) {
			ImageLayout item = (ImageLayout) item1;
			if (item.getImage().isFeatured()) {
				continue;
			}
			if (!isInProgress(item)) {
				activateItem(item);
			}
			break;
		}
	}

	/**
	 * Sizes the actor to 80% of screen width and 40% of height, then centers it at half the width
	 * and 60% of the height. Example: on a 1000x2000 screen it becomes 800x800 centered at (500,
	 * 1200).
	 */
	public static void centerActor(Actor actor) {
		actor.setSize(Gdx.graphics.getWidth() * 0.8f, Gdx.graphics.getHeight() * .4f);
		actor.setPosition(Gdx.graphics.getWidth() * .5f, Gdx.graphics.getHeight() * .6f, Align.center);
	}

	/**
	 * Keys the store entry by the item's own getName2 and getName values rather than by mapId and
	 * the layout label, then mirrors state 1 on the item.
	 */
	private void resetItem(MapItem item) {
		store.setType(item.getName2(), item.getName(), 1);
		item.setState(1);
	}

	/**
	 * Only when the CloudUpdater's update returns true for the freshly built cells are the
	 * selected MapItems among items collected and each reset to state 1; otherwise nothing
	 * changes.
	 */
	private void processUnlocks(ArrayList MapConfigManagerItems) {
		Array selectedItems = new Array();
		if (validator.update(MapConfigManagerItems)) {
			for (Object item1 : items) {
				ImageLayout item = (ImageLayout) item1;
				MapItem mapImageItem = (MapItem) item.getImage();
				if (mapImageItem.isSelected()) {
					selectedItems.add(mapImageItem);
				}
			}
		}
		if (selectedItems.size > 0) {
			for (Object selectedItem : selectedItems) {
				resetItem((MapItem) selectedItem);
			}
		}
	}

	// Getters

	public String[] getImageTypes() {
		return imageTypes;
	}

	public Actor getActor() {
		return actor;
	}

	public String getMapId() {
		return mapId;
	}

	public int getItemCount() {
		return getItems().size;
	}

	public Array<ImageLayout> getItems() {
		return items;
	}

	/**
	 * Counts featured items; isComplete compares this with the total, so an empty items array
	 * counts as complete (0 == 0).
	 */
	public int countCompleted() {
		int count = 0;
		for (Object item1 : getItems()) {
			ImageLayout item = (ImageLayout) item1;

			if (item.getImage().isFeatured()) {
				count++;
			}
		}
		return count;
	}

	public MapItem getSelected() {
		return selectedItem;
	}

	/**
	 * The type comes from MapSettings using the item's position count, so types cycle through the
	 * configured list; it is persisted under mapId and the layout label. Availability is loaded
	 * only when the resulting state is 3.
	 */
	public void activateItem(ImageLayout image) {
		MapItem item = (MapItem) image.getImage();
		final int type = config.getImageType(item.getCount());
		item.setState(type);
		store.setType(mapId, image.getLabel(), type);
		if(item.getState()==3) {
            item.setAvailability(store.getAvailability(mapId, image.getLabel()));
        }
	}

	public boolean isComplete() {
		return countCompleted() == getItemCount();
	}

	/**
	 * Any nonzero state counts, including 1 written by resets.
	 */
	protected boolean isInProgress(ImageLayout item) {
		return ((MapItem) item.getImage()).getState() != 0;
	}

	public void initialize(String mapId, String[] mapConfigManagerImageTypes, Array items) {
		this.mapId = mapId;
		this.imageTypes = mapConfigManagerImageTypes;
		this.items = items;

		final ArrayList produced = new ArrayList();
		int count = 0;
		for (Object item : items) {
			ImageLayout label = (ImageLayout) item;

			final MapItem cell = cellFactory.createItem(mapId, label.getLabel());

			// Cells are numbered 0, 1, 2 in array order; this count drives type selection in
			// activateItem and the next-item lookup in unlockNext.
			cell.setCount(count++);
			cell.setState(store.getType(mapId, label.getLabel()));
			// In restricted mode any stored nonzero state collapses to 1, matching
			// MapSettings.getImageType, which also returns 1 then.
			if (AppState.isRestricted() && cell.getState()!=0) {
				cell.setState(1);
			}
            if(cell.getState()==3) {
                cell.setAvailability(store.getAvailability(mapId, label.getLabel()));
            }
            String url = MapUrls.buildUrl(mapId, label.getLabel());
			cell.setUrl(url);

			label.withImage(cell);
			produced.add(cell);
		}

		// Both steps run only after every layout has its cell attached, since they read the
		// MapItem of each item.
		processUnlocks(produced);
		advanceQueue();

		// Max and finish count are refreshed on every initialize; marking finished, the progress
		// entry and tag tracking happen only while hasFinished is false, so once per map.
		store.setMax(mapId, getItemCount());
		store.setFinishCount(mapId, countCompleted());
		if(!store.hasFinished(mapId) && isComplete()) {
			store.markFinished(mapId);
			progressTracker.addEntry(mapId);
			AppServices.PictureRepository.trackTag(mapId);
		}

	}

	public void setActor(Actor actor) {
		this.actor = actor;
	}

	public void setSelected(MapItem mapImageItem) {
		selectedItem = mapImageItem;
	}

	/**
	 * Resets the selected item to state 1; only when it is featured does it look for the item
	 * whose count is one higher and activate it if its state is 0. Example: finishing count 2
	 * activates count 3, but if count 3 is already in progress nothing else happens.
	 */
	public void unlockNext(MapItem selected) {
		resetItem(selected);

		if (selected.isFeatured()) {
			int count = selected.getCount() + 1;
			for (Object item1 : items) {
				ImageLayout item = (ImageLayout) item1;

				if (((MapItem) item.getImage()).getCount() == count && !isInProgress(item)) {
					activateItem(item);
					return;
				}
			}
		}
	}

}
