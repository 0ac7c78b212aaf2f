// Stand-in for Play Games Services v2 (snapshot.SnapshotContents): the bytes of an open saved game.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    private byte[] data;
    private boolean closed;

    SnapshotContents(byte[] data) {
        this.data = data;
    }

    /** Replaces the contents; false once the snapshot was committed. */
    public synchronized boolean writeBytes(byte[] content) {
        if (closed) return false;
        data = content.clone();
        return true;
    }

    public synchronized byte[] readFully() throws IOException {
        if (closed) throw new IOException("Snapshot contents have been closed");
        return data.clone();
    }

    synchronized byte[] close() {
        if (closed) throw new IllegalStateException("Snapshot already committed or closed");
        closed = true;
        return data;
    }
}
