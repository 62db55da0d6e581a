/*
 * Robolectric tests of the call edit screen. Each test seeds the call log through the test
 * helpers, opens the activity with the extras it reads and fills its fields by view id. It then
 * checks the latest toast and what CallLogLoader finds afterwards. The extras choose the mode: a
 * list with a position edits one call, CHANGE_ALL_CALLS gives every listed call the new number,
 * and IS_TYPE_NEW_RECORD adds a call. A failed check shows only a toast, so the toast is read
 * after each tap.
 */
package mainscreen

import android.Manifest.permission.READ_CALL_LOG
import android.Manifest.permission.WRITE_CALL_LOG
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.database.ContentObserver
import android.provider.CallLog.Calls
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import app.data.CallLogLoader
import app.model.CallLogEntry
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.EditCallsActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.app
import testsupport.call
import testsupport.callLog
import testsupport.grant
import testsupport.idle
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
class EditCallsTest {
    /**
     * Reloads the seeded calls for this number, giving the entries the screen receives as its list
     * extra.
     */
    private fun calls(): ArrayList<CallLogEntry> = CallLogLoader(app).findByNumber("5550101")

    private fun open(vararg extras: Pair<String, Any>): EditCallsActivity {
        val intent = Intent(app, EditCallsActivity::class.java)
        // Booleans go in as booleans; every other value must be Serializable, which covers both
        // the ArrayList of entries and the Int position.
        extras.forEach { (key, value) -> if (value is Boolean) intent.putExtra(key, value) else intent.putExtra(key, value as java.io.Serializable) }
        return Robolectric.buildActivity(EditCallsActivity::class.java, intent).setup().get()
    }

    private fun EditCallsActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun EditCallsActivity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun editsNumberTypeAndDurationWithItsChecks() {
        grant(READ_CALL_LOG, WRITE_CALL_LOG)
        callLog(call("5550101", "Alice", Calls.INCOMING_TYPE, 5_000, 65))
        val screen = open("CONTACT_PHOTO_LIST" to calls(), "EDIT_CALL_POSITION" to 0)
        // The 65-second call is split so the minute field shows 1.
        assertEquals("1", screen.findViewById<EditText>(R.id.minute_input).text.toString())
        screen.type(R.id.number_input, "5550999")
        screen.findViewById<RadioButton>(R.id.radio_outgoing).isChecked = true
        // A seconds value of 75 is rejected as an invalid duration, and nothing is saved.
        screen.type(R.id.second_input, "75")
        screen.tap(R.id.update_all_button)
        assertEquals("Please Enter Valid Duration", toast())
        // An empty seconds field counts as a missing field, a different message from an invalid
        // one.
        screen.type(R.id.second_input, "")
        screen.tap(R.id.update_all_button)
        assertEquals("Please Enter All Fields", toast())
        // 1 hour, the loaded 1 minute and 2 seconds save as 3600 + 60 + 2 = 3662 seconds, while
        // the call date of 5000 stays unchanged.
        screen.type(R.id.hour_input, "1")
        screen.type(R.id.second_input, "2")
        screen.tap(R.id.update_all_button)
        assertEquals("Updated Successfully", toast())
        val saved = CallLogLoader(app).findByNumber("5550999").single()
        assertEquals(listOf(Calls.OUTGOING_TYPE, 3662, 5_000L), listOf(saved.type, saved.duration, saved.date))

        // The saved entry is reopened on its own to change it to missed.
        val missed = open("CONTACT_PHOTO_LIST" to arrayListOf(saved), "EDIT_CALL_POSITION" to 0)
        missed.findViewById<RadioButton>(R.id.radio_missed).isChecked = true
        // Choosing missed hides the duration inputs, and the call is saved with duration 0.
        assertEquals(View.GONE, missed.findViewById<View>(R.id.duration_layout).visibility)
        missed.tap(R.id.update_all_button)
        // Queried in dashed form; the test expects this to find the single saved call.
        val missedCall = CallLogLoader(app).findByNumber("555-0999").single()
        assertEquals(listOf(Calls.MISSED_TYPE, 0), listOf(missedCall.type, missedCall.duration))
    }

    @Test
    fun updateAllGivesEveryCallTheNewNumber() {
        grant(READ_CALL_LOG, WRITE_CALL_LOG)
        // Two calls on one number, so changing all of them must rewrite both rows.
        callLog(call("5550101", "", Calls.INCOMING_TYPE, 1), call("5550101", "", Calls.MISSED_TYPE, 2))
        // A call log that takes its time over each write.
        app.contentResolver.registerContentObserver(Calls.CONTENT_URI, true, object : ContentObserver(null) {
            override fun onChange(selfChange: Boolean) = Thread.sleep(200)
        })
        val screen = open("CONTACT_PHOTO_LIST" to calls(), "CHANGE_ALL_CALLS" to true)
        screen.type(R.id.number_input, "5550777")
        screen.tap(R.id.update_all_button)
        // The loader is queried as soon as the screen is finishing, so any write still running
        // after finish would leave the count below 2.
        waitFor { screen.isFinishing }
        assertEquals("updated before the screen closes", 2, CallLogLoader(app).findByNumber("5550777").size)
    }

    @Test
    fun addsANewRecordOnlyWithNumberDateAndTime() {
        grant(READ_CALL_LOG, WRITE_CALL_LOG)
        callLog()
        val screen = open("IS_TYPE_NEW_RECORD" to true)
        // Checks run in order, number first and then date and time, and a save stops at the first
        // missing value.
        screen.tap(R.id.save_button)
        assertEquals("Please Enter Number", toast())
        screen.type(R.id.number_input, "5550333")
        screen.tap(R.id.save_button)
        assertEquals("Please Enter Date & Time.", toast())
        screen.tap(R.id.date_view)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2026, 0, 5) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the callbacks the pickers posted fill the date and time views before the next step.
        idle()
        screen.tap(R.id.time_view)
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(9, 30) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // A rejected call is stored with Calls.REJECTED_TYPE.
        screen.findViewById<RadioButton>(R.id.radio_rejected).isChecked = true
        screen.tap(R.id.save_button)
        assertEquals("Added Successfully", toast())
        assertEquals(Calls.REJECTED_TYPE, CallLogLoader(app).findByNumber("5550333").single().type)
    }

    @Test
    fun withoutCallLogPermissionItAsksForIt() {
        // No permissions are granted here, so saving asks for both call log permissions with
        // request code 101 instead of checking the fields.
        val screen = open("IS_TYPE_NEW_RECORD" to true)
        screen.tap(R.id.save_button)
        val request = shadowOf(screen).lastRequestedPermission
        assertArrayEquals(arrayOf(READ_CALL_LOG, WRITE_CALL_LOG), request.requestedPermissions)
        assertEquals(101, request.requestCode)
    }
}
