/*
 * Empty abstract class with no members; it cannot be instantiated directly.
 */
package com.galratec.sandbox.utils;

public abstract class PlaceholderB {
}
