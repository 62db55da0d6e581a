package app.resources;

public final class LayoutIds
{
	/**
	 * Packs package 0x7f, type byte 0x03 and entry 8, and resource lookups need exactly this
	 * value.
	 */
	public static int layouta = 0x7f030008;
}
