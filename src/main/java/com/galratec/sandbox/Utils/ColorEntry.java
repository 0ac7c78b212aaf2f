/*
 * Immutable value pair; both ints are fixed at construction and are only read back through the
 * getters.
 */
package com.galratec.sandbox.Utils;

/**
 * A saved colour change: the original colour's int bits and the ARGB colour that replaces it.
 */
public class ColorEntry {
    private final int key;
    private final int argb;

    public ColorEntry(int key, int argb) {
        this.key = key;
        this.argb = argb;
    }

    public int getKey() {
        return key;
    }

    public int getArgb() {
        return argb;
    }
}
