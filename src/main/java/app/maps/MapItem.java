/*
 * Picture entry for a map image that carries a second name, an optional availability countdown, a
 * numeric state and a count. Its setters return the item so calls can be chained.
 */
package app.maps;

import app.attrs.AppState;
import app.picture.PictureEntry;

import app.map.MapUrls;

public class MapItem extends PictureEntry {

    String name2;
    /**
     * Null until set; hasAvailability checks for it before isAvailable calls isExpired.
     */
    Countdown availability = null;
    /**
     * Any nonzero state counts as active.
     */
    int state = 0;
    int count;

    public MapItem(String id) {
        super(id);
    }

    public boolean isActive() {
        return this.state != 0;
    }

    public Countdown getAvailability() {
        return availability;
    }

    public int getCount() {
        return count;
    }

    public String getName2() {
        return name2;
    }

    public int getState() {
        return state;
    }

    public boolean isAvailable() {
        // Restricted mode makes every item available. Otherwise the item needs a countdown that
        // has already run out, so an item without one is unavailable.
        if (AppState.isRestricted()) return true;
        else return hasAvailability() && this.availability.isExpired();
    }

    protected boolean hasAvailability() {
        return this.availability != null;
    }

    public MapItem setAvailability(Countdown availability) {
        this.availability = availability;
        return this;
    }

    public MapItem setCount(int count) {
        this.count = count;
        return this;
    }

    public MapItem setName2(String name2) {
        this.name2 = name2;
        return this;
    }

    public MapItem setState(int state) {
        this.state = state;
        return this;
    }

    @Override
    public String getFullUrl() {
        // MapUrls.getBaseUrl() is prefixed to the relative URL.
        return MapUrls.getBaseUrl() + getUrl();
    }
}
