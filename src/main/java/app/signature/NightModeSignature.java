package app.signature;

import android.content.Context;
import android.content.res.Configuration;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Objects;

import app.codec.CacheKey;

/**
 * A key that provides a signature that changes as night mode changes.
 */
public final class NightModeSignature implements CacheKey {

    private final int uiMode;
    private final CacheKey signature;

    private NightModeSignature(int uiMode, CacheKey signature) {
        this.uiMode = uiMode;
        this.signature = signature;
    }

    /**
     * Returns a key for the given context that contains an AppVersionSignature and a signature that
     * changes based on the current night mode from {@link
     * Configuration#UI_MODE_NIGHT_MASK}.
     */
    public static CacheKey create(Context context) {
        CacheKey appVersionSignature = AppVersionSignature.get(context);
        // Only the night bits of uiMode are kept, so other UI mode changes, such as device type,
        // leave the key unchanged.
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return new NightModeSignature(uiMode, appVersionSignature);
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
      // The app version signature is written first, then the night value as four big-endian bytes.
      // Swapping this order changes every digest.
      signature.updateDigest(messageDigest);
      messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NightModeSignature) {
          NightModeSignature other = (NightModeSignature) o;
          // Keys are equal only when the night value and the wrapped signature both match, which
          // mirrors what updateDigest writes.
          return uiMode == other.uiMode && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
      return Objects.hash(signature, uiMode);
    }
}
