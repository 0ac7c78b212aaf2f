/*
 * Marker interface for a callable that is a function.
 */
package app.reflect.meta;

public interface ReflectFunction extends ReflectCallable {
}
