/*
 * Robolectric tests for the three screens that add numbers to the block list: picking contacts,
 * typing a number on a dialpad, and choosing calls from the call log. Each test seeds contacts or
 * calls through the testsupport helpers, builds the screen and drives it by clicks and text. It
 * reads the result back from the toast and from BlockRepository's LiveData. Blocking from any of
 * these screens is also expected to turn blocking on in AppPrefs.
 */
package blocking

import android.provider.CallLog.Calls
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.blocking.ui.BlockContactAdapter
import app.blocking.ui.CallLogBlockAdapter
import app.resources.ViewIds
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BlockContactActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BlockNumberActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.CallLogBlockFragment
import database.BlockRepository
import entities.BlockedContact
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.app
import testsupport.await
import testsupport.call
import testsupport.callLog
import testsupport.contacts
import testsupport.row
import testsupport.waitFor
import utils.AppPrefs

@RunWith(RobolectricTestRunner::class)
class BlockingTest {
    /** What the block-list tab will show, read through the repository's LiveData. */
    private fun blockedNumbers(): List<String> = BlockRepository(app).getBlockedContactsLiveData().await().map { it.number }

    /**
     * The confirming button differs between screens, so its id is passed in.
     */
    private fun confirmInDialog(buttonId: Int) = ShadowDialog.getLatestDialog().findViewById<View>(buttonId).performClick()

    /**
     * Polls, because these toasts come after an asynchronous block.
     */
    private fun toastShows(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun blockContactsByTapAndBySelection() {
        contacts("Alice Lee" to "+1 555-0101", "Bob Stone" to "555 0102", "Alan Ray" to "555-0103")
        val activity = Robolectric.buildActivity(BlockContactActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(ViewIds.recycler_view)
        waitFor { list.adapter != null }
        val adapter = list.adapter as BlockContactAdapter
        val blockSelected = activity.findViewById<View>(ViewIds.selection_bar).findViewById<View>(ViewIds.block_button)
        // The count text keeps its leading colon and trailing space exactly as the activity
        // formats it.
        assertEquals(": 3 Contacts ", activity.findViewById<TextView>(ViewIds.total_contact).text.toString())

        val search = activity.findViewById<EditText>(ViewIds.search_input)
        // Search ignores case and lists matches by name, Alan before Alice.
        search.setText("AL")
        assertEquals(listOf("Alan Ray", "Alice Lee"), adapter.contacts.map { it.name })
        search.setText("zzz")
        assertEquals("No matching contact", ShadowToast.getTextOfLatestToast())
        search.setText("")

        blockSelected.performClick()
        assertEquals("Select at least one item", ShadowToast.getTextOfLatestToast())

        // With the search cleared, row 0 is Alan Ray; a tap and confirm blocks his number, and the
        // toast shows it as the contact has it.
        list.row(0).performClick()
        confirmInDialog(ViewIds.buttonNo)
        assertEquals("555-0103 Blocked", ShadowToast.getTextOfLatestToast())
        assertTrue(AppPrefs(app).isBlockEnabled())

        // Row 1 is Alice; the second long press on the same row keeps the selection at one.
        list.row(1).performLongClick()
        list.row(1).performLongClick()
        assertEquals("a second long press adds no second copy", "Selection (1)", activity.actionMode!!.title)
        search.setText("ali")
        // Under "ali" Alice is at position 0, and the tick she got in the full list still shows
        // there, so checked state follows the contact rather than the position.
        assertTrue("a ticked contact stays ticked in a filtered list", adapter.checkedStates[0])
        search.setText("")
        list.row(2).findViewById<View>(R.id.contact_check_box).performClick()
        blockSelected.performClick()
        // Numbers are stored without spaces or dashes, a leading plus is kept, and the LiveData
        // lists them in the order they were blocked.
        assertEquals(listOf("5550103", "+15550101", "5550102"), blockedNumbers())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun blockATypedNumber() {
        contacts("Bob Stone" to "5550102")
        val activity = Robolectric.buildActivity(BlockNumberActivity::class.java).setup().get()
        waitFor { activity.allContacts.isNotEmpty() }
        fun tap(id: Int) = activity.findViewById<View>(id).performClick()
        val code = activity.findViewById<EditText>(R.id.country_code_input)
        val number = activity.findViewById<EditText>(R.id.dialpad_input)
        assertEquals("+", code.text.toString())
        tap(R.id.block_layout)
        assertEquals("Please Add Country Code", ShadowToast.getTextOfLatestToast())

        // Tapping 4, 4, 9 and one backspace leaves "+44" in the code field.
        tap(R.id.four); tap(R.id.four); tap(R.id.nine)
        activity.findViewById<View>(R.id.dialpad_backspace).performClick()
        assertEquals("+44", code.text.toString())
        tap(R.id.block_layout)
        assertEquals("Add Valid Number", ShadowToast.getTextOfLatestToast())

        // Searching contacts and tapping one copies its number into the dialpad field.
        tap(R.id.search_button)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.main_content).visibility)
        activity.findViewById<EditText>(R.id.search_edittext).setText("bob")
        activity.findViewById<RecyclerView>(R.id.list_contacts).row(0).performClick()
        assertEquals("5550102", number.text.toString())

        tap(R.id.block_layout)
        toastShows("+445550102 Blocked")
        assertEquals(listOf("+445550102"), blockedNumbers())
        assertTrue(activity.isFinishing)

        // A fresh screen given the same code and number finds the number already blocked and
        // reports it instead of adding it.
        val again = Robolectric.buildActivity(BlockNumberActivity::class.java).setup().get()
        again.findViewById<View>(R.id.four).performClick()
        again.findViewById<View>(R.id.four).performClick()
        again.findViewById<EditText>(R.id.dialpad_input).setText("5550102")
        again.findViewById<View>(R.id.block_layout).performClick()
        toastShows("+445550102 Contact already exist")

        // A long press on backspace clears both fields, back to the bare "+".
        again.findViewById<View>(R.id.dialpad_backspace).performLongClick()
        assertEquals("+", again.findViewById<EditText>(R.id.country_code_input).text.toString())
        assertEquals("", again.findViewById<EditText>(R.id.dialpad_input).text.toString())
    }

    @Test
    fun blockFromTheCallLog() {
        callLog(
            call("5550101", null, Calls.INCOMING_TYPE, 3_000),
            call("5550177", null, Calls.MISSED_TYPE, 2_000),
            call("5550188", null, Calls.OUTGOING_TYPE, 1_000)
        )
        contacts("Alice Lee" to "555-0101")
        val activity = Robolectric.buildActivity(CallLogBlockFragment::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(ViewIds.viewB2)
        waitFor { list.adapter != null }
        val adapter = list.adapter as CallLogBlockAdapter
        assertEquals(listOf("Alice Lee", "", ""), adapter.callLogs!!.map { it.name })

        // block_button on a row opens a dialog that viewk3 confirms.
        list.row(0).findViewById<View>(R.id.block_button).performClick()
        confirmInDialog(ViewIds.viewk3)
        assertEquals("5550101 Blocked", ShadowToast.getTextOfLatestToast())
        assertTrue(AppPrefs(app).isBlockEnabled())

        // A long press starts selection and shows viewj, which blocks every selected call.
        list.row(1).performLongClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(ViewIds.viewj).visibility)
        list.row(2).findViewById<View>(R.id.log_check_box).performClick()
        activity.findViewById<View>(ViewIds.viewj).performClick()
        assertEquals(listOf("5550101", "5550177", "5550188"), blockedNumbers())
    }

    @Test
    fun emptyCallLogShowsTheEmptyText() {
        callLog()
        val activity = Robolectric.buildActivity(CallLogBlockFragment::class.java).setup().get()
        waitFor { activity.findViewById<View>(ViewIds.viewM1).visibility == View.VISIBLE }
    }
}
