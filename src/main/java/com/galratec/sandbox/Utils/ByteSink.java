/*
 * Declares a write of a byte array with a separate short size, plus toString.
 */
package com.galratec.sandbox.Utils;

public interface ByteSink {
    void write(byte[] bytes, short size);

    @Override
    String toString();
}
