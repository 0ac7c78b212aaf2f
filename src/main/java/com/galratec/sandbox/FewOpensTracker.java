/*
 * Resets the given session first, then logs the "few_times_open" event only when the session's
 * elapsed value exactly equals the fewOpens threshold.
 */
package com.galratec.sandbox;

import app.attrs.AppServices;
import app.sdk.Session;

class FewOpensTracker {

    void update(Session session){

        session.reset();

        if (session.getElapsed() == AppServices.fewOpens.getThreshold()) {
            AppServices.PictureRepository.logEvent("few_times_open");
        }
    }
}
