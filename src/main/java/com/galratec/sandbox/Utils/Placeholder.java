/*
 * Abstract class with no members, fields or behaviour of its own.
 */
package com.galratec.sandbox.Utils;

public abstract class Placeholder {
}
