/*
 * Image in the download area, located by a folder (premium or online) and a file name; its id,
 * name and path are built from both, with slashes turned into @.
 */
package app.gallery.image;

public class DownloadedImage implements ImageSource {

    private boolean premium = false;
    private final String fileName;

    public DownloadedImage(String shortPath) {
        // Needs at least two segments: "premium/a.png" gives the premium folder, file a.png and
        // name down_premium@a; any other first segment means online.
        var splitted = shortPath.split("/");
        fileName = splitted[1];
        if (splitted[0].contentEquals("premium")) {
            premium = true;
        }
    }

    protected String getFolder() {
        return premium ? "premium/" : "online/";
    }

    @Override
    public String getId() {
        return ("img_Android/data/com.galratec.sandbox/download/down_" + getFolder() + fileName).replace("/", "@");
    }

    @Override
    public String getName() {
        return ("down_" + getFolder() + fileName.replace(".png", "")).replace("/", "@");
    }

    @Override
    public String getUrl() {
        return getFolder() + fileName;
    }

    @Override
    public String getPath() {
        return "Android/data/com.galratec.sandbox/download/down_" + (getFolder() + fileName).replace("/", "@");
    }
}
