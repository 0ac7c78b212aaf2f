package base;

/**
 * Common supertype of the stored entries.
 */
public abstract class Entity {
}
