/*
 * Exposes a property's value, its delegate and a getter accessor that is itself a zero-argument
 * function.
 */
package app.reflect.meta;

import functions.ZeroArgFunction;

/**
 * A property that is read without arguments.
 */
public interface ReflectGetterProperty extends ReflectPropertyDescriptor, ZeroArgFunction {

    Object get();


    Object getDelegate();

    ReflectGetter getGetter();

    interface ReflectGetter extends ReflectPropertyDescriptor.ReflectFunctionAccessor, ZeroArgFunction {}
}
