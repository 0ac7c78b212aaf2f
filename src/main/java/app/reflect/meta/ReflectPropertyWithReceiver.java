/*
 * Reads a property from a given receiver, alongside its delegate for that receiver and a getter
 * accessor that takes one argument.
 */
package app.reflect.meta;

import functions.OneArgFunction;

/**
 * A property that is read with one argument.
 */
public interface ReflectPropertyWithReceiver extends ReflectPropertyDescriptor, OneArgFunction {

    Object get(Object receiver);


    Object getDelegate(Object receiver);

    ReflectGetterWithReceiver getGetter();

    interface ReflectGetterWithReceiver extends ReflectPropertyDescriptor.ReflectFunctionAccessor, OneArgFunction {}
}
