/*
 * Static wrappers over java.util.Objects for equality, hashing and null checks, plus a toString
 * that returns a given default for null.
 */
package app.util;

import java.util.Objects;

public class ObjectUtils {
    public static boolean equal(Object objA, Object objB) {
        return Objects.equals(objA, objB);
    }

    /**
     * Objects.hash combines the array element by element, so argument order changes the result.
     */
    public static int hashOf(Object... values) {
        return Objects.hash(values);
    }

    public static <T> T requireNonNull(T object) {
        return Objects.requireNonNull(object);
    }

    public static <T> T requireNonNullWithMessage(T object, String message) {
        return Objects.requireNonNull(object, message);
    }

    public static String toStringOrDefault(Object object, String defaultValue) {
        return object == null ? defaultValue : object.toString();
    }
}
