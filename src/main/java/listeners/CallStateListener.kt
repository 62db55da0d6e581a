/*
 * Acts on phone state changes, with state shared by all instances through the companion. Each
 * change uses the last non-empty number and skips a state and number pair already handled. On
 * RINGING, a number that matches the block list is ended and recorded, but only while blocking is
 * enabled. On IDLE, numbers on the auto-removal list have their removal scheduled.
 */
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
    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        // Some state changes arrive with no number. The last number seen stands in for them until
        // the call ends.
        if (!phoneNumber.isNullOrEmpty()) lastNumber = phoneNumber
        // With no number known, such as an idle change before any call, nothing happens.
        val number = lastNumber ?: return
        // A call that ends leaves its number to no listener, whichever of them acts on the change.
        if (state == TelephonyManager.CALL_STATE_IDLE) lastNumber = null
        // Every registered listener (the main screen's and the service's) hears each change; the
        // first one acts on it.
        if (handled == "$state $number") return
        // Ringing and then idle for one number are two different keys, so each is acted on once.
        handled = "$state $number"
        when (state) {
            TelephonyManager.CALL_STATE_RINGING -> {
                // findBlocked matches by phone-number rules, so formatting differences still
                // match. An unlisted number returns here.
                val blocked = BlockRepository(context).findBlocked(number) ?: return
                if (AppPrefs(context).isBlockEnabled()) {
                    AppUtils.endCall(context)
                    // Stores the block-list entry's number rather than the caller's text, so the
                    // records sit under the listed number that getBlockedDetails is queried with.
                    BlockNumberRepository(context).addBlockedDetail(blocked.number, System.currentTimeMillis())
                }
            }
            TelephonyManager.CALL_STATE_IDLE -> {
                if (AutoDeleteDialogs.isContactListed(context, number)) {
                    AutoDeleteDialogs.scheduleSync(context, number)
                }
            }
        }
    }

    companion object {
        // The phone has one call state, however many listeners hear it.
        private var lastNumber: String? = null
        /**
         * Holds the key of the change last acted on. Because it is shared, the second listener to
         * hear a change skips it.
         */
        private var handled: String? = null
    }
}
