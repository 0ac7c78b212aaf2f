package com.galratec.sandbox.utils;

import androidx.annotation.NonNull;

import app.attrs.ZenvaDexManager;

import app.sdk.ByteSink;
import app.sdk.RemoteFile;

/**
 * RemoteFile backed by cloud saves. The same path names the file for both saving and loading.
 */
public class UserDataCallback implements RemoteFile {
    protected String path;
    protected ZenvaDexManager storage;


    public UserDataCallback(ZenvaDexManager cloud, @NonNull String path) {
        this.storage = cloud; // keep references
        this.path = path;
    }

    @Override
    public void write(byte[] data) {
        // path is passed as both the file name and the description.
        storage.saveToCloudFile(data, path, path);
    }

    @Override
    public void writeTo(ByteSink str) {
        // The sink may get an error or status message as text instead of file bytes; readers must
        // tell them apart.
        if (storage.isSignedIn()) {
            storage.loadFileWithListener(path, str::writeBytes, (error) -> str.writeText(error.getMessage()));
        } else {
            // just write that user is not signed in and why data is not available in cloud
            str.writeText("User not sign in");
            // Starts a silent sign-in for later calls; this call does not retry the load.
            storage.signInSilently();
        }
    }
}
