/*
 * Holds one fixed integer identifier constant.
 */
package app.resources;

public abstract class ItemIds {
	public static final int itemIdA = 2131689474;
}
