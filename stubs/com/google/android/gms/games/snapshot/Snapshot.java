// Stand-in for Play Games Services v2 (snapshot.Snapshot): an open saved game.
package com.google.android.gms.games.snapshot;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

/**
 * In Play Games, Snapshot is an interface, and SnapshotsClient opens, commits and deletes saved
 * games in the cloud. This stub does that itself and keeps each saved game as NAME.data and
 * NAME.properties files in a local folder.
 */
public class Snapshot {
    private final SnapshotContents contents;
    private SnapshotMetadata metadata;

    private Snapshot(SnapshotMetadata metadata, byte[] data) {
        this.metadata = metadata;
        this.contents = new SnapshotContents(data);
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    /** Reads NAME from the folder; null when it is missing and may not be created. */
    public static Snapshot open(File dir, String name, boolean create) throws IOException {
        File data = new File(dir, name + ".data");
        if (!data.isFile()) {
            if (!create) return null;
            return new Snapshot(new SnapshotMetadata(name, "", 0L), new byte[0]);
        }
        Properties p = new Properties();
        File meta = new File(dir, name + ".properties");
        if (meta.isFile()) {
            try (InputStream in = new FileInputStream(meta)) {
                p.load(in);
            }
        }
        long modified = Long.parseLong(p.getProperty("lastModified", Long.toString(data.lastModified())));
        return new Snapshot(new SnapshotMetadata(name, p.getProperty("description", ""), modified),
                Files.readAllBytes(data.toPath()));
    }

    /** Writes contents and metadata, then closes the snapshot. */
    public SnapshotMetadata commit(File dir, SnapshotMetadataChange change) throws IOException {
        byte[] bytes = contents.close();
        String name = metadata.getUniqueName();
        String description = change != null && change.getDescription() != null ? change.getDescription() : metadata.getDescription();
        long now = System.currentTimeMillis();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".data"))) {
            out.write(bytes);
        }
        Properties p = new Properties();
        p.setProperty("description", description);
        p.setProperty("lastModified", Long.toString(now));
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".properties"))) {
            p.store(out, null);
        }
        metadata = new SnapshotMetadata(name, description, now);
        return metadata;
    }

    /** Removes NAME; false when there was nothing to remove. */
    public static boolean delete(File dir, String name) {
        new File(dir, name + ".properties").delete();
        return new File(dir, name + ".data").delete();
    }
}
