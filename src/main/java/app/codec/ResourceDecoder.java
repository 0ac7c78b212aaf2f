/*
 * Decodes a source into a Resource of a given size; handles tells whether it can.
 */
package app.codec;

import java.io.IOException;

import resource.Resource;

@SuppressWarnings("rawtypes")
public interface ResourceDecoder  {
  Resource decode(
    Object source, int width, int height, Options options) throws IOException;

  boolean handles(Object source, Options options) throws IOException;
}
