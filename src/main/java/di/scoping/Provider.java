package di.scoping;

import inject.BaseProvider;

/**
 * Provides objects.
 */
public interface Provider extends BaseProvider { }
