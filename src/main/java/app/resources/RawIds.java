/*
 * Holds three literal int ids and one id from R.style as public static, non-final fields.
 */
package app.resources;

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R;

public final class RawIds
{
	public static int rawa = 0x7f1401fb;
	public static int rawb = 0x7f14042b;
	public static int rawc = 0x7f14042f;
	/**
	 * This field reads R.style, so it holds a style id.
	 */
	public static int transparentDialog = R.style.TransparentDialog;
}
