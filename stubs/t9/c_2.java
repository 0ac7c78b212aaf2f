// Stand-in for the dependency-injection Provider (under the shrunk name t9.c_2 that the code implements).
package t9;

public interface c_2<T> {
    T get();
}
