/*
 * Builds lists of PictureEntry objects from bundled assets, local folders and a downloaded
 * comma-separated index, using the Preferences store both to load entries and to hold two
 * sequence-number markers. Index lines give a path, a last-used value and an optional sequence
 * number; paths beginning with pictures load through createPictureEntry, others through
 * createEntryFromPath. loadImages and readNewImages compare sequence numbers with the markers to
 * pick the entries marked owned, then advance the markers and flush. replaceDownloadFile swaps in
 * a new index through a backup file and shares the instance lock with loadImages.
 */
package com.galratec.sandbox.Utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.attrs.AppServices;
import app.attrs.DescriptorTag;
import app.image.DailyImageRepository;
import app.picture.PictureEntry;
import preferences.SettingsLoader;

public class PictureStore {
    /**
     * Shared by all instances; loadImages resets it, so its counts cover only calls since the last
     * loadImages.
     */
    public static StatsCounter stats = new StatsCounter();
    protected Preferences preferences;
    /**
     * Older marker: the newest marker's value before the latest batch of new entries was found.
     */
    protected String lastImageNumberPref = "lastImageNumber";
    /**
     * Newest marker: the highest sequence number read from the index.
     */
    protected String lastImageNumberKeyPref = "lastImageNumberKey";
    private final String picturesFolder = "pictures";

    public PictureStore(Preferences pref) {
        this.preferences = pref;
    }

    public static String toImageKey(String imageName) {
        return "img_" + imageName.replace("/", "@");
    }

    /**
     * Decodes the key, keeps the text after the last backslash (the whole path if none), then
     * strips the final extension; img_cat.png gives cat.
     */
    public static String imageBaseName(String imgKey) {
        String imagePath = decodeImageKey(imgKey);
        String name = imagePath.substring(imagePath.lastIndexOf("\\") + 1);
        return name.replaceFirst("[.][^.]+$", "");
    }

    /**
     * Reverses toImageKey: @ goes back to slash and substring(4) drops the four-character img_
     * prefix; keys shorter than four characters throw.
     */
    public static String decodeImageKey(String imgKey) {
        return imgKey.replace("@", "/").substring(4);
    }
    public ArrayList getPreferenceImages() {
        DailyImageRepository images = new DailyImageRepository(this.preferences);
        return images.listImages();
    }

    public ArrayList getDrawingImages() {
        ArrayList list = new ArrayList<>();
        for (FileHandle file : ImageFileStore.findFile("Android/data/com.galratec.sandbox/")
                .list(file -> file.getName().startsWith("drawing_") && file.getName().endsWith(".png"))) {
            PictureEntry statsImage = SettingsLoader.loadTextEntry(preferences, file.nameWithoutExtension());
            list.add(statsImage);
        }
        return list;
    }

    public FileHandle getDownloadImagesFile() {
        return Gdx.files.local("Android/data/com.galratec.sandbox/download/images2.txt");
    }


    /**
     * Each line with at least two fields gets the folder prefix before loading, so cat.png,5 loads
     * pictures/cat.png with last-used 5. Any exception, including a bad number, ends the read and
     * returns what was built so far.
     */
    public ArrayList readPicturesList() {
        FileHandle imageList = Gdx.files.internal(picturesFolder+"/images.txt");
        ArrayList list = new ArrayList<PictureEntry>();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(imageList.read()));
            String line = null;

            while ((line = reader.readLine()) != null) {
                String[] components = line.split(",");
                if (components.length >= 2) {
                    components[0]=picturesFolder+"/"+components[0];
                    list.add(createPictureEntry(components));
                }
            }
        } catch (Exception e) {
            AppServices.Logger2.logException(e);
            Gdx.app.error(DescriptorTag.descriptor, e.getMessage(), e);
        }finally {
            try{
            if (reader != null) {
                reader.close();
            }
            }catch (Throwable e){
                AppServices.Logger2.logException(e);
            }
        }

        return list;
    }

    /**
     * Returns entries numbered above the newest marker, marked owned; a line that fails to parse
     * is logged and skipped without stopping the loop.
     */
    public ArrayList readNewImages() {
        FileHandle imageList = getDownloadImagesFile();
        // -1 when unset, so every numbered line counts as new on the first call.
        int last = preferences.getInteger(lastImageNumberKeyPref, -1);
        int result = 0;
        ArrayList<PictureEntry> newImages = new ArrayList<PictureEntry>();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(imageList.read()));
            String line = null;

            while ((line = reader.readLine()) != null) {
                try {
                    String[] components = line.split(",");
                    if (components.length >= 3) {
                        int number = Integer.parseInt(components[2]);
                        if (number > last) {
                            PictureEntry entry;
                            if(components[0].startsWith("pictures")){
                                entry = createPictureEntry(components);
                            }
                            else {
                                entry = createEntryFromPath(components);
                            }
                            entry.setOwned(true);
                            newImages.add(entry);
                            stats.recordP(entry);
                        }
                        result = Math.max(result, number);
                    }
                } catch (Exception e) {
                    AppServices.Logger2.logException(new Exception(String.format("Exception: %s on line %s", e.getMessage(), line)));
                }
            }
        } catch (Exception e) {
            AppServices.Logger2.logException(e);
            e.printStackTrace();
        }finally {
            try{
                if (reader != null) {
                    reader.close();
                }
            }catch (Throwable e){
                AppServices.Logger2.logException(e);
            }
        }

        // Markers move only when something new was found. With newest marker 10 and lines numbered
        // 9, 11, 12, entries 11 and 12 are returned and the markers become 10 and 12.
        if (newImages.size() > 0) {
            preferences.putInteger(lastImageNumberPref, last);
            preferences.putInteger(lastImageNumberKeyPref, result);

            preferences.flush();
        }
        return newImages;
    }

    /**
     * A non-numeric second field throws NumberFormatException to the caller.
     */
    protected PictureEntry createPictureEntry(String[] components){

        PictureEntry entry = SettingsLoader.loadSimpleEntry(preferences,components[0]);

        entry.setLastUsed(Integer.valueOf(components[1]));
        return entry;
    }


    /**
     * Splits numbered lines into entries between the markers (downloaded), above the newest marker
     * (shadow), and the rest, which stay in the ordered map. A missing index returns an empty list
     * with markers untouched.
     */
    public synchronized ArrayList loadImages() {
        stats.reset();

        // Insertion-ordered by id; the first line wins for a duplicate id and later ones are only
        // logged.
        AbstractMap map = new LinkedHashMap<>();

        int lastImageInPreferences = preferences.getInteger(lastImageNumberPref, -1);
        int lastImage = preferences.getInteger(lastImageNumberKeyPref, -1);
        int currentImage = 0;

        FileHandle imageList = getDownloadImagesFile();

        ArrayList<PictureEntry> downloaded = new ArrayList<PictureEntry>();
        ArrayList<PictureEntry> shadow = new ArrayList<PictureEntry>();
        if (!imageList.exists()) return new ArrayList();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(imageList.read()));
            String line = null;

            while ((line = reader.readLine()) != null) {
                try{
                    String[] components = line.split(",");
                    if (components.length >= 2) {
                        PictureEntry entry;
                        if(components[0].startsWith("pictures")){
                            entry = createPictureEntry(components);
                        }
                        else {
                            entry = createEntryFromPath(components);
                        }
                        boolean store = true;
                        if (components.length >= 3) {
                            // With markers 10 and 12, number 11 goes to downloaded, 13 to shadow,
                            // and 10 or below stays stored; a marker of -1 disables its branch.
                            int number = Integer.parseInt(components[2]);

                            // numbers between the two stored markers were already downloaded,
                            // numbers above the newest marker are new
                            if (lastImageInPreferences >= 0 && number > lastImageInPreferences && number <= lastImage) {
                                downloaded.add(entry);
                                store = false;
                            } else if (lastImage >= 0 && number > lastImage) {
                                shadow.add(entry);
                                store = false;
                            }

                            currentImage = Math.max(currentImage, number);
                        }
                        if (store) {
                            if (!map.containsKey(entry.getId())) {
                                map.put(entry.getId(), entry);
                            }else {
                                AppServices.Logger2.logException(new Exception("Data already exists for line " + line + " and id " + entry.getId()));
                            }
                        }
                        // Counts every line that parsed, including duplicates and held-back
                        // entries.
                        stats.recordQ(entry);
                    }
                }
                catch(Exception ex){
                    AppServices.Logger2.logException(new Exception(String.format("Exception: %s on line %s", ex.getMessage(), line)));
                }
            }
        } catch (Exception e) {
            AppServices.Logger2.logException(e);
           Gdx.app.error(DescriptorTag.descriptor, e.getMessage(), e);
        }finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            }catch (Throwable e){
                AppServices.Logger2.logException(e);
            }
        }
        // Owned entries go in first so they lead the returned list; putAll then appends the stored
        // entries.
        LinkedHashMap<String, PictureEntry> result = new LinkedHashMap<>();

        // When newer entries exist, the between-markers batch joins the stored entries unowned,
        // the newer batch becomes owned, and the old newest marker becomes the older one.
        if (shadow.size() > 0) {
            for (PictureEntry entry : downloaded) map.put(entry.getId(), entry);
            for (PictureEntry entry : shadow) {
                entry.setOwned(true);
                result.put(entry.getId(), entry);
                stats.recordP(entry);
            }
            preferences.putInteger(lastImageNumberPref, lastImage);
            preferences.putInteger(lastImageNumberKeyPref, currentImage);
        } else {
            for (PictureEntry entry : downloaded) {
                entry.setOwned(true);
                result.put(entry.getId(), entry);
                stats.recordP(entry);
            }

            // If either marker is missing, both are set to the highest number read, so nothing is
            // owned until a higher number appears; otherwise only the newest marker is rewritten.
            if (lastImageInPreferences == -1 || lastImage == -1) {
                preferences.putInteger(lastImageNumberPref, currentImage);
                preferences.putInteger(lastImageNumberKeyPref, currentImage);
            } else {
                preferences.putInteger(lastImageNumberKeyPref, currentImage);
            }
        }
        preferences.flush();
        result.putAll(map);

        AppServices.PictureRepository.logValue("log_current_last_image_number", currentImage);
        AppServices.PictureRepository.logValue("log_last_image_number", lastImage);
        AppServices.PictureRepository.logValue("log_normal_and_online_count", result.size());

        return new ArrayList(result.values());
    }

    /**
     * A first path segment of premium hides the entry; premium/a.png,3 gives a hidden entry with
     * last-used 3.
     */
    protected PictureEntry createEntryFromPath(String[] components){
        String[] keys = components[0].split("/");
        PictureEntry entry =SettingsLoader.loadNamedEntry(preferences,components[0]);
        if(keys[0].contentEquals("premium")){
            entry.setHidden(true);
        }
        if(components.length>=2){
            entry.setLastUsed(Integer.valueOf(components[1]));
        }

        return entry;
    }
    public ArrayList getStartImages() {
        FileHandle folder = Gdx.files.internal("start");
        FileHandle[] files = folder.list(".png");
        ArrayList result = new ArrayList<PictureEntry>();
        for (FileHandle file : files) {
            String key = toImageKey(file.path());
            PictureEntry entry = SettingsLoader.loadPlain(preferences, key);
            entry.setName(file.nameWithoutExtension());
            entry.setDescription(file.path());
            entry.setType((byte) 0);
            result.add(entry);
        }
        return result;
    }

    public FileHandle getTmpImagesFile() {
        return Gdx.files.local("Android/data/com.galratec.sandbox/download/tmpImages.txt");
    }

    public ArrayList getUserImages() {
        FileHandle folder = Gdx.files.local("Android/data/com.galratec.sandbox/user");
        FileHandle[] files = folder.list(".jpg");
        ArrayList list = new ArrayList<PictureEntry>();
        for (FileHandle file : files) {
            PictureEntry entry = SettingsLoader.loadStringEntry(preferences, file.nameWithoutExtension());
            list.add(entry);
        }
        return list;
    }

    /**
     * Clears any stale backup, renames the current index to the backup, then moves the new file
     * in. If a step throws, an existing backup is moved back to restore the old index; after
     * success the backup stays until the next call.
     */
    public synchronized void replaceDownloadFile(FileHandle downloadedFile) {
        try {
            FileHandle tmp = getTmpImagesFile();
            if (tmp.exists()) tmp.delete();
            if (getDownloadImagesFile().exists()) {
                File existing = getDownloadImagesFile().file();
                File target = tmp.file();
                boolean renamed = existing.renameTo(target);
                // Aborting here keeps the current index from being overwritten by the move.
                if (!renamed) throw new Exception("Cannot rename file");
            }
            downloadedFile.moveTo(getDownloadImagesFile());
        } catch (Exception e) {
            AppServices.Logger2.logException(e);
            if (getTmpImagesFile().exists()) {
                getTmpImagesFile().moveTo(getDownloadImagesFile());
            }
        }
    }

}
