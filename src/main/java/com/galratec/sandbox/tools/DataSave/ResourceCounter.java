/*
 * Tracks one resource as Tally entries keyed by label, plus a running total clamped at zero. Local
 * changes all go into one base entry, created at construction with a generated id and the starting
 * amount. Entries from elsewhere are merged in by label, after which the total is rebuilt from
 * every entry.
 */
package com.galratec.sandbox.tools.DataSave;

import app.attrs.AppServices;
import com.galratec.sandbox.Utils.Tally;

import java.util.HashMap;
import java.util.Map;

class ResourceCounter {
    protected String key;
    protected int total;
    protected HashMap<String, Tally> entries;
    protected int startCoins = 0;
    protected Tally baseEntry;

    public ResourceCounter(String resourceKey) {
        total = 0;
        entries = new HashMap<>();

        key = resourceKey;
        ensureBaseEntry();
    }

    public ResourceCounter(String resourceKey, int baseAmount) {
        total = 0;
        entries = new HashMap<>();

        key = resourceKey;

        startCoins = baseAmount;
        ensureBaseEntry();
    }

    /**
     * Only the total is clamped. Example: with total 2, adjust(-5) leaves the total at 0, while
     * the base entry still receives the full -5, which a later recalculateTotal counts.
     */
    public void adjust(int amount) {
        this.baseEntry.add(amount);
        total += amount;
        total = Math.max(0, total);
    }

    /**
     * Sums the balances of all entries, the base entry included, then clamps the sum at zero.
     */
    protected void recalculateTotal() {
        total = 0;
        for (Tally entry : entries.values()) {
            total += entry.getBalance();
        }
        total = Math.max(0, total);

    }

    public String newEntryId() {
        return AppServices.IdGenerator.getId();
    }

    public String getKey() {
        return key;
    }

    public int getTotal() {
        return total;
    }

    public HashMap<String, Tally> getEntries() {
        return entries;
    }

    public boolean merge(Tally entry) {
        boolean changed = true;
        // Reports no change only when an entry with the same label already has equal positive and
        // negative counts; mergeMaximums runs in either case.
        if (entries.containsKey(entry.getLabel())) {
            Tally oldEntry = entries.get(entry.getLabel());
            if ((oldEntry.getPositiveCount() == entry.getPositiveCount() && oldEntry.getNegativeCount() == entry.getNegativeCount())) {
                changed = false;
            }
            oldEntry.mergeMaximums(entry);
        } else {
            // A new label stores the passed Tally object itself in the map.
            entries.put(entry.getLabel(), entry);
        }
        recalculateTotal();
        return changed;
    }

    public boolean mergeEntries(HashMap<String, Tally> entries) {
        boolean ret = false;
        for (Map.Entry<String, Tally> entry : entries.entrySet()) {
            // merge is called before ret is checked, so every entry is merged even after a change
            // has been found.
            if (merge(entry.getValue()) || ret) {
                ret = true;
            }
        }
        return ret;
    }

    protected void ensureBaseEntry() {
        if (baseEntry == null) {
            baseEntry = new Tally(newEntryId(), startCoins, 0);
            entries.put(baseEntry.getLabel(), baseEntry);
        }
    }
}
