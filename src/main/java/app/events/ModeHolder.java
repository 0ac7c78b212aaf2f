/*
 * Immutable event payload carrying a single TileMap.MODE value, read back via getMode().
 */
package app.events;

import com.galratec.sandbox.actors.TileMap;

public class ModeHolder {
    private final TileMap.MODE mode;

    public ModeHolder(TileMap.MODE mode) {
        this.mode = mode;
    }

    public TileMap.MODE getMode() {
        return mode;
    }

}
