// Stand-in for Firebase components (ComponentFactory).
package com.google.firebase.components;

/** Makes the component's instance from a container. */
public interface ComponentFactory<T> {
    T create(Object container);
}
