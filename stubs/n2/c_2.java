// Stand-in for Firebase components (Component, under the shrunk name n2.c_2 that the code calls).
package n2;

/** A named thing and the factory that makes it. */
public class c_2<T> {
    private final String name;
    private final Factory<T> factory;

    /** ComponentFactory: makes the component's instance from a container. */
    public interface Factory<T> {
        T a(Object container);
    }

    public c_2(String name, Factory<T> factory) {
        this.name = name;
        this.factory = factory;
    }

    /** getName: null for an unnamed component. */
    public String i() {
        return name;
    }

    /** getFactory. */
    public Factory<T> h() {
        return factory;
    }

    /** withFactory: the same component made by another factory. */
    public c_2<T> r(Factory<T> newFactory) {
        return new c_2<>(name, newFactory);
    }
}
