/*
 * Holds menu-related ids in public static int fields: a block of literal values, two ids from
 * R.menu, and four ids that read R.layout. None are final, so every caller shares one mutable copy
 * of each value. The literal block is fixed in this source, while the R-backed fields take their
 * values from R when the class initializes.
 */
package app.resources;

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R;

public final class MenuIds
{
	/**
	 * The literal values ascend in the same order as the letter suffixes, a through z and then A
	 * through I, with gaps between many neighbours.
	 */
	public static int menua = 0x7f0d0022;
	public static int menub = 0x7f0d0023;
	public static int menuc = 0x7f0d0024;
	public static int menud = 0x7f0d0025;
	public static int menue = 0x7f0d0026;
	public static int menuf = 0x7f0d0027;
	public static int menug = 0x7f0d0028;
	public static int menuh = 0x7f0d002c;
	public static int menui = 0x7f0d002d;
	public static int menuj = 0x7f0d0030;
	public static int menuk = 0x7f0d0032;
	public static int menul = 0x7f0d0034;
	public static int menum = 0x7f0d003a;
	public static int menun = 0x7f0d003d;
	public static int menuo = 0x7f0d0051;
	public static int menup = 0x7f0d0052;
	public static int menuq = 0x7f0d0053;
	public static int menur = 0x7f0d0054;
	public static int menus = 0x7f0d0055;
	public static int menut = 0x7f0d0056;
	public static int menuu = 0x7f0d0058;
	public static int menuv = 0x7f0d0077;
	public static int menuw = 0x7f0d0078;
	public static int menux = 0x7f0d0079;
	public static int menuy = 0x7f0d0084;
	public static int menuz = 0x7f0d00a3;
	public static int menuA = 0x7f0d00a8;
	public static int menuB = 0x7f0d00bb;
	public static int menuC = 0x7f0d00cb;
	public static int menuD = 0x7f0d00cd;
	public static int menuE = 0x7f0d00ce;
	public static int menuF = 0x7f0d00d0;
	public static int menuG = 0x7f0d00d1;
	public static int menuH = 0x7f0d00d5;
	public static int menuI = 0x7f0d017f;
	/**
	 * These two fields read R.menu; renaming either menu resource means editing the line here.
	 */
	public static int selection_menu = R.menu.selection_menu;
	public static int backUpActionMenu = R.menu.back_up_action_menu;
	/**
	 * From here on the values come from R.layout, not R.menu, so each of these four fields holds a
	 * layout id even though it sits in this class.
	 */
	public static int fragment_block_list = R.layout.fragment_block_list;
	public static int blocked_details = R.layout.activity_blocked_details;
	public static int activityMain = R.layout.activity_main;
	public static int overlayDialog = R.layout.dialog_overlay;
}
