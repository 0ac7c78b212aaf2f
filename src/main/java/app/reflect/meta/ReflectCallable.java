package app.reflect.meta;

import base.FunctionBase;

/**
 * A callable member with its modifier flags.
 */
public interface ReflectCallable extends ReflectMember, FunctionBase {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    /**
     * Declared again from FunctionBase so that it is part of this interface as well.
     */
    @Override
    boolean isSuspend();
}
