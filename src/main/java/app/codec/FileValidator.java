/*
 * Decides from the data, a file and options whether to accept them.
 */
package app.codec;

import java.io.File;

public interface FileValidator {
  boolean accepts(Object data, File file, Options options);
}
