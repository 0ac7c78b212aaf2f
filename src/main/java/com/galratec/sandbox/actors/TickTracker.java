/*
 * Tracks day ticks, counted in epoch days from the game's action queue, against per-tick values in
 * the cloud store. The constructor seeds the store the first time it reports no recorded time.
 * entryAt and entryNow read a tick's stored value into a TickEntry, falling back to computed gaps
 * where none is stored. TickEntry.record writes an unrecorded value back, flushes, and notifies
 * the ID generator and the picture repository.
 */
package com.galratec.sandbox.actors;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.sdk.SaveData;

public class TickTracker {

    public TickTracker() {
        // A stored time of -1 means nothing was recorded yet. Example: a current tick of 100 with
        // max(daily bonus id, first id) of 95 gives 5, which is stored as the time, then ticks 5
        // to 99 get values 0 to 94.
        if (-1 == recordedTicks()) {
            long current = currentTick();
            long firstId = AppServices.IdGenerator.getFirstId();
            long lastTickLength = current - Math.max(AppState.getDailyBonusId(), firstId);
            fillTicks(lastTickLength);
            long val = 0L;
            for (long i = lastTickLength; i < current; i++, val++) {
                AppServices.Storage.getCloudStore().setRange(i, val);
            }
            // One flush after the loop writes all the ranges together.
            AppServices.Storage.getCloudStore().flush();
        }
    }

    /**
     * Returns the number of ticks that have not yet been recorded
     */
    private long pendingTicks() {
        return (currentTick() - recordedTicks());
    }

    public static long pendingTicksFor(SaveData data) {
        // Days since the save's time.
        return (currentTick() - data.getTime());
    }


    private static long currentTick() {
        return AppGame.getInstance().getActionQueue().getEpochDays();
    }

    public static long sizeOf(SaveData data) {
        return data.getValues().size();
    }

    private long recordedTicks() {
        return AppServices.Storage.getCloudStore().getTime();
    }

    private void fillTicks(long length) {
        AppServices.Storage.getCloudStore().setTime(length);
        AppServices.Storage.getCloudStore().flush();
    }

    public long ticksAhead(long tick) {
        long rec = recordedTicks();
        // Returns -1 for ticks at or before the recorded time, the same value the store uses for a
        // missing offset.
        return tick > rec ? tick - rec : -1L;
    }

    /**
     * A past tick returns its stored entry, or for restricted users the gap to the recorded time,
     * or null if neither exists. The current tick returns its stored entry, or an unrecorded one
     * holding the pending gap. Future ticks return null.
     */
    public TickEntry entryAt(long tick) {
        if (tick < currentTick()) {
            long value = AppServices.Storage.getCloudStore().getOffset(tick);
            if (-1L == value) {
                if (AppState.isRestricted()) {
                    value = ticksAhead(tick);
                }
            }
            return -1L != value ? new TickEntry(tick, value, true) : null;
        } else if (tick == currentTick()) {
            long value = AppServices.Storage.getCloudStore().getOffset(tick);
            if (-1L != value) {
                return new TickEntry(tick, value, true);
            } else {
                value = pendingTicks();
                return new TickEntry(tick, value, false);
            }
        }
        return null;
    }

    public TickEntry entryNow() {
        return entryAt(currentTick());
    }

    public class TickEntry {
        private boolean recorded;
        private final long startTick;
        private final long tickCount;

        TickEntry(long startTick, long tickCount, boolean recorded) {
            this.startTick = startTick;
            this.tickCount = tickCount;
            this.recorded = recorded;
        }

        public long getLength() {
            return tickCount;
        }

        public long getOffset() {
            return tickCount;
        }

        public boolean isRecorded() {
            return recorded;
        }

        /**
         * Does nothing when the entry is recorded and the store already has a value; otherwise
         * stores the count at startTick, flushes, registers the tick and marks the entry recorded.
         */
        public void record() {
            long value = AppServices.Storage.getCloudStore().getOffset(startTick);
            if (isRecorded() && -1L != value) {
                return;
            }
            AppServices.Storage.getCloudStore().setRange(startTick, tickCount);
            AppServices.Storage.getCloudStore().flush();
            AppServices.IdGenerator.register(startTick);
            AppServices.PictureRepository.onEntryRecorded();
            recorded = true;
        }
    }
}
