package app.calllog

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.provider.CallLog.Calls
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.autodelete.AutoDeleteDialogs
import app.calllog.ui.CallLogFragment
import app.resources.DrawableIds
import app.resources.ViewIds
import calllog.CallLogAdapter
import contacts.ContactDatabase
import engine.app.server.v2.Slave
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import prefs.RewardPrefs
import rewardedads.RewardedFeatures
import testsupport.app
import testsupport.call
import testsupport.callLog
import testsupport.idle
import testsupport.numbersIn
import testsupport.runWorkInline
import testsupport.texts
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
class AutoDeleteTabTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @After
    fun reset() {
        Slave.REWARDED_VIDEO_freeusecount = ""
        Slave.setPurchased(false)
    }

    private fun showTab(): Pair<CallLogFragment, ListView> {
        val fragment = CallLogFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<ListView>(ViewIds.recyclerView)
        waitFor { list.adapter != null }
        return fragment to list
    }

    private val ListView.entries get() = (adapter as CallLogAdapter).items

    private fun latestDialogButton(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)

    @Test
    fun listsCallsNewestFirstFiltersAndReloads() {
        callLog(
            call("5550001", "Alice Lee", Calls.INCOMING_TYPE, 1_000_000, 3725),
            call("5550002", null, Calls.MISSED_TYPE, 3_000_000),
            call("5550003", "Bob", Calls.OUTGOING_TYPE, 2_000_000, 65)
        )
        val (fragment, list) = showTab()
        assertEquals(listOf("5550002", "5550003", "5550001"), list.entries.map { it.number })
        val row = list.adapter.getView(2, null, list)
        assertEquals(listOf("Alice Lee", " 01hr 02m 05s"), texts(row).filter { it == "Alice Lee" || it.contains("hr") })
        assertEquals("MISSED", list.entries[0].callType)

        fragment.filterLogs("BOB")
        assertEquals(listOf("5550003"), list.entries.map { it.number })
        fragment.filterLogs("0002")
        assertEquals(listOf("5550002"), list.entries.map { it.number })
        fragment.filterLogs("nobody")
        val noHistory = fragment.requireView().findViewById<TextView>(ViewIds.noHistoryText)
        assertEquals(View.VISIBLE, noHistory.visibility)
        assertEquals(View.GONE, list.visibility)

        app.contentResolver.insert(Calls.CONTENT_URI, call("5550004", "Cy", Calls.INCOMING_TYPE, 4_000_000))
        fragment.onRefresh()
        waitFor { list.entries.size == 4 }
        assertEquals("5550004", list.entries[0].number)
        assertEquals(View.VISIBLE, list.visibility)
    }

    @Test
    fun aReusedRowShowsItsOwnCallTypeIcon() {
        callLog(call("5550001", "Alice", Calls.INCOMING_TYPE, 3), call("5550002", null, Calls.MISSED_TYPE, 2), call("5550003", "Bob", Calls.VOICEMAIL_TYPE, 1))
        val (_, list) = showTab()
        val row = list.adapter.getView(0, null, list)
        val icon = row.findViewById<ImageView>(ViewIds.callTypeIcon)
        list.adapter.getView(1, row, list)
        assertEquals(DrawableIds.missedCall, shadowOf(icon.drawable).createdFromResId)
        list.adapter.getView(2, row, list)
        assertNull(icon.drawable)
    }

    @Test
    fun emptyCallLogSaysNoHistory() {
        callLog()
        val (fragment, _) = showTab()
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(ViewIds.noHistoryText).visibility)
    }

    @Test
    fun tappingACallAddsItsNumberToTheAutoRemovalListOnce() {
        callLog(call("+15550001", "Alice", Calls.INCOMING_TYPE, 1_000_000))
        var broadcasts = 0
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                broadcasts++
            }
        }, IntentFilter(CallLogFragment.updateAction))
        val (_, list) = showTab()

        list.performItemClick(list, 0, 0)
        latestDialogButton(ViewIds.buttonNo).performClick()
        assertEquals("Added in Auto-Removal list successfully", ShadowToast.getTextOfLatestToast())
        assertEquals("Alice", ContactDatabase(app).findByNumber("+15550001")!!.name)
        idle()
        assertTrue(broadcasts > 0)
        assertTrue(AutoDeleteDialogs.isContactListed(app, "+15550001"))
        assertFalse(AutoDeleteDialogs.isContactListed(app, "5550009"))

        list.performItemClick(list, 0, 0)
        latestDialogButton(ViewIds.buttonNo).performClick()
        assertEquals("Contact Is Already Added", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun scheduledSyncRemovesThatNumbersCalls() {
        runWorkInline()
        callLog(
            call("111", null, Calls.INCOMING_TYPE, 1), call("222", null, Calls.INCOMING_TYPE, 2),
            call("111", null, Calls.OUTGOING_TYPE, 3)
        )
        AutoDeleteDialogs.scheduleSync(app, "111")
        waitFor { numbersIn() == listOf("222") }
    }

    @Test
    fun rewardedPromptCountsUsesUntilTheLimit() {
        val rewarded = RewardedFeatures(activity)
        var continued = 0
        var cancelled = 0
        val callback = object : RewardedFeatures.RewardCallback {
            override fun onContinue() { continued++ }
            override fun onCancel() { cancelled++ }
        }
        fun prompt(): Dialog {
            rewarded.showRewardedPrompt("REWARDED_FEATURE_1", "Auto delete", DrawableIds.rewardedFeatureIcon, callback)
            idle()
            return ShadowDialog.getLatestDialog()
        }

        rewarded.showRewardedPrompt("REWARDED_FEATURE_1", "Auto delete", 0, callback)
        assertEquals(1, continued)
        assertNull(ShadowDialog.getLatestDialog())

        Slave.REWARDED_VIDEO_freeusecount = "2#"
        repeat(2) { used ->
            val dialog = prompt()
            assertEquals("$used/2", dialog.findViewById<TextView>(ViewIds.followLinkText).text.toString())
            dialog.findViewById<View>(ViewIds.watchLayout).performClick()
            assertFalse(dialog.isShowing)
        }
        assertEquals(3, continued)
        assertEquals(2, RewardPrefs(app).feature1Count)

        val exhausted = prompt()
        assertEquals(View.GONE, exhausted.findViewById<View>(ViewIds.watchLayout).visibility)
        assertEquals("Free use limit reached", exhausted.findViewById<TextView>(ViewIds.watchVideoText).text.toString())
        assertTrue(exhausted.findViewById<View>(ViewIds.watchVideoText).isShown)
        exhausted.findViewById<View>(ViewIds.dialogClose).performClick()
        assertEquals(1, cancelled)

        Slave.setPurchased(true)
        rewarded.showRewardedPrompt("REWARDED_FEATURE_1", "Auto delete", 0, callback)
        assertEquals(4, continued)
    }

    @Test
    fun purchaseAndAddNumberDialogs() {
        AutoDeleteDialogs.showPurchaseDialog(activity, null, "")
        assertEquals(
            "Upgrade to premium to use every feature without limits.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(ViewIds.message).text.toString()
        )

        var entered: String? = null
        AutoDeleteDialogs.showAddNumberDialog(activity, object : AutoDeleteDialogs.NumberListener {
            override fun onCancel(dialog: Dialog) {}
            override fun onNumberEntered(dialog: Dialog, number: String) { entered = number }
        }, "Add number", "", "Block", "Cancel", "")
        val dialog = ShadowDialog.getLatestDialog()
        val code = dialog.findViewById<TextView>(ViewIds.countryCode)
        val number = dialog.findViewById<TextView>(ViewIds.number)
        val add = dialog.findViewById<View>(ViewIds.buttonNo)
        assertEquals("+", code.text.toString())
        add.performClick()
        assertEquals("Please Add Country Code", ShadowToast.getTextOfLatestToast())
        code.text = "+44"
        add.performClick()
        assertEquals("First Add Number", ShadowToast.getTextOfLatestToast())
        number.text = "7700"
        add.performClick()
        assertEquals("+447700", entered)
    }
}
