/*
 * Declares the save and load pair that Statistics iterates over to persist its counters.
 */
package app.stats;

interface Saveable {
    void save();

    void load();
}
