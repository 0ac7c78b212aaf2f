/*
 * Marker interface for the function types; implementers report whether they suspend.
 */
package base;

/**
 * Common supertype of the function types.
 */
public interface FunctionBase {
    boolean isSuspend();
}
