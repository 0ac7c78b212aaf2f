/*
 * Read-only description of a span-based layout: span count and index, item count, offset and
 * direction.
 */
package app.layout2;

public interface LayoutSpec {

    int getSpanCount();

    int getSpanIndex();

    int getItemCount();

    int getOffset();

    boolean isReversed();
}
