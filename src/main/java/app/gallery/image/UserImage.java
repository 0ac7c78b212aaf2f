/*
 * User image named without extension and stored as a .jpg under the user folder; getId derives
 * from getPath with slashes as @, so the two stay in step, and getUrl returns null.
 */
package app.gallery.image;

public class UserImage implements ImageSource {

    private final String name;

    public UserImage(String name) {
        this.name = name;
    }

    @Override
    public String getId() {
        return "img_" + getPath().replace("/", "@");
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
        return "Android/data/com.galratec.sandbox/user/" + name + ".jpg";
    }
}
