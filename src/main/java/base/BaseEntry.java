/*
 * An abstract entry type that adds nothing beyond Entity.
 */
package base;

public abstract class BaseEntry extends Entity {
}
