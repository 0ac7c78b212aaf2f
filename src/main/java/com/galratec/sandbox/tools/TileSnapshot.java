/*
 * Copies a tile's position, numeric state and detail into plain ints and moves them through a
 * binary stream as four ints; read must keep write's order.
 */
package com.galratec.sandbox.tools;

import com.galratec.sandbox.actors.Tile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TileSnapshot {
    int x;
    int y;
    public int state;
    int detail;

    public TileSnapshot() {
    }

    public TileSnapshot(Tile tile) {
        x = tile.getRow();
        y = tile.getColumn();
        state = tile.getState().getValue();

        // ERROR tiles keep their error index as detail; all other states keep the tile index.
        if (tile.getState() == Tile.STATE.ERROR) {
            detail = tile.getErrorIndex();
        } else {
            detail = tile.getIndex();
        }
    }

    public int getDetail() {
        return detail;
    }


    public int getState() {
        return state;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Reads 16 bytes; a short stream ends in an EOFException from readInt.
     */
    public static TileSnapshot read(DataInputStream in) throws IOException {
        final TileSnapshot snapshot = new TileSnapshot();
        snapshot.x = in.readInt();
        snapshot.y = in.readInt();
        snapshot.state = in.readInt();
        snapshot.detail = in.readInt();
        return snapshot;
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeInt(x);
        out.writeInt(y);
        out.writeInt(state);
        out.writeInt(detail);
    }
}
