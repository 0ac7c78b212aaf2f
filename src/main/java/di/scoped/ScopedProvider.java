package di.scoped;

import provider.BaseProvider;

/**
 * Marker type that adds no members to BaseProvider.
 */
public interface ScopedProvider extends BaseProvider {
}
