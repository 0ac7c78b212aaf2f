/*
 * Chooses, stores and reloads the day's set of special images, and loads special image files from
 * local storage. getTodaySpecialImages is the main path: it returns the cached list if there is
 * one, else reloads the list saved for the current day, else picks random images not in the wallet
 * and saves them; either way it then drops excluded entries. Saved lists live in preferences as a
 * "|"-joined TileState string plus a day stamp. scanSpecialImages fills usedIndices, which
 * isExcluded later checks.
 */
package app.image;

import app.attrs.AppServices;
import app.attrs.AppState;
import app.picture.PictureEntry;
import app.picture.PremiumPicture;
import tile.TileState;
import preferences.SettingsLoader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class SpecialImageRepository {

    /**
     * Null until getTodaySpecialImages fills it; afterwards that method returns this same list,
     * pruned, on every call.
     */
    ArrayList cachedImages;

    protected Preferences preferences;

    HashSet usedIndices = new HashSet<>();

    public SpecialImageRepository(Preferences preferences){
        this.preferences = preferences;
    }

    public static String toImageName(String index) {
        return "img_"+index;
    }

    public static String specialImageName(long image) {
        return toImageName(specialKey(image));
    }

    public static String specialKey(long image){
        return "special_"+image;
    }

    public static String  specialFilePathForKey(String key){
        return "Android/data/com.galratec.sandbox/special/" + key + ".png";
    }

    public static String specialFilePath(long image){
        return specialFilePathForKey(specialKey(image));
    }

    // Skips the "img_" prefix of an image name.
    public static int parseImageIndex(String filename) {
        // For example "img_special_12" becomes "special_12" and then 12, the inverse of
        // specialImageName(12); short names or non-digit tails throw.
        return  parseSpecialIndex(filename.substring(4));
    }

    // Skips the "special_" prefix and parses the remaining number.
    public static int parseSpecialIndex(String specialName) {
        return Integer.parseInt(specialName.substring(8));
    }

    public PictureEntry loadSpecialImage(FileHandle fileHandle){
        final int specialIndex = parseSpecialIndex(fileHandle.nameWithoutExtension());
        final PictureEntry image = SettingsLoader.loadLongDescriptor(preferences,specialIndex);
        // The descriptor's own name must also carry the "special_" prefix, or this parse throws.
        final int imageIndex = parseSpecialIndex(image.getName());
        usedIndices.add(imageIndex);

        return image;
    }

    public PremiumPicture getSpecialImage(long image) {

        return SettingsLoader.loadLongDescriptor(preferences, image);
    }

    protected boolean isExcluded(PremiumPicture image){
        // The id must have the "img_special_<n>" shape; an image is excluded if it was loaded by a
        // scan, is already complete, or its index is in the wallet.
        int imageIndex  = parseImageIndex(image.getId());
        return  usedIndices.contains(imageIndex)
                ||image.isComplete()
                || AppServices.Storage.getCloudStore().getWallet().contains(imageIndex);
    }

    public long currentDay(){
        // Whole UTC days since the epoch at 86,400,000 ms per day, so 172,800,000 ms gives day 2.
        return TimeUtils.millis()/(1000*60*60*24);
    }

    public ArrayList scanSpecialImages() {
        usedIndices.clear();
        final FileHandle storage = Gdx.files.local("Android/data/com.galratec.sandbox/special");
        final ArrayList images = new ArrayList<>();

        for (final FileHandle fileHandle : storage.list(".png")) {
            try {
                final int index = parseSpecialIndex(fileHandle.nameWithoutExtension());
                // Only files whose index is in the wallet are loaded; a file that fails to parse
                // or load is logged and skipped instead of ending the scan.
                if (AppServices.Storage.getCloudStore().getWallet().contains(index)) {

                    Gdx.app.debug("#SPECIAL", "Add special image: " + index);

                    images.add(loadSpecialImage(fileHandle));
                }
            } catch (Exception e) {
                AppServices.Logger2.logException(e);
            }
        }
        return images;
    }

    public ArrayList getTodaySpecialImages() {

        final ArrayList images = new ArrayList<>();
        final int totalImages = AppServices.Config.getTotalImages();
        // With no configured images the result is empty and the cache is left untouched.
        if (totalImages > 0) {

            if (cachedImages != null){
                removeExcludedImages();
                return cachedImages;
            }

            AppServices.PictureRepository.beginUpdate();
            final ArrayList usedImages = loadSavedSpecialImages();
            if (usedImages != null) {
                images.addAll(usedImages);
            } else {
                final int size = AppServices.Config.getDailyImageCount();
                final int defaultLayers = AppServices.Config.getDefaultLayers();
                final int[] layerSettings = parseIntList();
                final int maxFrequency = AppServices.Config.getMaxFrequency();

                final HashSet excludeIndices = AppServices.Storage.getCloudStore().getWallet().copy();
                final ArrayList availableImages = new ArrayList<>();

                for (int i = 1; i <= totalImages; i++) {
                    if (!excludeIndices.contains(i)) {
                        availableImages.add(i);
                    }
                }

                final int[] savedIndices = getSavedIndices();
                final int minFrequency = AppServices.Config.getMinFrequency();

                for (int i = 0; i < size && !availableImages.isEmpty(); i++) {
                    // MathUtils.random(n) includes n, so this picks a valid position 0..size-1;
                    // the loop stops early once every candidate is used.
                    final int imageIndex = MathUtils.random(availableImages.size() - 1);
                    final PremiumPicture image = getSpecialImage(((Integer) availableImages.get(imageIndex)).intValue());
                    // Reward grows with slot position: with minFrequency 10 and maxFrequency 5,
                    // slots 0, 1 and 2 get 10, 15 and 20.
                    image.setReward(i * maxFrequency + minFrequency);
                    // Progress saved on an earlier day is carried over by slot position, but only
                    // when it is below defaultLayers.
                    if (savedIndices.length > i) {
                        final int current = savedIndices[i];
                        if (current < defaultLayers) {
                            image.setCurrent(current);
                        }
                    }

                    image.withTarget(layerSettings.length > i ? layerSettings[i] : defaultLayers);

                    images.add(image);
                    // imageIndex is an int, so this removes by position, keeping later picks
                    // unique.
                    availableImages.remove(imageIndex);
                    if (i == 0 && AppState.proVersion) {
                        image.withUnlocked(true);
                    }
                }
                // Must be set before persistCurrentImages, which saves nothing while the cache is
                // null.
                cachedImages = images;
                persistCurrentImages();
            }
            AppServices.PictureRepository.endUpdate();
            cachedImages = images;
            // Pruning comes after saving, so on the generate path the saved list still holds
            // excluded images.
            removeExcludedImages();
        }
        return images;
    }

    /**
     * Splits the layer settings on ":"; values of zero or less become defaultLayers, so "3:0:5"
     * with default 4 gives [3, 4, 5]. Any unparsable token is logged and yields an empty array,
     * leaving every slot at defaultLayers.
     */
    public int[] parseIntList(){
        int[] numbers = new int[0];
        String layerString = AppServices.Config.getLayerSettings();
        try {
            String[] numberStrings = layerString.split(":");
            int[] parsed = new int[numberStrings.length];
            for (int i = 0; i < numberStrings.length; i++) {
                int value =  Integer.parseInt(numberStrings[i]);
                if (value <= 0){
                    value = AppServices.Config.getDefaultLayers();
                }
                parsed[i] = value;
            }
            return parsed;
        }catch (Exception e){
            AppServices.Logger2.logException(e);
        }
        return numbers;
    }

    protected ArrayList loadSavedSpecialImages() {

        // A missing or older day stamp returns null so the caller generates a new set; a same-day
        // empty save gives an empty list instead.
        if (preferences.getLong("special_day")==currentDay()){
            final ArrayList result = new ArrayList<PremiumPicture>();
            for (final TileState image : readSavedRecords()){
                final PremiumPicture pictureDescriptor =  getSpecialImage(image.index);

                // TileState fields are reused: offsetX holds progress, offsetY the reward, flipped
                // the unlock flag and layer the target.
                pictureDescriptor.setCurrent(image.offsetX);
                pictureDescriptor.setReward(image.offsetY);
                pictureDescriptor.withUnlocked(image.flipped);
                int layer = image.layer;
                if (layer <=0){
                    layer = AppServices.Config.getDefaultLayers();
                }
                pictureDescriptor.withTarget(layer);
                result.add(pictureDescriptor);
            }
            return result;
        }
        return null;
    }

    protected int[] getSavedIndices(){

        final ArrayList<TileState> records = readSavedRecords();
        // Returns each saved record's offsetX, the stored progress, in saved order without
        // checking the day stamp.
        int[] result = new int[records.size()];
        for (int i=0;i< records.size();i++){
            result[i] = records.get(i).offsetX;
        }
        return result;
    }

    // Saved records are stored as one "|"-separated string.
    protected ArrayList<TileState> readSavedRecords(){
        final ArrayList<TileState> records = new ArrayList<>();

        final String[] imageNames = (preferences.getString("special_images", "")
                .split("\\|"));

        for (final String token: imageNames){
            final TileState tileState = TileState.parse(token);
            if (tileState != null){
                records.add(tileState);
            }
        }
        return records;
    }

    protected void removeExcludedImages(){

        final Iterator<PremiumPicture> imageIterator = cachedImages.iterator();
        while (imageIterator.hasNext()) {
            final PremiumPicture image = imageIterator.next();
            if (isExcluded(image)) {
                imageIterator.remove();
            }else{

                Gdx.app.log("#SPECIAL", String.format("Today special is %s with wached %d", image.getId(), image.getCurrent()));
            }
        }
    }

    public void persistCurrentImages(){
        if (cachedImages!= null) {
            saveImages(cachedImages);
        }
    }

    protected void saveImages(ArrayList images) {
        final StringBuilder stringBuilder = new StringBuilder();
        for (final Object image : images) {
            // Each entry is followed by "|", so the string ends with a separator; split drops the
            // trailing empty token when reading.
            stringBuilder.append(String.format("%s|",TileState.format((PremiumPicture) image)));
        }
        preferences.putString("special_images", stringBuilder.toString());
        // The day stamp lets loadSavedSpecialImages accept this list until the day changes.
        preferences.putLong("special_day", currentDay());
        preferences.flush();
    }

}
