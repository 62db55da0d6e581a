/*
 * Adds no members, so a BaseProvider is exactly a ValueSource of T.
 */
package app.contract;

import app.source.ValueSource;

public interface BaseProvider<T> extends ValueSource<T> {
}
