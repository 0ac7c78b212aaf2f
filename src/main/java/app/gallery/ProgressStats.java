/*
 * Holds an unchanging snapshot of done and total counts with two flags, and derives the
 * percentage, completion and unlock state from them.
 */
package app.gallery;

import app.attrs.AppState;

public class ProgressStats {
    private final int done;
    private final int total;
    private final boolean complete;
    private final boolean bonus;

    public ProgressStats(int done, int total, boolean complete, boolean bonus) {
        this.done = done;
        this.total = total;
        this.complete = complete;
        this.bonus = bonus;
    }

    public int getDone() {
        return done;
    }

    /**
     * The zero check avoids division by zero; for example, 3 done of 4 gives 75.0.
     */
    public float getPercent() {
        if (total == 0)
            return 0;
        else
            return 100.0f * done / total;
    }

    public boolean isComplete() {
        // Derived from the counts, not from the complete flag passed in, which only isUnlocked
        // reads.
        return total > 0 && done >= total;
    }

    public boolean isUnlocked() {
        return AppState.isRestricted() || complete || bonus;
    }

    public boolean hasBonus() {
        return bonus;
    }

    @Override
    public String toString() {
        return done + "/" + total;
    }
}
