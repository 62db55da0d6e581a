/*
 * Holds a single int value in a non-final public static field.
 */
package res;

public final class IntegerRes {
    public static int integerValue = 2130903050;
}
