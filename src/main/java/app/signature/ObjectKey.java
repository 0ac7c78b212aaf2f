/*
 * Wraps any non-null object as a CacheKey. The digest receives the UTF-8 bytes of its toString,
 * while equality and hash code defer to the object's own equals and hashCode, so two objects that
 * print alike but are unequal give equal digests but unequal keys.
 */
package app.signature;

import java.security.MessageDigest;

import app.codec.CacheKey;
import com.google.common.base.Preconditions;

/**
 * A class for creating a {@link CacheKey} based on the {@link Object#toString()} method of the given
 * object.
 */
public final class ObjectKey implements CacheKey {

  private final Object object;

  public ObjectKey(Object object) {
    // A null object is rejected here with a NullPointerException, so the later methods can
    // dereference it freely.
    this.object = Preconditions.checkNotNull(object);
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // For an ObjectKey wrapping the string "42", the digest is fed the two bytes of "42".
    messageDigest.update(object.toString().getBytes(CacheKey.UTF8_CHARSET));
  }

  @Override
  public boolean equals(Object other) {
    if (other instanceof ObjectKey) {
      ObjectKey otherKey = (ObjectKey) other;
      return object.equals(otherKey.object);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{" +
      "object=" + object +
      '}';
  }
}
