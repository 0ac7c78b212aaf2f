package com.galratec.sandbox.Utils;

/**
 * Plain mutable holder; every field is 0 until assigned.
 */
public class LayoutMetrics {
    public float leftInset;
    public float topInset;
    public float rightInset;
    public float bottomInset;
    public float offsetX;
    public float offsetY;
    public float spacing;
}
