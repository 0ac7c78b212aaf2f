/*
 * Counts named events in Preferences under "report_" plus the event name, and calls
 * onThresholdReached when a count exactly equals one of that event's thresholds. Names without
 * thresholds are not counted. For example, the third "ImportedImages" write reaches 3 and reports
 * "ImportedImages3", which is logged only if the app state enables a feature with that exact name.
 * Counts past the largest threshold match nothing further.
 */
package com.galratec.sandbox.tools;

import com.badlogic.gdx.Preferences;

import java.util.HashMap;

import app.attrs.AppServices;
import app.sdk.StringSink;

public class Report implements StringSink {
    HashMap thresholds = new HashMap<String, int[]>() {{
        put("ImportedImages", new int[]{3, 10});
        put("UnlockPremium", new int[]{5,10,50});
        put("PaintMoreThan", new int[]{10});
    }};
    Preferences preferences;
    String prefix = "report_";

    public Report(Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void write(String eventName) {
        if (thresholds.containsKey(eventName)) {
            final int counter = preferences.getInteger(prefix + eventName, 0) + 1;
            for (int threshold : ((int[]) thresholds.get(eventName))) {
                if (counter == threshold) {
                    onThresholdReached(eventName + threshold);
                }
            }
            preferences.putInteger(prefix + eventName, counter);
        }
    }

    protected void onThresholdReached(String eventNameAndThreshold) {
        if (AppServices.appState.isFeatureEnabled(eventNameAndThreshold)) {
            AppServices.pictureRepository.logEvent(eventNameAndThreshold);
        }
    }
}
