/*
 * Adds a public mutable boolean, initially false, to Runnable implementations.
 */
package com.galratec.sandbox.utils;

public abstract class FlaggedRunnable implements Runnable {
    public boolean flag = false;
}
