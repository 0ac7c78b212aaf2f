/*
 * A file validator that also picks a Glide encode strategy from options.
 */
package app.codec;

import com.bumptech.glide.load.EncodeStrategy;

public interface EncoderWithStrategy  extends FileValidator {


    EncodeStrategy getEncodeStrategy(Options options);
}
