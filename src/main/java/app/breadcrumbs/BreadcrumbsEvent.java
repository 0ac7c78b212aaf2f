package app.breadcrumbs;

/**
 * Data of a breadcrumbs event, passed to {@link BreadcrumbsListener}.
 */
public class BreadcrumbsEvent {
}
