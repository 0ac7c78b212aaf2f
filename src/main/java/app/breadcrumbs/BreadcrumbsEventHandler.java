/*
 * Handles a failed breadcrumbs registration only by writing one debug message through the shared
 * logger instance.
 */
package app.breadcrumbs;

import crashlytics.Logger2;

public class BreadcrumbsEventHandler implements BreadcrumbsListener {

    @Override
    public void onRegistrationFailed(BreadcrumbsEvent eventData) {
        Logger2.getInstance().debug("Could not register handler for breadcrumbs events.");
    }
}
