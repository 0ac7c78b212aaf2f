package com.galratec.sandbox.tools.Cloud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import app.sdk.FileEntry;

public class LocalFileStorage implements FileEntry {
    private static final String TAG = "e";

    protected String path;

    public LocalFileStorage(String path) {
        this.path = path;
    }

    @Override
    public void write(final byte[] bytes) {
        // The write runs on a new thread, so write() returns before the bytes are on disk.
        // Failures there are only printed and never reach the caller.
        new Thread(() -> {
            try {
                Gdx.files.local(LocalFileStorage.this.path).writeBytes(bytes, false);
                Gdx.app.log(TAG, "Saved local");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public boolean exists() {
        return Gdx.files.local(path).exists();
    }

    @Override
    public byte[] load() {
        FileHandle fileStoreFactory = Gdx.files.local(path);
        if (fileStoreFactory.exists()) {
            return fileStoreFactory.readBytes();
        } else {
            // A missing file returns an empty array, which callers cannot tell apart from an empty
            // file.
            return new byte[0];
        }
    }
}
