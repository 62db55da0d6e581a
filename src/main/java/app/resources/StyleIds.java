/*
 * Holds two literal ids and three ids from R.style as public static, non-final int fields.
 */
package app.resources;

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R;

public final class StyleIds
{
	public static int stylea = 0x7f060576;
	public static int styleb = 0x7f0605db;
	public static int confirmTheme = R.style.ConfirmDialogTheme;
	public static int dialogTheme = R.style.DialogTheme;
	/**
	 * c reads the same R.style.ConfirmDialogTheme as confirmTheme, so the two start out equal.
	 */
	public static int c = R.style.ConfirmDialogTheme;
}
