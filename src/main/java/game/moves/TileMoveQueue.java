/*
 * Records tile snapshots in order and undoes them by restoring each tile's saved state and index.
 */
package game.moves;

import com.badlogic.gdx.utils.Array;

public class TileMoveQueue implements UndoAction{

    Array<TileMove> moves = new Array<TileMove>();

    @Override
    public void undo() {

        // Snapshots are replayed newest first. If one tile was recorded twice, its earliest
        // snapshot is applied last and wins, so the tile returns to its state before the first
        // recorded move.
        for(int i=moves.size-1;i>=0;i--){
            TileMove move = moves.get(i);
            move.tile.setState(move.state, false);
            move.tile.setIndex(move.index);
        }
    }

    public void add(TileMove move) {
        moves.add(move);
    }

    public int size() {
        return moves.size;
    }
}
