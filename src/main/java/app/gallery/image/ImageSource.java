/*
 * Common contract for gallery images: an id, a display name, an optional URL and a storage path.
 */
package app.gallery.image;

public interface ImageSource {
    String getId();

    String getName();

    String getUrl();

    String getPath();
}
