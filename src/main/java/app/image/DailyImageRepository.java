/*
 * Maps daily images between a day number, a file name of the form daily_<n>.png and a preferences
 * key, and loads each image's entry from the injected preferences. listImages scans the local
 * download folder, turns each daily file name into its day number with parseDay and looks that day
 * up with getImage.
 */
package app.image;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.picture.PictureEntry;
import preferences.SettingsLoader;

public class DailyImageRepository  {

    protected Preferences preferences;
    public DailyImageRepository(Preferences preferences){
        this.preferences = preferences;
    }

    /**
     * Uses find, not a full match, so "daily_12.png" gives 12; a name with no match gives 0, and
     * digits beyond int range throw.
     */
    public static long parseDay(String fileName){
        final Pattern p = Pattern.compile("daily_(\\d+)\\.png");
        final Matcher m = p.matcher(fileName);
        if (m.find()) {
            return Integer.valueOf(m.group(1));
        }
        return 0;
    }

    public static String toImageKey(long image) {
        // For example image 7 gives "img_" plus its file path, with every "/" turned into "@".
        return ("img_" + dailyFilePath(image)).replace("/", "@");
    }
    public static String dailyFileName(long image){
        return "daily_"+image;
    }

    public static String dailyFilePath(long image){
        return "Android/data/com.galratec.sandbox/download/" + dailyFileName(image) +".png";
    }

    public PictureEntry getImageFromFile(FileHandle fileHandle){
        final long day = parseDay(fileHandle.name());
        return getImage(day);
    }

    public PictureEntry getImage(long image) {

        return SettingsLoader.loadLongEntry(preferences, image);
    }

    public ArrayList listImages() {

        final FileHandle storage = Gdx.files.local("Android/data/com.galratec.sandbox/download");

        final ArrayList images = new ArrayList<>();

        for (final FileHandle fileHandle : storage.list(".png")) {
            if (fileHandle.name().startsWith("daily_")) {
                images.add(getImageFromFile(fileHandle));
            }
        }
        return images;
    }

    public Preferences getPreferences() {
        return preferences;
    }
}
