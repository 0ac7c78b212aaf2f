/*
 * Common operations on a banner ad: showing it under a named placement, hiding it, checking
 * visibility, reading its pixel height and destroying it.
 */
package app.ads2;

public interface BannerAd {
    void hide();
    int getHeight2();
    void destroy();
    boolean isVisible();
    void show(String placement);
    String getPlacement();
}
