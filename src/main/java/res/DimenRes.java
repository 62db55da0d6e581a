/*
 * Holds int values in non-final public static fields, looked up by field name.
 */
package res;

public final class DimenRes {
    public static int dimen_7f0702e7 = 2131165927;
    public static int dimen_7f070326 = 2131165990;
    public static int dimen_7f0703e7 = 2131166183;
    public static int dimen_7f070409 = 2131166217;
    public static int dimen_7f0705af = 2131166639;
}
