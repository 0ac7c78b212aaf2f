/*
 * Image in the pictures folder, named by the file part of a short path.
 */
package app.gallery.image;

public class PicturesImage implements ImageSource {

    private final String fileName;

    public PicturesImage(String shortPath) {
        fileName = shortPath.split("/")[1];
    }

    @Override
    public String getId() {
        return "img_" + ("pictures/" + fileName).replace("/", "@");
    }

    @Override
    public String getName() {
        return fileName.replace(".png", "");
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getPath() {
        return "pictures/" + fileName;
    }
}
