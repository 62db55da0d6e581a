/*
 * Robolectric tests that drive the dialpad screen through its views. Each test calls start to seed
 * three contacts and build the activity, then taps or long-presses keys by view id. It then reads
 * back the number field, the names the list shows and the next activity the screen started. The
 * view helpers are getters, so each read looks the view up again on the current activity. The
 * dialled helper consumes one started activity per call, so a later check sees only starts made
 * after the last read.
 */
package dialpad

import android.Manifest
import android.app.Activity
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.blocking.ui.BlockContactAdapter
import app.resources.ViewIds
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.DialpadActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.app
import testsupport.contacts
import testsupport.row
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
class DialpadTest {
    /**
     * Set only by start, and every helper below reads it, so start must run first in each test.
     */
    private lateinit var activity: DialpadActivity
    private val list get() = activity.findViewById<RecyclerView>(ViewIds.contactList)
    private val field get() = activity.findViewById<EditText>(ViewIds.numberInput)
    /**
     * Contact names in adapter order, which the tests treat as the visible filter result.
     */
    private fun listed() = (list.adapter as BlockContactAdapter).contacts.map { it.name }
    private fun tap(id: Int) = activity.findViewById<View>(id).performClick()
    private fun hold(id: Int) = activity.findViewById<View>(id).performLongClick()
    /**
     * Pops the next started activity from the shadow queue, so each start is reported once; null
     * means nothing new was started since the last read.
     */
    private fun dialled() = shadowOf(activity).nextStartedActivity?.let { "${it.action} ${it.data}" }

    private fun start(intent: Intent? = null) {
        // The prefixes differ so digit filters can split these three: 55 keeps Alice and Bob but
        // not Carol's 777, and +1555 keeps only Alice.
        contacts("Alice Lee" to "+1 555-0101", "Bob Stone" to "555 0102", "Carol Hunt" to "777 0103")
        activity = Robolectric.buildActivity(DialpadActivity::class.java, intent).setup().get()
        // The list gets its adapter only after setup, so the tests wait for it before reading
        // names.
        waitFor { list.adapter != null }
    }

    @Test
    fun keysTypeAtTheCursorWithTheKeyboardClosed() {
        start()
        tap(ViewIds.digit1); tap(ViewIds.digit2); tap(ViewIds.digit3)
        // Puts the caret between 1 and 2, so the next keys insert there rather than at the end:
        // 123 becomes 1+*#23.
        field.setSelection(1)
        // A long press on 0 inserts a plus sign, as the expected text shows.
        hold(ViewIds.digit0); tap(ViewIds.digitStar); tap(ViewIds.digitHash)
        assertEquals("1+*#23", field.text.toString())
        // Delete removes the character before the caret, the # just typed, not the last character
        // of the field.
        tap(ViewIds.deleteButton)
        assertEquals("1+*23", field.text.toString())
        // The field takes focus for its caret but must not raise the soft keyboard, which the
        // shadow input manager confirms.
        assertFalse(field.showSoftInputOnFocus)
        val keyboard = app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        assertFalse(shadowOf(keyboard).isSoftInputVisible)
        // A long press on delete clears the whole field.
        hold(ViewIds.deleteButton)
        assertEquals("", field.text.toString())
    }

    @Test
    fun typingFiltersTheContactsAndATapDialsOne() {
        start()
        assertEquals(listOf("Alice Lee", "Bob Stone", "Carol Hunt"), listed())
        tap(ViewIds.digit5); tap(ViewIds.digit5)
        // 55 drops Carol, whose number starts with 777.
        assertEquals(listOf("Alice Lee", "Bob Stone"), listed())
        // 559 matches no one, so the list is hidden and the empty message shows in its place.
        tap(ViewIds.digit9)
        assertEquals(View.VISIBLE, activity.findViewById<View>(ViewIds.emptyMessage).visibility)
        assertEquals(View.GONE, list.visibility)

        // Back on the dialpad hides the keypad container and switches to name search.
        tap(ViewIds.backButton)
        assertEquals(View.GONE, activity.findViewById<View>(ViewIds.dialpadContainer).visibility)
        // Name search ignores case: hunt finds Carol Hunt.
        activity.findViewById<EditText>(ViewIds.searchInput).setText("hunt")
        assertEquals(listOf("Carol Hunt"), listed())
        list.row(0).performClick()
        // A row tap starts DIAL, not CALL, with the stored number URI-encoded, so its space
        // becomes %20.
        assertEquals("android.intent.action.DIAL tel:777%200103", dialled())
        // Back restores the keypad and the full list of three.
        activity.onBackPressed()
        assertEquals(View.VISIBLE, activity.findViewById<View>(ViewIds.dialpadContainer).visibility)
        assertEquals(3, listed().size)
    }

    @Test
    fun callButtonAndSpeedDials() {
        // Speed dial 3 is stored before start so the activity can read it; key 4 has no entry.
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putString("speed_dial_3", "5550199").commit()
        // With CALL_PHONE granted, speed dials and the call button start ACTION_CALL directly.
        shadowOf(app as android.app.Application).grantPermissions(Manifest.permission.CALL_PHONE)
        start()
        // Neither the call button on an empty field nor a long press on 4, which has no speed
        // dial, may start anything.
        tap(ViewIds.callNumberButton)
        hold(ViewIds.digit4)
        assertNull(dialled())
        hold(ViewIds.digit3)
        assertEquals("android.intent.action.CALL tel:5550199", dialled())
        // Once the field holds text, a long press on 3 neither calls nor types, since the call
        // below dials just 3#.
        tap(ViewIds.digit3)
        hold(ViewIds.digit3)
        assertNull(dialled())
        tap(ViewIds.digitHash)
        tap(ViewIds.callNumberButton)
        // The # is percent-encoded in the tel URI as %23.
        assertEquals("android.intent.action.CALL tel:3%23", dialled())
    }

    @Test
    fun aTelIntentFillsTheFieldAndFilters() {
        // The tel URI is decoded, so %2B becomes +, and the number fills the field and filters the
        // list at once.
        start(Intent(Intent.ACTION_VIEW, Uri.parse("tel:%2B1555")))
        assertEquals("+1555", field.text.toString())
        assertEquals(listOf("Alice Lee"), listed())
    }

    @Test
    fun secretCodesGoOutInsteadOfFiltering() {
        start()
        // Text of the form *#*#code#*#* is sent out as a secret code, and the contact list stays
        // unfiltered.
        field.setText("*#*#4636#*#*")
        assertEquals(3, listed().size)
        // When the app is not the default dialer, the code goes out as a SECRET_CODE broadcast
        // with the digits in the data URI.
        val sent = shadowOf(app as android.app.Application).broadcastIntents.last()
        assertEquals("android.provider.Telephony.SECRET_CODE android_secret_code://4636", "${sent.action} ${sent.data}")

        // As default dialer, the role is asked for first and the code goes to TelephonyManager once held.
        shadowOf(app.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(app.packageName)
        field.setText("*#*#99#*#*")
        // The role request is started for result with code 1005, and the code is sent only after
        // that result comes back.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1005, request.requestCode)
        // The role must be held before the result is delivered, because the activity checks for it
        // while handling the result.
        shadowOf(app.getSystemService(RoleManager::class.java)).addHeldRole(RoleManager.ROLE_DIALER)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        // Only the digits between the markers reach the telephony manager.
        assertEquals(listOf("99"), shadowOf(app.getSystemService(TelephonyManager::class.java)).sentDialerSpecialCodes)
    }
}
