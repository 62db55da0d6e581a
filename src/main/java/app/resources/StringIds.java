/*
 * Collects string ids in public static int fields. The first block is literal values fixed in this
 * source. The rest are assigned from R.string when the class initializes, so they follow R when it
 * is regenerated. Several fields read the same R entry, which gives one id more than one name. The
 * fields are not final, so a reassignment anywhere is seen by every later reader, and they cannot
 * be used as switch case labels.
 */
package app.resources;

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R;

public final class StringIds
{
	/**
	 * The literal block runs stringa to stringZ and then stringa0 to stringp0, with the values
	 * ascending in that same order.
	 */
	public static int stringa = 0x7f13007a;
	public static int stringb = 0x7f13007b;
	public static int stringc = 0x7f130086;
	public static int stringd = 0x7f1300bf;
	public static int stringe = 0x7f1300c0;
	public static int stringf = 0x7f1300c3;
	public static int stringg = 0x7f1300c5;
	public static int stringh = 0x7f1300cd;
	public static int stringi = 0x7f1300d6;
	public static int stringj = 0x7f1300d9;
	public static int stringk = 0x7f1300de;
	public static int stringl = 0x7f1300df;
	public static int stringm = 0x7f1300e9;
	public static int stringn = 0x7f1300f0;
	public static int stringo = 0x7f1300fc;
	public static int stringp = 0x7f1300ff;
	public static int stringq = 0x7f130100;
	public static int stringr = 0x7f130104;
	public static int strings = 0x7f130105;
	public static int stringt = 0x7f130115;
	public static int stringu = 0x7f130162;
	public static int stringv = 0x7f130170;
	public static int stringw = 0x7f130171;
	public static int stringx = 0x7f130173;
	public static int stringy = 0x7f130178;
	public static int stringz = 0x7f13017c;
	public static int stringA = 0x7f130180;
	public static int stringB = 0x7f130189;
	public static int stringC = 0x7f1301a3;
	public static int stringD = 0x7f13022b;
	public static int stringE = 0x7f130233;
	public static int stringF = 0x7f13025f;
	public static int stringG = 0x7f130272;
	public static int stringH = 0x7f130292;
	public static int stringI = 0x7f1302d4;
	public static int stringJ = 0x7f130353;
	public static int stringK = 0x7f130355;
	public static int stringL = 0x7f13035c;
	public static int stringM = 0x7f130363;
	public static int stringN = 0x7f130389;
	public static int stringO = 0x7f130391;
	public static int stringP = 0x7f130393;
	public static int stringQ = 0x7f130394;
	public static int stringR = 0x7f1303b0;
	public static int stringS = 0x7f1303b5;
	public static int stringT = 0x7f1303b6;
	public static int stringU = 0x7f1303bd;
	public static int stringV = 0x7f1303bf;
	public static int stringW = 0x7f1303c0;
	public static int stringX = 0x7f1303ca;
	public static int stringY = 0x7f1303d0;
	public static int stringZ = 0x7f1303dd;
	/**
	 * After stringZ the names restart with a 0 suffix instead of repeating letters, which keeps
	 * each name unique.
	 */
	public static int stringa0 = 0x7f1303de;
	public static int stringb0 = 0x7f1303e0;
	public static int stringc0 = 0x7f1303f7;
	public static int stringd0 = 0x7f130446;
	public static int stringe0 = 0x7f130477;
	public static int stringf0 = 0x7f13047a;
	public static int stringg0 = 0x7f13047e;
	public static int stringh0 = 0x7f130480;
	public static int stringi0 = 0x7f130492;
	public static int stringj0 = 0x7f130495;
	public static int stringk0 = 0x7f13050c;
	public static int stringl0 = 0x7f130517;
	public static int stringm0 = 0x7f13051a;
	public static int stringn0 = 0x7f130522;
	public static int stringo0 = 0x7f13053f;
	public static int stringp0 = 0x7f130558;
	/**
	 * From here each field reads R.string, so renaming a string resource means editing the
	 * matching line here or the build fails.
	 */
	public static int rewardedFeatureTitle = R.string.rewarded_feature_title;
	public static int autoDeleteWarningMessage = R.string.auto_delete_warning_message;
	public static int autoDeleteWarningTitle = R.string.auto_delete_warning_title;
	public static int confirmButton = R.string.confirm_button;
	public static int declineButton = R.string.decline_button;
	public static int purchasedMessage = R.string.purchased_message;
	public static int purchaseButton = R.string.purchase_button;
	public static int notPurchasedMessage = R.string.not_purchased_message;
	public static int limitReachedText = R.string.limit_reached_text;
	public static int watchVideoText = R.string.watch_video_text;
	public static int connectionMessage = R.string.connection_message;
	/**
	 * no_selection_message is the same R entry that nothing_selected_toast and nothing_selected
	 * read further down.
	 */
	public static int no_selection_message = R.string.no_selection_message;
	public static int no_match_message = R.string.no_match_message;
	public static int block_confirm_prefix = R.string.block_confirm_prefix;
	/**
	 * dialog_negative_text also backs dialog_cancel and delete_dialog_negative, so all three start
	 * equal.
	 */
	public static int dialog_positive_text = R.string.dialog_positive_text;
	public static int dialog_negative_text = R.string.dialog_negative_text;
	public static int reward_prompt_text = R.string.reward_prompt_text;
	public static int createBackupTitle = R.string.create_backup_title;
	public static int createBackupMessage = R.string.create_backup_message;
	/**
	 * cancel reads R.string.cancel, a separate entry from dialog_negative_text, so the two can
	 * hold different ids.
	 */
	public static int cancel = R.string.cancel;
	public static int createBackupConfirm = R.string.create_backup_confirm;
	public static int restoreCompleted = R.string.restore_completed;
	public static int backupDeleted = R.string.backup_deleted;
	public static int deleting = R.string.deleting;
	public static int deleteBackupTitle = R.string.delete_backup_title;
	public static int deleteBackupMessage = R.string.delete_backup_message;
	public static int deleteConfirm = R.string.delete_confirm;
	public static int noItemSelected = R.string.no_item_selected;
	public static int shareVia = R.string.share_via;
	public static int unblocked_toast = R.string.unblocked_toast;
	public static int unblock_selected_title = R.string.unblock_selected_title;
	public static int unblock_selected_message = R.string.unblock_selected_message;
	/**
	 * dialog_action reads R.string.unblock, so it holds the id of the unblock string.
	 */
	public static int dialog_action = R.string.unblock;
	/**
	 * dialog_cancel and nothing_selected_toast repeat ids held above; they are separate fields, so
	 * reassigning one leaves the other unchanged.
	 */
	public static int dialog_cancel = R.string.dialog_negative_text;
	public static int nothing_selected_toast = R.string.no_selection_message;
	public static int unblock_title = R.string.unblock_title;
	public static int unblock_message = R.string.unblock_message;
	public static int delete_done = R.string.delete_done;
	public static int delete_dialog_title = R.string.delete_dialog_title;
	public static int delete_dialog_message = R.string.delete_dialog_message;
	/**
	 * delete_dialog_positive reads R.string.delete, while delete_dialog_negative and
	 * nothing_selected repeat shared ids again.
	 */
	public static int delete_dialog_positive = R.string.delete;
	public static int delete_dialog_negative = R.string.dialog_negative_text;
	public static int nothing_selected = R.string.no_selection_message;
	/**
	 * Each remaining field reads the R.string entry whose snake_case name matches it, for example
	 * callLogs from call_logs.
	 */
	public static int add_number_title = R.string.add_number_title;
	public static int callLogs = R.string.call_logs;
	public static int logManager = R.string.log_manager;
	public static int autoDelete = R.string.auto_delete;
	public static int goToSettings = R.string.go_to_settings;
	public static int callerIdEnabled = R.string.caller_id_enabled;
	public static int enableCallerId = R.string.enable_caller_id;
}
