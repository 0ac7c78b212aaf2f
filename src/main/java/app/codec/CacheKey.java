/*
 * A cache key that writes itself into a MessageDigest, with equals and hashCode defined to match.
 */
package app.codec;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface CacheKey {
  Charset UTF8_CHARSET = Charset.forName("UTF-8");

  void updateDigest(MessageDigest messageDigest);

  @Override
  boolean equals(Object o);

  @Override
  int hashCode();
}
