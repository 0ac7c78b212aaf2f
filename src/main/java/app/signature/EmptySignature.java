/*
 * Singleton CacheKey that writes no bytes into a digest, for keys with no extra signature to add.
 */
package app.signature;

import java.security.MessageDigest;

import app.codec.CacheKey;

/**
 * Cache key that adds nothing to the digest.
 */
public final class EmptySignature implements CacheKey {

  private static final EmptySignature INSTANCE = new EmptySignature();

  private EmptySignature() { }

  public static EmptySignature getInstance() {
    return INSTANCE;
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) { }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
