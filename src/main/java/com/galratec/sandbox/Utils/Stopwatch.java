/*
 * Measures elapsed milliseconds since start; a startMillis of zero means not running, and then
 * only the stored elapsed total is returned.
 */
package com.galratec.sandbox.Utils;

import com.badlogic.gdx.utils.TimeUtils;

public class Stopwatch {

    long elapsedMillis;
    long startMillis;

    public Stopwatch() {
	    reset();
    }

	public long getElapsedTime() {
        if (startMillis == 0) {
            return elapsedMillis;
        } else {
            final long currentMillis = now();
            return elapsedMillis + currentMillis - startMillis;
        }
    }

	long now() {
        return TimeUtils.millis();
    }

    public void reset() {
        elapsedMillis = 0;
        startMillis = 0;
    }

	/**
	 * Calling start again measures from the newer call.
	 */
	public void start() {
        startMillis = now();
    }


}
