/*
 * Single-method boolean check, so callers can pass a condition as a lambda.
 */
package com.galratec.sandbox.Utils;

public interface Condition {
    boolean run();
}
