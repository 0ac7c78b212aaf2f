/*
 * Holds three integer identifier constants that rise in declaration order.
 */
package app.resources;

public abstract class ViewIds {
	public static final int viewIdA = 2131296258;
	public static final int viewIdB = 2131296300;
	public static final int viewIdC = 2131296312;
}
