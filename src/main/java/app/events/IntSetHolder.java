/*
 * Owns a private IntSet, filled by copying a given set or adding one id; getIds exposes it
 * directly.
 */
package app.events;

import com.badlogic.gdx.utils.IntSet;

public class IntSetHolder {
    private final IntSet ids = new IntSet();
    public IntSetHolder(IntSet ids) {
        this.ids.addAll(ids);
    }

    public IntSet getIds() {
        return ids;
    }

    public IntSetHolder(int id) {;
        this.ids.add(id);
    }

}
