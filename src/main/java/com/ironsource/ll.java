/*
 * Static helpers for a k5_2 entry: a reports whether the file from k() exists, and b removes that
 * file and calls l().a again with the file, d().value() and two arguments of 5, sending any
 * failure to the entry's i() function.
 */
package com.ironsource;

import com.ironsource.sdk.utils.IronSourceStorageUtils;

import functions.OneArgFunction;

import kotlin.Result;

public abstract class ll {
    public static boolean a(k5_2 cacheEntry) {
        return cacheEntry.k().exists();
    }

    public static void b(k5_2 cacheEntry) {
        // l().a first receives the whole entry, then any existing file is deleted so none remains
        // at that path before the second call.
        cacheEntry.l().a(cacheEntry);
        if (cacheEntry.k().exists()) {
            IronSourceStorageUtils.deleteFile(cacheEntry.k());
        }
        try {
            cacheEntry.l().a(
                    cacheEntry.k(),
                    cacheEntry.d().value(),
                    5,
                    5
            );
        } catch (Exception e) {
            // Any exception goes to r4_2.d().a, then is wrapped through kotlin.f_2.a, Result.b and
            // Result.a and delivered to the entry's i() function instead of being rethrown.
            r4_2.d().a(e);
            OneArgFunction onError = cacheEntry.i();
            Result.a_2 resultCompanion = Result.a;
            Object exception = kotlin.f_2.a(e);
            Object result2 = Result.b(exception);
            Object resultObj = Result.a(result2);
            onError.invoke(resultObj);

        }
    }
}
