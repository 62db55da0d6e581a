/*
 * Holds int values in public static fields that are not final, so any code can reassign them.
 */
package res;

public final class ColorRes {
    public static int color_7f06009c = 2131099804;
    public static int color_7f0600cb = 2131099851;
    public static int color_7f0600cc = 2131099852;
    public static int color_7f060599 = 2131101081;
    public static int color_7f0605de = 2131101150;
    public static int color_7f0605e4 = 2131101156;
}
