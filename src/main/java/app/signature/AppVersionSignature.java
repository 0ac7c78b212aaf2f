/*
 * Builds one cache key per package name from the app's installed version code, so cache entries
 * keyed with it change when the version changes. get looks in the shared map and, on a miss,
 * builds a key through create. It then keeps whichever key putIfAbsent stored first, so racing
 * callers all end up with the same instance. When the package info cannot be read, the version
 * becomes a random UUID, so the key stays fixed for this process but differs from run to run.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.UUID;
import java.util.concurrent.ConcurrentMap;

import app.codec.CacheKey;

/**
 * Obtain signature.
 */
public abstract class AppVersionSignature {

  /**
   * Shared across all callers; it maps package name to the CacheKey built for it.
   */
  private static final ConcurrentMap CACHE = new ConcurrentHashMap<>();

  private static PackageInfo getPackageInfo2(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      // The lookup failure is logged, and null tells getVersion to fall back to a random value.
      Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
    }
    return null;
  }

  private static String getVersion(PackageInfo packageInfo) {
    // A versionCode of 42 yields "42"; a null info yields a fresh random UUID string.
    return packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
  }

  public static CacheKey get(Context context) {
    String packageName = context.getPackageName();
    Object result = (CacheKey) CACHE.get(packageName);
    if (result == null) {
        result = create(context);
        // Another thread may have stored a key since the get above; its key wins, and the one
        // built here is discarded.
        Object previous = (CacheKey) CACHE.putIfAbsent(packageName, (CacheKey) result);
        if (previous != null) {
            result = previous;
        }
    }
    return (CacheKey) result;
  }

  private static CacheKey create(Context context) {
    PackageInfo packageInfo = getPackageInfo2(context);
    String version = getVersion(packageInfo);
    return new ObjectKey(version);
  }
}
