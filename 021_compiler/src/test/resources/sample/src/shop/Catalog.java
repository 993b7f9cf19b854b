/*
 * A generic interface holding a constant and a varargs method.
 */
package shop;

public interface Catalog<T> {
    int LIMIT = 10;
    void add(T item, Object... extra);
}
