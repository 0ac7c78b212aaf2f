// Stand-in for Firebase encoders (ValueEncoder, under the shrunk name u3.e that the code implements).
package u3;

import java.io.IOException;

public interface e {
    /** encode: writes the value through the given encoder context. */
    void a(Object value, Object context) throws IOException;
}
