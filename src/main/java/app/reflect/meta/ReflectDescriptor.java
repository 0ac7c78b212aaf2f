/*
 * A named reflected element that tests whether an object matches it.
 */
package app.reflect.meta;

public interface ReflectDescriptor extends ReflectScope, ReflectElement, ReflectContainer {
    boolean matches(Object object);

    String getQualifiedName();

    @Override
    int hashCode();

    String getSimpleName();
}
