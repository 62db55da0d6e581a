/*
 * Collects one literal id and several R.layout ids in public static, non-final int fields, set
 * when the class initializes.
 */
package app.resources;

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R;

public final class LayoutIds
{
	/**
	 * This is the only literal here, so unlike the R-backed fields it does not follow changes to
	 * R.
	 */
	public static int layouta = 0x7f030008;
	public static int callLogFragment = R.layout.fragment_call_log;
	public static int callLogItem = R.layout.item_call_log;
	public static int confirmDialog = R.layout.dialog_confirm;
	public static int purchaseDialog = R.layout.dialog_purchase;
	public static int addNumberDialog = R.layout.dialog_add_number;
	public static int rewardedDialog = R.layout.dialog_rewarded;
	public static int activity_block_contact = R.layout.activity_block_contact;
	/**
	 * F holds R.layout.activity_call_log_block and y holds R.layout.dialog_block_confirm, read
	 * from R like their neighbours.
	 */
	public static int F = R.layout.activity_call_log_block;
	public static int y = R.layout.dialog_block_confirm;
	public static int activityBackUp = R.layout.activity_back_up;
	public static int activityBackUpDetail = R.layout.activity_back_up_detail;
	public static int backupFileItem = R.layout.item_backup_file;
	public static int activityDialpad = R.layout.activity_dialpad;
	public static int callerFragment = R.layout.fragment_caller;
}
