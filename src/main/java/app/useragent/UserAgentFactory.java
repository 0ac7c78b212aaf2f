/*
 * Builds component definitions that each add one UserAgentProduct into a set binding, from either
 * a fixed name and value or a value computed from the required Context. These products make up the
 * set that the user agent provider depends on.
 */
package app.useragent;

import android.content.Context;

import app.components.ComponentDefinition;
import app.components.Dependency;

public abstract class UserAgentFactory {

    public static ComponentDefinition createNamedBinding(String name, String value) {
        return ComponentDefinition.intoSetBuilder(UserAgentProduct.class)
            .factory(c -> UserAgentProduct.create(name, value))
            .build();
    }

    /**
     * The resolver is called inside the factory, so the version is computed when the product is
     * created, not when this definition is built.
     */
    public static ComponentDefinition createContextBinding(String name, ContextResolver version) {
        return ComponentDefinition.intoSetBuilder(UserAgentProduct.class)
            .dependsOn(Dependency.required(Context.class))
            .factory(c -> UserAgentProduct.create(name, version.resolve((Context) c.get(Context.class))))
            .build();
    }

    /**
     * Receives the Context as a plain Object, and the factory casts it before passing it in.
     */
    public interface ContextResolver {
        String resolve(Object context);
    }
}
