/*
 * A Function that casts its input to String and returns the result of passing it to a_2.c. andThen
 * and compose use the Function$_CC default helpers.
 */
package wrapper;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class StringWrapperFunction implements Function {
    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object obj) {
        // Any non-String input throws ClassCastException here.
        String str = (String) obj;
        return com.mbridge.msdk.config.dynamic.binddata.wrapper.a_2.c(str);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
