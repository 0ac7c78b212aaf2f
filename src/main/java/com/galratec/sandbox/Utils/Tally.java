package com.galratec.sandbox.Utils;

/**
 * Labelled pair of positive and negative counters
 */
public class Tally {
    final String label;
    int positiveCount;
    int negativeCount;

    public Tally(String label, int positiveCount, int negativeCount) {
        this.label = label;
        this.positiveCount = positiveCount;
        this.negativeCount = negativeCount;
    }

    public void add(int result) {
        // Zero and negative results go to the negative count as magnitudes: add(-3) raises it by
        // 3, and add(0) changes nothing.
        if (result > 0) positiveCount += result;
        else {
            negativeCount += -result;
        }
    }

    public int getPositiveCount() {
        return this.positiveCount;
    }

    public String getLabel() {
        return this.label;
    }

    public int getNegativeCount() {
        return this.negativeCount;
    }

    public int getBalance() {
        return this.positiveCount - this.negativeCount;
    }


    /**
     * Merges the counters of the current tally with the counter of an other tally instance
     * And substitutes the current counter with the maximum of his or the others value
     * @param other
     */
    public void mergeMaximums(Tally other) {
        // Each counter is taken separately, so the balance can match neither input: (5,1) and
        // (2,4) give (5,4), balance 1.
        this.positiveCount = Math.max(this.positiveCount, other.getPositiveCount());
        this.negativeCount = Math.max(this.negativeCount, other.getNegativeCount());
    }
}
