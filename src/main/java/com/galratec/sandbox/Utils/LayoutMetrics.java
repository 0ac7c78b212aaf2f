/*
 * Mutable holder for origin, zoom, pan and fling values, with no behavior.
 */
package com.galratec.sandbox.Utils;

public class LayoutMetrics {
    public float originX;
    public float originY;
    public float zoom;
    public float panX;
    public float panY;
    public float flingX;
    public float flingY;
}
