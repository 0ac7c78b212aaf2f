package app.reflect.meta;

import functions.TwoArgFunction;

/**
 * A property that is read with two arguments.
 */
public interface ReflectPropertyBiReceiver extends ReflectPropertyDescriptor, TwoArgFunction {

    ReflectBiGetter getGetter();

    /**
     * Takes two arguments, matching the TwoArgFunction view of this property and its getter.
     */
    Object call(Object object, Object object1);

    interface ReflectBiGetter extends ReflectPropertyDescriptor.ReflectFunctionAccessor, TwoArgFunction {}
}
