/*
 * A single-method callback, so a lambda can implement it.
 */
package app.breadcrumbs;

/**
 * Told when a handler for breadcrumbs events could not be registered.
 */
public interface BreadcrumbsListener {
    void onRegistrationFailed(BreadcrumbsEvent eventData);
}
