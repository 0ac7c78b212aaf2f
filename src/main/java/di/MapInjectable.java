/*
 * A single-method contract for filling the injectable fields of an object that already exists.
 */
package di;

/**
 * Fills the injected fields of an instance.
 */
public interface MapInjectable {
    void injectMembers(Object instance);
}
