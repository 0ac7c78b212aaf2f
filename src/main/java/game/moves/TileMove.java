/*
 * Snapshot of a tile with a state and an index to restore later. The one-argument constructor
 * captures the tile's current values.
 */
package game.moves;

import com.galratec.sandbox.actors.Tile;

public class TileMove{
    public Tile tile;
    public Tile.STATE state;
    public int index;

    public TileMove(Tile tile, Tile.STATE state, int index){
        this.tile = tile;
        this.state = state;
        this.index = index;
    }

    public TileMove(Tile tile){
        this(tile, tile.getState(), tile.getIndex());
    }
}
