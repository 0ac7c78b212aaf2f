/*
 * Defines four consecutive integer constants, each one greater than the one before.
 */
package app.resources;

public abstract class StyleAttrs {
	public static final int attrAlpha = 2130772003;
	public static final int attrBeta = 2130772004;
	public static final int attrGamma = 2130772005;
	public static final int attrDelta = 2130772006;
}
