/*
 * Uploads, resets and removes single picture entries in the cloud, and keeps the SaveDataItem
 * records and send queue of AppServices.Storage.getFriends() in step. saveItem returns a
 * Completable that CloudSyncManager.saveItems polls, and paths that finish at once return a task
 * that is already complete. Type 2 entries have a second file, read from the local path in their
 * description and stored under the id plus "_preview".
 */
package app.zenvadex;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.picture.PictureEntry;
import app.sdk.Completable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.galratec.sandbox.Utils.ImageFileStore;

public class DescriptorCloudSaver {

    public DescriptorCloudSaver(){

    }

    public static String getPreviewKey(String id){
        // Example: id "p7" gives "p7_preview".
        return String.valueOf(id) + "_preview";
    }

    /**
     * Stores a fresh record built from the entry and drops the id from the send queue, since it no
     * longer waits for upload.
     */
    private void recordLocal(PictureEntry item){
        AppServices.Storage.getFriends().putItemAndFlush(item.getId(), new SaveDataItem(item));
        AppServices.Storage.getFriends().removeFromSendQueue(item.getId());
    }

    private boolean isOnCloud(String id){
        SaveDataItem saveItem = AppServices.Storage.getFriends().getItem(id);
        // A missing record and state 3 both count as absent from the cloud.
        return saveItem != null && saveItem.getState() != 3;
    }

    public boolean isCloudEnabled(PictureEntry item) {
        // The auto-sync setting gates every type; type 4 follows the own setting, type 2 the
        // imported one, and any other type the colored one.
        if (!AppState.autoSyncSetting.get())return false;
        switch (item.getType()){
            case 4:
                return AppState.syncOwnSetting.get();
            case 2:
                return AppState.syncImportedSetting.get();
            default:
                return AppState.syncColoredSetting.get();
        }
    }

    public void removeItem(PictureEntry item){
        // Read before markState overwrites the record, so the check below sees the earlier state.
        SaveDataItem saveItem = AppServices.Storage.getFriends().getItem(item.getId());
        AppServices.Storage.getCloudStore().removeKey(item.getName());
        AppServices.Storage.getFriends().markState(item.getId(), item.getType());
        if(saveItem != null && saveItem.getState() != 3){
            Gdx.app.log("DescriptorCloudSaver", "Remove image from cloud " + item.getId());
            deleteCloudFiles(item, true, true);
        }else {
            Gdx.app.log("DescriptorCloudSaver", "No need to remove image " + item.getId());
        }
    }
    
    protected void deleteCloudFiles(PictureEntry item, boolean includeMeta, boolean immediate){
        // Submits null for the id key, and for type 2 also for the preview key when includeMeta is
        // set.
        AppServices.Storage.submitScore2(item.getId(), null, null, immediate);
        if (item.getType() == 2 && includeMeta) {
            AppServices.Storage.submitScore2(getPreviewKey(item.getId()), null, null, immediate);
        }
    }

    public void resetItem(PictureEntry item){
        SaveDataItem saveItem = AppServices.Storage.getFriends().getItem(item.getId());
        AppServices.Storage.getCloudStore().removeKey(item.getName());
        // Items never stored, or stored in the removed state 3, have nothing in the cloud to clear.
        if(saveItem == null || saveItem.getState() == 3){
            Gdx.app.log("DescriptorCloudSaver", "No need to reset image " + item.getId());
            return;
        }
        Gdx.app.log("DescriptorCloudSaver", "Reset image " + item.getId());
        AppServices.Storage.getFriends().putItemAndFlush(item.getId(), new SaveDataItem(item));
        // Unlike removeItem, this keeps the preview file.
        deleteCloudFiles(item, false, true);
    }

    public Completable saveItem(final PictureEntry item, final Runnable onDone){
        if(!isCloudEnabled(item)){
            // Sync is off for this type: save locally, clear any queued upload and report done.
            AppGame.getInstance().getServiceConfig().saveEntry(item);
            AppServices.Storage.getFriends().removeFromSendQueue(item.getId());
            return () -> true;
        }
        if(item.isFeatured()){
            AppGame.getInstance().getServiceConfig().saveEntry(item);
            // Read before recordLocal replaces the record; the result is passed as the immediate
            // flag of deleteCloudFiles.
            final boolean wasInCloud = isOnCloud(item.getId());
            recordLocal(item);
            if(item.getType() == 2){
            	uploadFile(item, null);
            }
            deleteCloudFiles(item, false, wasInCloud);
            if(onDone != null){
                onDone.run();
            }
        }else {
            FileHandle fileToSave = ImageFileStore.resolveSource(item);
            if (fileToSave != null && fileToSave.exists()) {
                // On success the entry is recorded (type 2 instead through the preview upload's
                // own callback) and onDone runs without waiting for that preview upload; on
                // failure the id is queued for a later send.
                Completable res = AppServices.Storage.uploadFile(item.getId(), fileToSave, () -> {
                    try {
                        if(item.getType() == 2){
                        	uploadFile(item, null);
                        }else {
                            recordLocal(item);
                            AppGame.getInstance().getServiceConfig().saveEntry(item);
                        }
                    } catch (Exception e) {
                        AppServices.Logger2.logError(e);
                        Gdx.app.log("#CLOUD", "Cloud save error: " + e.getMessage());
                    }
                    if(onDone != null){
                        onDone.run();
                    }
                }, () -> AppServices.Storage.getFriends().addToSendQueue(item.getId()));
                // A null task falls through to the completed result.
                if (res != null) {
                    return res;
                }
            } else {
                if(item.getType() == 2){
                    // With no source file, type 2 still uploads its preview and returns that task.
                    return uploadFile(item, onDone);
                }else if(onDone != null){
                    onDone.run();
                }
            }
        }
        return () -> true;
    }
    
    protected Completable uploadFile(final PictureEntry item, final Runnable onDone){
    	// On success the entry is recorded and then onDone runs; on failure the id is queued.
    	return AppServices.Storage.uploadFile(getPreviewKey(item.getId()), Gdx.files.local(item.getDescription()), () -> {
            recordLocal(item);
            if(onDone != null){
                onDone.run();
            }
        }, () -> AppServices.Storage.getFriends().addToSendQueue(item.getId()));
    }
}
