package app.reflect.meta;

/**
 * A member that can be called; the callable, property and accessor types extend it.
 */
public interface ReflectMember {
}
