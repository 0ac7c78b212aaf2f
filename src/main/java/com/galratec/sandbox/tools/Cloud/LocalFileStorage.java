package com.galratec.sandbox.tools.Cloud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.sdk.FileEntry;

public class LocalFileStorage implements FileEntry {
    private static final String TAG = "e";
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    protected String path;

    public LocalFileStorage(String path) {
        this.path = path;
    }

    @Override
    public void write(final byte[] bytes) {
        // The write runs on the writer thread, in the order of the calls, so write() returns before
        // the bytes are on disk. Failures there are only printed and never reach the caller.
        WRITER.execute(() -> {
            try {
                Gdx.files.local(LocalFileStorage.this.path).writeBytes(bytes, false);
                Gdx.app.log(TAG, "Saved local");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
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
