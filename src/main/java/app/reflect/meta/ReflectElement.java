package app.reflect.meta;

/**
 * An element that can carry annotations; declarations and descriptors extend it.
 */
public interface ReflectElement {
}
