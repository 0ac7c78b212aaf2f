/*
 * A reflected element with its container, parameter list and isReal flag.
 */
package app.reflect.meta;

import java.util.List;

public interface ReflectDeclaration extends ReflectElement {
    boolean isReal();

     ReflectContainer getContainer();

     List getParameters();
}
