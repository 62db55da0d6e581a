package app.resources;

public final class StyleIds
{
	/**
	 * Both styles share type byte 0x06, so only their low 16-bit entry index differs.
	 */
	public static int stylea = 0x7f060576;
	public static int styleb = 0x7f0605db;
}
