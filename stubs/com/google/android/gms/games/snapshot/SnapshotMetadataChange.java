// Stand-in for Play Games Services v2 (snapshot.SnapshotMetadataChange): what a commit changes.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    /**
     * Only a description here; the SDK's change also has played time, progress and cover image.
     */
    private final String description;

    private SnapshotMetadataChange(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public static class Builder {
        private String description;

        public Builder setDescription(String value) {
            description = value;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(description);
        }
    }
}
