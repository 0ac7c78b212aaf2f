/*
 * Holds a tile's numeric fields and converts them to and from a colon-separated string. format
 * writes a PremiumPicture's special index, current, reward, unlocked flag and target in that
 * order. parse reads the same five positions back as index, offsetX, offsetY, flipped and layer.
 */
package tile;

import app.image.SpecialImageRepository;
import app.picture.PremiumPicture;

public class TileState {

    public int index;
    public int offsetX;
    public int offsetY;
    public int layer;
    public boolean flipped = false;

    public static String format(PremiumPicture image) {
        return String.format("%d:%d:%d:%b:%d", SpecialImageRepository.parseSpecialIndex(image.getName()), image.getCurrent(), image.getReward(), image.isUnlocked(), image.getTarget());
    }

    public static TileState parse(String value) {
        TileState state = new TileState();
        String[] parts = value.split(":");
        // Fewer than two fields gives null. Missing later fields keep 0 or false, and non-numeric
        // number fields throw NumberFormatException.
        if (parts.length < 2) {
            return null;
        }
        state.index = Integer.parseInt(parts[0]);
        state.offsetX = Integer.parseInt(parts[1]);
        if (parts.length >= 3) {
            state.offsetY = Integer.parseInt(parts[2]);
        }
        if (parts.length >= 4) {
            state.flipped = Boolean.parseBoolean(parts[3]);
        }
        if (parts.length >= 5) {
            state.layer = Integer.parseInt(parts[4]);
        }
        return state;
    }
}
