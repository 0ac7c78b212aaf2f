/*
 * Formats a libGDX OrderedMap as a String and parses one back.
 */
package app.sdk;

import com.badlogic.gdx.utils.OrderedMap;

public interface Serializer {
    String format(final OrderedMap item);

    OrderedMap parse(String str);
}
