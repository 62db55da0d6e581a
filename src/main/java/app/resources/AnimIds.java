/*
 * Holds two literal int ids and two menu ids from R as public static fields that are not final.
 */
package app.resources;

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R;

public final class AnimIds
{
	public static int animA = 0x7f0f0000;
	public static int animB = 0x7f0f0005;
	/**
	 * Both menu fields read R.menu.selection_menu, so they start out with the same id.
	 */
	public static int block_selection_menu = R.menu.selection_menu;
	public static int blocked_details_menu = R.menu.selection_menu;
}
