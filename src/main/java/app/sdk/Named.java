/*
 * Object with a name that can return a Named for a given index.
 */
package app.sdk;

public interface Named {
    String getName();

    Named withIndex(int index);
}
