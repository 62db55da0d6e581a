/*
 * A source of values of type T, handed out by get.
 */
package app.source;

public interface ValueSource<T> {
    T get();
}
