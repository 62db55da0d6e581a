package res;

/**
 * Each name ends in its value in hex, e.g. 0x7f0d0074 = 2131558516.
 */
public final class LayoutRes {
    public static int layout_7f0d0074 = 2131558516;
    public static int layout_7f0d00ad = 2131558573;
    public static int layout_7f0d00b8 = 2131558584;
    public static int layout_7f0d00bc = 2131558588;
    public static int layout_7f0d00bd = 2131558589;
    public static int layout_7f0d00c6 = 2131558598;
    public static int layout_7f0d018c = 2131558796;
    public static int layout_7f0d018e = 2131558798;
}
