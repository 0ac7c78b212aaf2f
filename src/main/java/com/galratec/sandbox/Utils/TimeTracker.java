/*
 * Times named sections: begin stores the current time under module plus part, and end logs the
 * milliseconds since then at debug level when a start exists.
 */
package com.galratec.sandbox.Utils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class TimeTracker {

	private static String logTag = "TimeTrack";
	private static Map startTimes = new HashMap();

	public static void begin(String module, String part) {
		// Keys are plain concatenation, so module "ab" with part "c" and module "a" with part "bc"
		// share one entry.
		startTimes.put(module + part, new Date().getTime());
	}

	public static void end(String module, String part) {
		// The entry stays after end, so a later end measures from the same start.
		if (startTimes.containsKey(module + part)) {
			Application app = Gdx.app;
			if (app != null) {
				app.debug(logTag, module + "." + part + " finished in " + TimeUtils.timeSinceMillis(((Long) startTimes.get(module + part)).longValue()) + "ms");
			}
		}
	}

}
