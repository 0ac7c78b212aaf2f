package app.reflect.meta;

/**
 * A container of declarations, as returned by ReflectDeclaration.getContainer().
 */
public interface ReflectContainer {
}
