/*
 * Writes an object using a caller-supplied context and may fail with IOException.
 */
package encoding;

import java.io.IOException;

public interface ObjectEncoder2 {
  
  void encode(Object obj, Object ctx) throws IOException;
}
