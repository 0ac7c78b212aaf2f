/*
 * Exposes two shared static string tags; the fields are not final, so they can be reassigned.
 */
package app.attrs;

public abstract class DescriptorTag {
	public static String descriptor = "#DESCRIPTOR";
	public static String TIMING = "#TIMING";
}
