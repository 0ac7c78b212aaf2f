/*
 * A single-method supplier contract: each call to get yields a value of type T.
 */
package di;

/**
 * Hands out a value on each get(); the factories and bindings implement it, raw or typed.
 */
public interface Provider<T> {
    T get();
}
