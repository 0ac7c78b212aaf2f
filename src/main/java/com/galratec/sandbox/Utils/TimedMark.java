/*
 * Pairs a millisecond timestamp with a boolean flag. Setters return this so calls can be chained,
 * as in new TimedMark().stampNow().setFlag(true).
 */
package com.galratec.sandbox.Utils;

import app.sdk.Timestamped;
import com.badlogic.gdx.utils.TimeUtils;

public class TimedMark implements Timestamped {
    /**
     * Zero until stampNow or setTimestamp is called.
     */
    long timestamp = 0;
    boolean flag = false;

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    public boolean isFlag() {
        return flag;
    }

    public TimedMark stampNow(){
        this.timestamp = TimeUtils.millis();
        return this;
    }

    public TimedMark setTimestamp(long newTimestamp){
        timestamp = newTimestamp;
        return this;
    }

    public TimedMark setFlag(boolean newFlagValue){
        flag = newFlagValue;
        return this;
    }
}
