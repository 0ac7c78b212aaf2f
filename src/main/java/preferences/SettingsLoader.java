/*
 * Rebuilds picture entries from Preferences, where each entry's saved state is one
 * semicolon-separated string stored under its id. Each loader picks the picture class and image
 * source and, for most of them, sets a numeric type code. It then calls applyStoredFlags, which
 * reads fields 1, 3, 5, 6 and 9 of that record. applyStoredStyle reads fields 0, 2, 4, 7 and 8 of
 * the same record into a PictureProgress. The lookup key comes from getId on the built entry, so
 * the entry must report its id right after construction.
 */
package preferences;

import app.gallery.image.DownloadedImage;
import app.gallery.image.LocalImage;
import app.gallery.image.NumericImage;
import app.gallery.image.NumericStoredImage;
import app.gallery.image.PicturesImage;
import app.gallery.image.UserImage;
import app.picture.PictureEntry;
import app.picture.PictureProgress;
import app.picture.PremiumPicture;
import app.picture.RemotePicture;

import com.badlogic.gdx.Preferences;

public abstract class SettingsLoader {
    public static PictureEntry loadPlain(Preferences preferences, String key) {
        PictureEntry template = new PictureEntry(key);
        applyStoredFlags(preferences, template);
        return template;
    }

    public static PictureEntry loadLongEntry(Preferences preferences, long id) {
        PictureEntry template = new RemotePicture(new NumericImage(id));
        // Each loader sets its own type code: 3 here, 4 for text, 1 for named, 5 for the long
        // descriptor and 2 for string entries. The plain and simple loaders set none.
        template.setType((byte) 3);
        applyStoredFlags(preferences, template);
        return template;
    }

    public static PictureEntry loadTextEntry(Preferences preferences, String value) {
        PictureEntry template = new RemotePicture(new LocalImage(value));
        template.setType((byte) 4);
        applyStoredFlags(preferences, template);
        return template;
    }

    public static PictureEntry loadSimpleEntry(Preferences preferences, String key) {
        RemotePicture template = new RemotePicture(new PicturesImage(key));
        applyStoredFlags(preferences, template);
        return template;
    }

    public static PictureEntry loadNamedEntry(Preferences preferences, String path) {
        PictureEntry template = new RemotePicture(new DownloadedImage(path));
        template.setType((byte) 1);
        applyStoredFlags(preferences, template);
        return template;
    }

    public static PremiumPicture loadLongDescriptor(Preferences preferences, long id) {
        PremiumPicture template = new PremiumPicture(new NumericStoredImage(id));
        template.setType((byte) 5);
        applyStoredFlags(preferences, template);
        return template;
    }

    public static PictureEntry loadStringEntry(Preferences preferences, String key) {
        PictureEntry template = new RemotePicture(new UserImage(key));
        template.setType((byte) 2);
        applyStoredFlags(preferences, template);
        return template;
    }

    public static void applyStoredFlags(Preferences preferences, PictureEntry target) {
        String key = target.getId();
        // When nothing is stored under the id, every flag is left untouched rather than reset.
        String stored = preferences.getString(key, "");
        if (!stored.isEmpty()) {
            // String.split drops trailing empty fields, so "0;true;;" yields two values and the
            // later flags fall back to false or 0. A string made only of separators yields no
            // values at all.
            String[] values = stored.split(";");
            target.setFeatured(values.length > 1 ? Boolean.valueOf(values[1]).booleanValue() : false);
            target.setSelected(values.length > 3 ? Boolean.valueOf(values[3]).booleanValue() : false);
            target.setFavorite(values.length > 5 ? Boolean.valueOf(values[5]).booleanValue() : false);
            // Indexes 6 and 9 must hold whole numbers; any other text makes Long.valueOf throw
            // NumberFormatException to the caller. Example: "0;true;0;false;0;true;1700" sets
            // featured and favorite to true, lastUsed to 1700 and createdAt to 0.
            target.setLastUsed(values.length > 6 ? Long.valueOf(values[6]).longValue() : 0L);
            target.setCreatedAt(values.length > 9 ? Long.valueOf(values[9]).longValue() : 0L);
        }
    }

    public static void applyStoredStyle(Preferences preferences, PictureEntry target) {
        // A fresh PictureProgress is attached even when nothing is stored under the id.
        PictureProgress progress = new PictureProgress();
        String key = target.getId();
        String stored = preferences.getString(key, "");
        if (!stored.isEmpty()) {
            String[] values = stored.split(";");
            // Stage falls back to 3 only when the split gives no fields, as for a stored string of
            // just semicolons. Index 4 is parsed as a float and index 7 is taken as raw text.
            progress.setStage(values.length > 0 ? Integer.valueOf(values[0]).intValue() : 3);
            progress.setComplete(values.length > 2 ? Boolean.valueOf(values[2]).booleanValue() : false);
            progress.setFraction(values.length > 4 ? Float.valueOf(values[4]).floatValue() : 0.0f);
            progress.setMessage(values.length > 7 ? values[7] : "");
            progress.setFailed(values.length > 8 ? Boolean.valueOf(values[8]).booleanValue() : false);
        }
        target.setProgress(progress);
    }
}
