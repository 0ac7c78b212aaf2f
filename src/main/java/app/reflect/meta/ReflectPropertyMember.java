/*
 * Joins the one-argument property view with the property flags.
 */
package app.reflect.meta;

public interface ReflectPropertyMember extends ReflectPropertyWithReceiver, ReflectPropertyDescriptor {}
