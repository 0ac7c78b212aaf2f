/*
 * Converts a libGDX OrderedMap to a String and back again.
 */
package app.sdk;

import com.badlogic.gdx.utils.OrderedMap;

public interface OrderedMapCodec {
    String encode(OrderedMap map);

    OrderedMap decode(String src);
}
