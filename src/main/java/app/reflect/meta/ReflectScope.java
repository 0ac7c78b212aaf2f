package app.reflect.meta;

/**
 * A scope that holds declarations; ReflectDescriptor extends it.
 */
public interface ReflectScope {
}
