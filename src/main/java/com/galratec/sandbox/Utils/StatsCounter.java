/*
 * Tallies picture entries in two independent ways: recordP counts owned entries split by the
 * hidden flag, and recordQ counts all entries split by the hidden flag. reset zeroes all four
 * counters.
 */
package com.galratec.sandbox.Utils;

import app.picture.PictureEntry;

public class StatsCounter {

    int pOnlyCount = 0;
    int qAndPCount = 0;
    int notQCount = 0;
    int qCount = 0;

    public StatsCounter() { }

    /**
     * Entries that are not owned leave both counters unchanged.
     */
    public void recordP(PictureEntry pictureEntry){
        if(pictureEntry.isHidden() && pictureEntry.isOwned()){
            pOnlyCount++;
        }
        if(!pictureEntry.isHidden() && pictureEntry.isOwned()){
            qAndPCount++;
        }
    }

    public void recordQ(PictureEntry pictureEntry){
        if(pictureEntry.isHidden()){
            qCount++;
        }
        if(!pictureEntry.isHidden()){
            notQCount++;
        }
    }

    public int getPOnlyCount() {
        return qAndPCount;
    }

    public int getQAndPCount() {
        return pOnlyCount;
    }

    public int getNotQCount() {
        return notQCount;
    }

    public int getQCount() {
        return qCount;
    }

    /**
     * Looks only at the counts from recordP; recordQ totals do not affect it.
     */
    public boolean hasCounts(){
        return (qAndPCount > 0) || (pOnlyCount > 0);
    }

    public void reset(){
        pOnlyCount = 0;
        qAndPCount = 0;
        notQCount = 0;
        qCount = 0;
    }
}
