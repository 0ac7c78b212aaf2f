// Stand-in for the ironSource SDK (the shrunk-name cache entry com.ironsource.k5_2 that the code calls): a file to fetch into the cache.
package com.ironsource;

import java.io.File;

import functions.OneArgFunction;

public interface k5_2 {
    /** The cache file. */
    File k();

    /** The loader that fills it. */
    Loader l();

    /** Where the file comes from. */
    Source d();

    /** Told of a failed load, with a failed kotlin Result. */
    OneArgFunction i();

    interface Loader {
        /** Forgets any earlier load of the entry. */
        void a(k5_2 entry);

        /** Downloads url into file, with connect and read timeouts in seconds. */
        void a(File file, String url, int connectTimeoutSeconds, int readTimeoutSeconds) throws Exception;
    }

    interface Source {
        String value();
    }
}
