// Stand-in for Firebase encoders (ValueEncoder, which the code implements).
package com.google.firebase.encoders;

import java.io.IOException;

public interface ValueEncoder {
    /** Writes the value through the given encoder context. */
    void encode(Object value, Object context) throws IOException;
}
