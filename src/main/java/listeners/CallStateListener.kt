package listeners

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import app.autodelete.AutoDeleteDialogs
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.App
import data.BlockNumberRepository
import database.BlockRepository
import utils.AppPrefs
import utils.AppUtils

/**
 * Watches the phone's calls: a ringing number on the block list is ended while blocking is on, and
 * the call recorded; when a call of a number on the auto-removal list ends, that number's calls are
 * removed from the call log.
 */
@Suppress("DEPRECATION")
class CallStateListener(private val context: Context = App.appContext) : PhoneStateListener() {
    private var lastNumber: String? = null

    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        if (!phoneNumber.isNullOrEmpty()) lastNumber = phoneNumber
        val number = lastNumber ?: return
        when (state) {
            TelephonyManager.CALL_STATE_RINGING -> {
                val blocked = BlockRepository(context).findBlocked(number) ?: return
                if (AppPrefs(context).isBlockEnabled()) {
                    AppUtils.endCall(context)
                    BlockNumberRepository(context).addBlockedDetail(blocked.number, System.currentTimeMillis())
                }
            }
            TelephonyManager.CALL_STATE_IDLE -> {
                lastNumber = null
                if (AutoDeleteDialogs.isContactListed(context, number)) {
                    AutoDeleteDialogs.scheduleSync(context, number)
                }
            }
        }
    }
}
