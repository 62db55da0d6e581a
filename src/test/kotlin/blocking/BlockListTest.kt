/*
 * Robolectric tests for the block-list tab, BlockListFragment, and for the screens and phone
 * events that add to or read from the same store of blocked numbers. Before each test two numbers
 * are blocked through BlockRepository, so every test starts from a known two-entry list. showTab
 * then hosts the fragment in a bare activity, and the extension helpers read the adapter's numbers
 * in display order and click views by id. Loading and blocking finish asynchronously, so
 * assertions on the list poll with waitFor, and checks that something did not happen first let
 * queued work run for a short while. Toast text is the main signal of what a block, reload or
 * unblock decided.
 */
package blocking

import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.READ_PHONE_STATE
import android.content.Context
import android.content.Intent
import android.provider.CallLog.Calls
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleRegistry
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.block.ui.BlockListFragment
import app.blocking.ui.BlockAdapter
import app.resources.ViewIds
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BlockContactActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BlockNumberActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BlockedDetailsActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.MainActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.ShowFragmentActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.CallLogBlockFragment
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.services.AllTimeRunningService
import contacts.ContactDatabase
import data.BlockNumberRepository
import database.BlockRepository
import entities.BlockedContact
import model.ContactLogEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTelephonyManager
import org.robolectric.shadows.ShadowToast
import testsupport.app
import testsupport.await
import testsupport.call
import testsupport.callLog
import testsupport.contacts
import testsupport.freshBroadcasts
import testsupport.grant
import testsupport.idle
import testsupport.numbersIn
import testsupport.row
import testsupport.runWorkInline
import testsupport.waitFor
import utils.AppPrefs

@RunWith(RobolectricTestRunner::class)
class BlockListTest {
    /**
     * A getter, so each use builds a new BlockRepository over the application; the tests rely on
     * the data it stores, not on the instance.
     */
    private val repository get() = BlockRepository(app)

    private companion object {
        // Toast text the tests expect in two cases: a reload finds the block list unchanged, or a
        // block repeats a number that is already on the list.
        const val DUPLICATE = "You may have added Duplicate contact"
    }

    /**
     * Runs before every test, so each test starts with Alice's number and a nameless one; the tab
     * shows them newest first, 5550177 above 5550101.
     */
    @Before
    fun blockTwo() {
        freshBroadcasts()
        repository.block(BlockedContact("Alice", "1", "5550101"))
        repository.block(BlockedContact("", "", "5550177"))
    }

    /**
     * commitNow adds the fragment synchronously, so its view exists when this returns; the
     * activity is returned too, so tests can detach the fragment or read the activities it starts.
     */
    private fun showTab(): Pair<AppCompatActivity, BlockListFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = BlockListFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    private val BlockListFragment.list get() = requireView().findViewById<RecyclerView>(ViewIds.recycler_view)
    /**
     * Reads every adapter item in adapter order, so assertions compare the list exactly as the tab
     * orders it, not as it was stored.
     */
    private val BlockListFragment.numbers get() = (list.adapter as BlockAdapter).let { a -> (0 until a.itemCount).map { a.getItem(it).number } }
    private fun BlockListFragment.tap(id: Int) = requireView().findViewById<View>(id).performClick()
    /**
     * In these dialogs buttonNo is the button that carries out the action, whether unblocking or
     * adding.
     */
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(ViewIds.buttonNo).performClick()

    @Test
    fun listsSearchesAndFlagsAnUnchangedReload() {
        val (activity, fragment) = showTab()
        waitFor { fragment.numbers == listOf("5550177", "5550101") }
        // "zz ali" is expected to narrow the list to Alice alone, so the search cannot require the
        // whole query to match a name.
        fragment.search("zz ali")
        waitFor { fragment.numbers == listOf("5550101") }
        fragment.search("nobody")
        waitFor { fragment.requireView().findViewById<View>(ViewIds.no_contact_found).visibility == View.VISIBLE }

        // Nothing has changed since the list loaded, so the refresh broadcast is expected to end
        // in the duplicate toast.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("ACTION_REFRESH_RECEIVER"))
        waitFor { ShadowToast.getTextOfLatestToast() == DUPLICATE }
        // The observer count is taken before onRefresh and compared after it; a reload that added
        // its observer without dropping the old one would raise the count.
        val observers = (fragment.viewLifecycleOwner.lifecycle as LifecycleRegistry).observerCount
        fragment.onRefresh()
        waitFor { fragment.numbers.size == 2 }
        assertEquals("a reload drops the list it replaces", observers, (fragment.viewLifecycleOwner.lifecycle as LifecycleRegistry).observerCount)

        // A refresh while the tab's view is gone waits for the view to come back.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("ACTION_REFRESH_RECEIVER"))
        // Lets the broadcast be handled while the fragment has no view; the list is only expected
        // to fill again after attach.
        idle()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        waitFor { fragment.numbers.size == 2 }
    }

    @Test
    fun unblocksSelectedRowsOrOne() {
        val (activity, fragment) = showTab()
        waitFor { fragment.numbers.size == 2 }
        fragment.tap(ViewIds.fab_unblock)
        assertEquals("Select at least one item", ShadowToast.getTextOfLatestToast())

        // Row 0 is 5550177, so unblocking the selection leaves only Alice's number.
        fragment.list.row(0).performLongClick()
        fragment.tap(ViewIds.fab_unblock)
        confirm()
        waitFor { fragment.numbers == listOf("5550101") }
        fragment.confirmUnblockAt(0)
        confirm()
        // With the last entry gone, the empty view shows, the store is empty and the hosting
        // activity stays open.
        waitFor { fragment.requireView().findViewById<View>(ViewIds.no_contact_found).visibility == View.VISIBLE }
        assertTrue(repository.getBlockedContacts().isEmpty())
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun overlayOpensTheBlockScreensAndAddNumberBlocks() {
        val (activity, fragment) = showTab()
        waitFor { fragment.numbers.size == 2 }
        fragment.tap(ViewIds.fab_block)
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(ViewIds.overlay_layout).visibility)
        fragment.tap(ViewIds.block_number_layout)
        assertEquals(BlockNumberActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(ViewIds.overlay_layout).visibility)

        // The add dialog joins the country code and the number, so "+44" and "7700900" give
        // "+447700900". That entry goes to the top of the list and also turns blocking on in
        // AppPrefs.
        fragment.tap(ViewIds.add_number_button)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(ViewIds.countryCode).text = "+44"
        dialog.findViewById<TextView>(ViewIds.number).text = "7700900"
        dialog.findViewById<View>(ViewIds.buttonNo).performClick()
        waitFor { fragment.numbers.firstOrNull() == "+447700900" }
        assertTrue(AppPrefs(app).isBlockEnabled())
    }

    @Test
    fun blockedCallDetailsOpenAndDelete() {
        val records = BlockNumberRepository(app)
        records.addBlockedDetail("5550101", 1_000)
        records.addBlockedDetail("5550101", 2_000)
        val (activity, fragment) = showTab()
        waitFor { fragment.numbers.size == 2 }
        // Row 1 is 5550101 because the newest entry, 5550177, is row 0; the tap opens the details
        // screen with the number as an extra.
        fragment.list.row(1).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("5550101", intent.getStringExtra("number"))

        val details = Robolectric.buildActivity(BlockedDetailsActivity::class.java, intent).setup().get()
        val list = details.findViewById<RecyclerView>(ViewIds.recycler_view)
        waitFor { list.adapter?.itemCount == 2 }
        // With nothing selected, delete only shows the toast.
        details.deleteSelected(details)
        assertEquals("Select at least one item", ShadowToast.getTextOfLatestToast())
        list.row(0).performLongClick()
        details.deleteSelected(details)
        confirm()
        waitFor { list.adapter?.itemCount == 1 }
        // Deleting row 0 leaves the record at 1000, so the details list shows the newest record
        // first.
        assertEquals(1_000L, (list.adapter as ui.BlockedAdapter).getItem(0).time)
        list.row(0).performLongClick()
        details.deleteSelected(details)
        confirm()
        waitFor { list.adapter?.itemCount == 0 }
        // Five short sleeps with the looper drained give any background reload time to post its
        // toast before the test checks that none appeared.
        repeat(5) { Thread.sleep(20); idle() }
        assertFalse("a record delete leaves the block list as it is", ShadowToast.showedToast(DUPLICATE))
        assertEquals("the details screen did not open again", null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun blockingSeveralContactsAtOnceIsNoDuplicate() {
        contacts("Alice" to "555-0101", "Wanda Moss" to "555-0141", "Xia Lin" to "555-0142")
        val (_, fragment) = showTab()
        waitFor { fragment.numbers.size == 2 }
        /** Blocks the contacts at [rows] by selection, or the one row by a tap, and returns the toasts that followed. */
        fun block(vararg rows: Int): List<String> {
            val before = ShadowToast.shownToastCount()
            val screen = Robolectric.buildActivity(BlockContactActivity::class.java).setup().get()
            val list = screen.findViewById<RecyclerView>(ViewIds.recycler_view)
            // The activity loads contacts asynchronously, so rows are only used once all three are
            // bound.
            waitFor { list.adapter?.itemCount == 3 }
            // A single row goes through tap and confirm. Several rows are selected by a long press
            // on the first and by ticking the others' check boxes, then blocked from the selection
            // bar.
            if (rows.size == 1) {
                list.row(rows[0]).performClick()
                confirm()
            } else {
                list.row(rows[0]).performLongClick()
                rows.drop(1).forEach { list.row(it).findViewById<View>(R.id.contact_check_box).performClick() }
                assertFalse("only the call-log tab updates calls", screen.actionMode!!.menu.findItem(ViewIds.action_update_all).isVisible)
                screen.findViewById<View>(ViewIds.selection_bar).findViewById<View>(ViewIds.block_button).performClick()
            }
            repeat(5) { Thread.sleep(20); idle() }
            // The count is taken as a difference, so toasts from earlier steps are left out.
            return listOf(ShadowToast.getTextOfLatestToast(), "${ShadowToast.shownToastCount() - before} toasts")
        }
        // Rows 1 and 2 are Wanda's and Xia's numbers; two toasts, the last one for 555-0142, mean
        // one toast per contact and no duplicate report.
        assertEquals(listOf("555-0142 Blocked", "2 toasts"), block(1, 2))
        // The new numbers are stored without dashes and listed newest first, above the two seeded
        // entries.
        assertEquals(listOf("5550142", "5550141", "5550177", "5550101"), fragment.numbers)
        // Row 0 is Alice, whose 555-0101 is already blocked as 5550101, so the tap ends in the
        // duplicate toast.
        assertEquals(listOf(DUPLICATE, "2 toasts"), block(0))
    }

    @Test
    fun aNumberFromTheCallLogAndTheAddDialogIsOneEntryAndOnlyTheRepeatIsADuplicate() {
        callLog(call("+1 555-0190", null, Calls.INCOMING_TYPE, 1))
        val (_, fragment) = showTab()
        waitFor { fragment.numbers.size == 2 }
        val callLogScreen = Robolectric.buildActivity(CallLogBlockFragment::class.java).setup().get()
        val calls = callLogScreen.findViewById<RecyclerView>(ViewIds.viewB2)
        waitFor { calls.adapter?.itemCount == 1 }
        // block_button on the call's row opens a dialog whose viewk3 button confirms the block.
        calls.row(0).findViewById<View>(R.id.block_button).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(ViewIds.viewk3).performClick()
        waitFor { fragment.numbers.size == 3 }
        // The toast repeats the number as the call log holds it, spaces and dash included.
        assertEquals("+1 555-0190 Blocked", ShadowToast.getTextOfLatestToast())
        /** Adds a number through the dialog and returns the toasts that followed. */
        fun addNumber(code: String, number: String): List<String> {
            val before = ShadowToast.shownToastCount()
            fragment.tap(ViewIds.add_number_button)
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<TextView>(ViewIds.countryCode).text = code
            dialog.findViewById<TextView>(ViewIds.number).text = number
            dialog.findViewById<View>(ViewIds.buttonNo).performClick()
            repeat(5) { Thread.sleep(20); idle() }
            return listOf(ShadowToast.getTextOfLatestToast(), "${ShadowToast.shownToastCount() - before} toasts")
        }
        // "+1" and "5550190" match the call-log entry "+1 555-0190", so this add is reported as a
        // duplicate.
        assertEquals(listOf(DUPLICATE, "2 toasts"), addNumber("+1", "5550190"))
        assertEquals(listOf("+447700900 Blocked", "1 toasts"), addNumber("+44", "7700900"))
        // The call-log number is stored as "+15550190", and appears only once despite the second
        // add.
        assertEquals(listOf("+447700900", "+15550190", "5550177", "5550101"), fragment.numbers)
    }

    @Test
    fun callStateListenerEndsBlockedCallsAndRemovesAutoDeleteNumbers() {
        runWorkInline()
        callLog(call("5550199", null, Calls.INCOMING_TYPE, 1), call("5550200", null, Calls.INCOMING_TYPE, 2))
        // The end of the test expects the call from this saved number to be gone from the call
        // log.
        ContactDatabase(app).addEntry(ContactLogEntry("Spam", "5550199", ""))
        grant(READ_PHONE_STATE, CALL_PHONE)
        AppPrefs(app).setOverlayDialogShown(true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Robolectric.buildService(AllTimeRunningService::class.java).create()
        val phone = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        // Reads the blocked-call records for Alice's number, waiting for the query to deliver.
        fun recorded() = BlockNumberRepository(app).getBlockedDetails("5550101").await()

        // Blocking is still off here, so a ring from a blocked number records nothing.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "+1 555 0101")
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "")
        assertTrue("blocking is off", recorded().isEmpty())

        AppPrefs(app).setBlockEnabled(true)
        // "+1 555 0101" has to match the stored 5550101, so the prefix and spaces do not stop the
        // match; two listeners hear the ring and still only one record is made.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "+1 555 0101")
        assertEquals("one ring, one record, with the main screen and the service listening", 1, recorded().size)

        // A phone whose app reads the call log passes the number with IDLE too, to each listener.
        @Suppress("UNCHECKED_CAST")
        val listeners = ShadowTelephonyManager::class.java.getDeclaredMethod("getListenersForFlags", Int::class.java)
            .apply { isAccessible = true }.invoke(phone, PhoneStateListener.LISTEN_CALL_STATE) as Iterable<PhoneStateListener>
        assertEquals(2, listeners.count())
        // Each listener now also gets IDLE with the number. The count below stays at 1, so that
        // adds no record, and neither does the withheld null number.
        listeners.forEach { it.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "+1 555 0101") }
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, null)
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "")
        assertEquals("a withheld number is not the blocked one", 1, recorded().size)
        // A fresh ring from the blocked number records again, giving two.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "+1 555 0101")
        assertEquals(2, recorded().size)

        // The number saved in ContactDatabase rings, is answered and hangs up; afterwards only
        // 5550200 is left in the call log.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550199")
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "")
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "")
        waitFor { numbersIn() == listOf("5550200") }
    }

    @Test
    fun showFragmentActivityHostsTheBlockListAndSearchesIt() {
        val activity = Robolectric.buildActivity(ShowFragmentActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as BlockListFragment
        waitFor { fragment.numbers.size == 2 }
        activity.findViewById<View>(R.id.search_icon).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.headerLayout).visibility)
        activity.findViewById<EditText>(R.id.search).setText("alice")
        waitFor { fragment.numbers == listOf("5550101") }

        activity.onBackPressed()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.title).visibility)
        waitFor { fragment.numbers.size == 2 }
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
