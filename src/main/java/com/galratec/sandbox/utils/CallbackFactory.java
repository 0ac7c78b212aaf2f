/*
 * openReader returns a UserDataCallback tied to the stored ZenvaDexManager and the path.
 * openWriter returns a LocalFileStorage built from the path alone, without the manager.
 */
package com.galratec.sandbox.utils;

import com.galratec.sandbox.tools.Cloud.LocalFileStorage;

import app.attrs.ZenvaDexManager;

import app.sdk.FileEntry;
import app.sdk.FileStoreFactory;
import app.sdk.RemoteFile;

public class CallbackFactory implements FileStoreFactory {
    ZenvaDexManager storage;

    public CallbackFactory(ZenvaDexManager storage) {
        this.storage = storage;
    }

    @Override
    public RemoteFile openReader(String path) {
        return new UserDataCallback(storage, path);
    }

    @Override
    public FileEntry openWriter(String path) {
        return new LocalFileStorage(path);
    }
}
