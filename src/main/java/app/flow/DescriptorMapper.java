/*
 * Turns a locked MapItem's countdown into whole minutes left and puts them into a Dialog2 with the
 * MAP_ITEM_LOCKED text.
 */
package app.flow;

import com.galratec.sandbox.actors.Dialog2;
import com.galratec.sandbox.tools.Translations;

import app.maps.Countdown;
import app.maps.MapItem;
import app.sdk.DismissableView;

/**
 * Builds the dialog shown for a map item that is still locked: it tells how many minutes are left
 * until the item opens.
 */
public class DescriptorMapper {

    public DismissableView map(MapItem item) {
        Countdown availability = item.getAvailability();
        // Rounds up, as the node's timer does, so 61 s left reads 2 minutes.
        long minutes = availability == null ? 0 : (long) Math.ceil(Math.max(0, availability.getRemainingMillis()) / 60000f);
        // A missing countdown and a negative remaining time both give 0 minutes.
        return new Dialog2(Translations.format("MAP_ITEM_LOCKED", minutes));
    }
}
