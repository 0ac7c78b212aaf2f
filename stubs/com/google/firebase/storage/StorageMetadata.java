// Stand-in for Firebase Storage (StorageMetadata, which the code calls).
package com.google.firebase.storage;

public class StorageMetadata {
    final String cacheControl;

    StorageMetadata(String cacheControl) {
        this.cacheControl = cacheControl;
    }

    public static class Builder {
        private String cacheControl;

        public Builder() {
        }

        /**
         * Cache control is the only field kept.
         */
        public Builder setCacheControl(String value) {
            cacheControl = value;
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(cacheControl);
        }
    }
}
