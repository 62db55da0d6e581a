/*
 * Exposes two literal int ids as public static fields that are not final, with no logic.
 */
package app.resources;

public final class ColorIds
{
	public static int colora = 0x7f07040a;
	public static int colorb = 0x7f0706fc;
}
