/*
 * Holds three int values in non-final public static fields.
 */
package res;

public final class MipmapRes {
    public static int mipmap_7f08018a = 2131231114;
    public static int mipmap_7f0801d8 = 2131231192;
    public static int mipmap_7f080245 = 2131231301;
}
