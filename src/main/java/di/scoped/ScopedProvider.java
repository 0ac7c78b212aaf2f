package di.scoped;

import di.Provider;

/**
 * Marker type that adds no members to Provider.
 */
public interface ScopedProvider extends Provider {
}
