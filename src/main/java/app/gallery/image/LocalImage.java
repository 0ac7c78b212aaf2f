/*
 * Image known only by a bare name: the id is img_ plus the name, the path adds .png under the app
 * data folder, and getUrl returns null.
 */
package app.gallery.image;

public class LocalImage implements ImageSource {

    private final String name;

    public LocalImage(String name) {
        this.name = name;
    }

    @Override
    public String getId() {
        return "img_" + name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getPath() {
        return "Android/data/com.galratec.sandbox/" + name + ".png";
    }
}
