// Stand-in for Play Games Services v2 (SnapshotsClient): saved games as files in the local cloud folder.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;

/** Each snapshot is NAME.data with its metadata in NAME.properties, in the player's folder. */
public class SnapshotsClient {
    private final Context context;

    SnapshotsClient(Context context) {
        this.context = context;
    }

    /** The result of open: here always the data, since one device never conflicts with itself. */
    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }

    private File dir() {
        return PlayGames.playerDir(context, "snapshots");
    }

    /**
     * conflictPolicy is ignored in this stub.
     */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        File dir = dir();
        if (dir == null) return Tasks.forException(new ApiException(4, "SIGN_IN_REQUIRED"));
        if (fileName == null || !fileName.matches("[a-zA-Z0-9\\-._~]{1,100}")) {
            return Tasks.forException(new IllegalArgumentException("Must provide a valid file name: " + fileName));
        }
        try {
            Snapshot snapshot = Snapshot.open(dir, fileName, createIfNotFound);
            if (snapshot == null) return Tasks.forException(new ApiException(26570, "Snapshot not found: " + fileName));
            return Tasks.forResult(new DataOrConflict<>(snapshot));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        File dir = dir();
        if (dir == null) return Tasks.forException(new ApiException(4, "SIGN_IN_REQUIRED"));
        try {
            return Tasks.forResult(snapshot.commit(dir, change));
        } catch (IOException | IllegalStateException e) {
            return Tasks.forException(e);
        }
    }

    /** Removes the snapshot; the result is its unique name. */
    public Task<String> delete(SnapshotMetadata metadata) {
        File dir = dir();
        if (dir == null) return Tasks.forException(new ApiException(4, "SIGN_IN_REQUIRED"));
        String name = metadata.getUniqueName();
        boolean existed = Snapshot.delete(dir, name);
        if (!existed) return Tasks.forException(new ApiException(26570, "Snapshot not found: " + name));
        return Tasks.forResult(name);
    }

    /** The intent of the saved-games screen; its result carries EXTRA_SNAPSHOT_METADATA. */
    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        if (dir() == null) return Tasks.forException(new ApiException(4, "SIGN_IN_REQUIRED"));
        Intent intent = new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT");
        intent.putExtra("com.google.android.gms.games.TITLE", title);
        intent.putExtra("com.google.android.gms.games.ALLOW_CREATE_SNAPSHOT", allowAddButton);
        intent.putExtra("com.google.android.gms.games.ALLOW_DELETE_SNAPSHOT", allowDelete);
        intent.putExtra("com.google.android.gms.games.MAX_SNAPSHOTS", maxSnapshots);
        return Tasks.forResult(intent);
    }
}
