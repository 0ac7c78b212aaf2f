/*
 * Drives picture cloud sync through the LoadableAsset interface, running each step on one
 * single-thread executor. The busy flag keeps a second entry call from starting while one runs.
 * initialize collects the entries to upload, and setDependencies uploads a given list. unload
 * starts a full sync whose outcome arrives as a StatusHolder event. load starts a cloud read that
 * ends through the same events or a CountHolder. Progress fields are reported through the
 * interface getters, and each change posts a Marker event.
 */
package app.zenvadex;

import app.attrs.AppServices;
import app.attrs.AppState;
import app.events.CountHolder;
import app.events.Marker;
import app.events.StatusHolder;
import eventbus.EventBus;
import eventbus.Subscribe;
import app.filter.CountFilter;
import app.filter.FilterGroup;
import app.filter.ModeFilter;
import app.filter.StatusFilter;
import app.picture.PictureEntry;
import app.sdk.Completable;
import app.sdk.DataStore;
import app.sdk.LoadableAsset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.IntArray;
import com.galratec.sandbox.Utils.ImageFileStore;
import com.galratec.sandbox.Utils.SignInStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class CloudSyncManager implements LoadableAsset {
	
	/**
	 * Single thread, so sign-in callbacks submitted by onSignInStatus wait in line while saveItems
	 * polls on it.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	int itemCount = 0;
	int completedCount = 0;
	long totalBytes = 0;
	boolean noSaveTypes;
	boolean cloudSyncing = false;
	boolean loadingFromCloud = false;
	ArrayList items;
	boolean collecting = false;
	DescriptorCloudSaver descriptorSaver;
	/**
	 * Set by each public entry point and cleared only by initialize's task, finishCloudLoad or
	 * resetCloudSync.
	 */
	AtomicBoolean busy;
	DataStore repository;

	public CloudSyncManager(DataStore repository){
		busy = new AtomicBoolean();
		items = new ArrayList();
		descriptorSaver = new DescriptorCloudSaver();
		this.repository = repository;
	}
	
	@Override
	public long getSize() {
		// The interface getters report progress: this one gives the byte total from collectItems,
		// and the ones below give the sync flag, the done and pending counts, and the collecting,
		// no-types, busy and cloud-load flags.
		return totalBytes;
	}
	
	@Override
	public void unload() {
		if(busy.compareAndSet(false, true)){
			executor.submit(() -> {
				cloudSyncing = true;
				// -1 holds until the success branch of onSignInStatus recollects and sets the real
				// count.
				itemCount = -1;
				completedCount = 0;
				postChangeEvent();
				// busy is left set here; the sync ends only when a SYNCHRONIZE status reaches
				// onSignInStatus and leads to resetCloudSync.
				AppServices.Storage.getSaveStore().writeToFile();
				AppServices.Storage.refreshScores();
			});
		}
	}

	@Override
	public boolean isCached() {
		return cloudSyncing;
	}

	@Override
	public int getPriority() {
		return completedCount;
	}

	@Override
	public int getRetries() {
		return itemCount;
	}

	@Override
	public boolean isReady() {
		return collecting;
	}
	
	@Override
	public boolean isFailed() {
		return noSaveTypes;
	}
	
	@Override
	public boolean isLoading() {
		return busy.get();
	}
	
	@Override
	public boolean isPersistent() {
		return loadingFromCloud;
	}

	@Override
	public void initialize() {
		if(busy.compareAndSet(false, true)){
			executor.submit(() -> {
				collectItems();
				postChangeEvent();
				busy.set(false);
			});
		}
	}

	@Override
	public void setDependencies(ArrayList needForCache) {
		if(busy.compareAndSet(false, true)){
			executor.submit(() -> {
				// The list is uploaded as given, without the collectItems filtering; saveItems
				// releases busy through resetCloudSync when done.
				itemCount = needForCache.size();
				saveItems(needForCache);
			});
		}
	}

	@Override
	public void load() {
		if(busy.compareAndSet(false, true)){
			executor.submit(() -> {
				loadingFromCloud = true;
				postChangeEvent();
				// Ends through onSignInStatus or onCloudDataLoaded, and both paths call
				// finishCloudLoad, which clears busy.
				AppServices.Storage.getFriends().startCloudLoad(true);
			});
		}
	}
	
	@Subscribe
	public void onCloudDataLoaded(CountHolder count){
		// The count is the coin load's status: 0, the merge is done, so the pictures load next;
		// any other status is a failure and ends the load.
		if(count.getCount() == 0){
			AppServices.Storage.getFriends().startCloudLoad(true);
		}else {
			finishCloudLoad();
		}
	}

	@Subscribe
	public void onCloudDataSyncChange(StatusHolder statusHolder){
		onSignInStatus(statusHolder.getStatus());
	}

	protected void collectItems(){
		collecting = true;
		List needForCache = buildQuery();
		items.clear();
		totalBytes = 0;
		completedCount = 0;
		Iterator it = needForCache.iterator();
		while (it.hasNext()) {
			PictureEntry bg = (PictureEntry) it.next();
			// plain entries are always collected, the others only when the cloud copy is outdated
			if((!bg.isFeatured() && !bg.isSelected() && bg.getType() != 2)
					|| !AppServices.Storage.getFriends().isUpToDate(bg.getId(), bg.getCreatedAt())) {
				// Example: a 2000-byte source file plus a 500-byte type 2 file at the description
				// path adds 2500 to totalBytes; missing files add nothing.
				FileHandle backgroundFile = ImageFileStore.resolveSource(bg);
				if (backgroundFile != null && backgroundFile.exists()) {
					totalBytes += backgroundFile.length();
				}
				if (bg.getType() == 2) {
					FileHandle handle = Gdx.files.local(bg.getDescription());
					if (handle.exists()) {
						totalBytes += handle.length();
					}
				}
				items.add(bg);
			}
		}
		itemCount = items.size();
		collecting = false;
	}

	protected void finishCloudLoad(){
		collectItems();
		loadingFromCloud = false;
		postChangeEvent();
		busy.set(false);
	}

	protected void resetCloudSync(){
		cloudSyncing = false;
		postChangeEvent();
		busy.set(false);
		// initialize succeeds because busy was just cleared; its task queues behind the current
		// one and refreshes the pending list.
		initialize();
	}
	
	protected ArrayList buildQuery(){
		// With no sync setting on, noSaveTypes is raised and the repository is not queried.
		boolean anySyncEnabled = AppState.syncColoredSetting.get() || AppState.syncOwnSetting.get() || AppState.syncImportedSetting.get();
		if(!anySyncEnabled) {
			noSaveTypes = true;
			return new ArrayList();
		}
		noSaveTypes = false;
		FilterGroup filter = new FilterGroup();
		FilterGroup typeFilter = new FilterGroup((short) 1);
		if(AppState.syncColoredSetting.get()) {
			typeFilter.addCondition(new StatusFilter(0, true));
		}
		if(AppState.syncColoredSetting.get()) {
			typeFilter.addCondition(new ModeFilter(0, true));
		}
		if(AppState.syncImportedSetting.get()) {
			typeFilter.addCondition(new CountFilter(0, 2));
		}
		if(AppState.syncOwnSetting.get()) {
			typeFilter.addCondition(new CountFilter(0, 4));
		}
		IntArray typesToSave = new IntArray();
		// Example: own on and imported off gives types 0, 1, 3, 5, 7 and 4.
		typesToSave.addAll(0, 1, 3, 5, 7);
		if(AppState.syncOwnSetting.get()) {
			typesToSave.add(4);
		}
		if(AppState.syncImportedSetting.get()) {
			typesToSave.add(2);
		}
		// An entry must match the type list and the subgroup built from the enabled settings.
		filter.addCondition(new CountFilter(typesToSave.toArray()));
		filter.addSubgroup(typeFilter);
		return repository.queryItems(filter);
	}

	void postChangeEvent(){
		EventBus.post(new Marker());
	}

	public void onSignInStatus(SignInStatus status){
		executor.submit((Runnable) () -> {
            try {
				// Statuses that arrive while neither a sync nor a cloud load is running are
				// ignored.
				if(cloudSyncing){
					if(status == SignInStatus.SYNCHRONIZE_SUCCESS) {
						collectItems();
						// Runs on the executor thread and blocks it until every upload task
						// reports completion.
						saveItems(items);
					}else if(status == SignInStatus.SYNCHRONIZE_FAIL){
						resetCloudSync();
					}
				}else if(loadingFromCloud) {
					if (status == SignInStatus.SYNCHRONIZE_SUCCESS || status == SignInStatus.SYNCHRONIZE_FAIL) {
						finishCloudLoad();
					}
				}
            } catch (Exception e) {
				Gdx.app.error("GooglePlayGames", e.toString(), e);
            }
        });
	}

	protected void saveItems(ArrayList items){
		try {
			if (items.size() > 0) {
				// Per-item flushes are switched off for the batch; one flush of each store follows
				// the loop.
				AppServices.Storage.getCloudStore().setEnabled(false);
				AppServices.Storage.getFriends().setAutoFlush(false);
				ArrayList tasks = new ArrayList();
				Iterator it = items.iterator();
				while (it.hasNext()) {
					PictureEntry bg = (PictureEntry) it.next();
					tasks.add(descriptorSaver.saveItem(bg, () -> {
                        completedCount ++;
                        postChangeEvent();
                    }));
				}
				// poll until every upload task has completed
				Boolean ok = false;
				while (!ok) {
					// Null tasks count as completed; an empty list skips straight to the flushes.
					Thread.sleep(100);
					ok = true;
					Iterator it2 = tasks.iterator();
					while (it2.hasNext()) {
						Completable r = (Completable) it2.next();
						if (r != null && !r.isCompleted()) {
							ok = false;
							break;
						}
					}
				}
			}
			AppServices.Storage.getCloudStore().flush();
			AppServices.Storage.getFriends().flush();
			AppServices.Storage.getSaveStore().saveIfDirty();
		} catch (Exception e) {
			AppServices.Logger2.logError(e);
		}finally{
			// Runs on success or failure, so flushing is re-enabled and busy is released through
			// resetCloudSync.
			AppServices.Storage.getCloudStore().setEnabled(true);
			AppServices.Storage.getFriends().setAutoFlush(true);
			resetCloudSync();
		}
	}

}
