package app.reflect.meta;

import functions.OneArgFunction;

/**
 * A property that can also be set.
 */
public interface ReflectMutableProperty
        extends ReflectGetterProperty,
        ReflectPropertyDescriptor {

    /**
     * The setter takes one argument, the new value, just as set does.
     */
    Setter getSetter();

    void set(Object object);

    interface Setter extends ReflectFunction, OneArgFunction {}
}
