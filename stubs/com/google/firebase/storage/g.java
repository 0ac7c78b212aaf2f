// Stand-in for Firebase Storage (StorageMetadata, under the shrunk name com.google.firebase.storage.g that the code calls).
package com.google.firebase.storage;

public class g {
    final String cacheControl;

    g(String cacheControl) {
        this.cacheControl = cacheControl;
    }

    /** StorageMetadata.Builder. */
    public static class b_2 {
        private String cacheControl;

        public b_2() {
        }

        /** setCacheControl. */
        public b_2 d(String value) {
            cacheControl = value;
            return this;
        }

        /** build. */
        public g a() {
            return new g(cacheControl);
        }
    }
}
