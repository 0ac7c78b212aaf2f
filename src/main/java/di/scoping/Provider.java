package di.scoping;

/**
 * Provides objects.
 */
public interface Provider extends di.Provider { }
