/*
 * A Callable given a tile before each call, so one instance visits many tiles.
 */
package com.galratec.sandbox.tools;

import com.galratec.sandbox.actors.Tile;

import java.util.concurrent.Callable;

public abstract class TileCallable implements Callable {
    protected Tile tile;

    public void setTile(Tile tile) {
        this.tile = tile;
    }
}
