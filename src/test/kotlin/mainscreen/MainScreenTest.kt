/*
 * Robolectric tests of the main screen and its call log tab. The main helper grants phone
 * permissions, sets whether the overlay dialog counts as shown, seeds three calls and builds the
 * activity with an optional deep link in click_value. The extension getters look up the pager, the
 * title, the caller fragment and its list on every read, so they always show the current state.
 * Started activities are consumed from the shadow queue, so a test drains earlier starts before
 * checking the one it expects. The call list fills asynchronously, so tests poll with waitFor
 * before reading rows or counts.
 */
package mainscreen

import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.READ_CALL_LOG
import android.Manifest.permission.WRITE_CALL_LOG
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.Manifest.permission.READ_PHONE_STATE
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.Intent
import android.os.Looper
import android.provider.CallLog.Calls
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.blocking.ui.CallLogAdapter
import app.resources.ViewIds
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BackUpActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.DialpadActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.EditCallsActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.LanguageActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.MainActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.ShowFragmentActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.SuccessfullyDeletedCall
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.services.AllTimeRunningService
import fragments.CallerFragment
import listeners.CallStateListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.app
import testsupport.call
import testsupport.callLog
import testsupport.grant
import testsupport.idle
import testsupport.numbersIn
import testsupport.row
import testsupport.texts
import testsupport.waitFor
import utils.AppPrefs
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Every call grants, seeds and builds a new activity. Calling it more than once in a test, as
     * the deep-link test does, gives separate activities that share the application, its
     * preferences and the dialog history.
     */
    private fun main(link: String? = null, overlayShown: Boolean = true): MainActivity {
        grant(READ_PHONE_STATE, CALL_PHONE)
        AppPrefs(app).setOverlayDialogShown(overlayShown)
        // Dates 3000, 2000 and 1000 put Alice first and the unnamed 5550103 last, since the list
        // shows the newest first; the delete test relies on that order.
        callLog(
            call("5550101", "Alice", Calls.INCOMING_TYPE, 3_000, 65), call("5550102", "Bob", Calls.OUTGOING_TYPE, 2_000),
            call("5550103", "", Calls.MISSED_TYPE, 1_000)
        )
        // A null link leaves the extra null, so no deep link is followed.
        val intent = Intent(app, MainActivity::class.java).putExtra("click_value", link)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    private val MainActivity.pager get() = findViewById<ViewPager>(ViewIds.viewPager)
    private val MainActivity.heading get() = findViewById<TextView>(ViewIds.titleText).text.toString()
    /**
     * Takes the first CallerFragment the activity holds and throws if none is attached yet.
     */
    private val MainActivity.callerTab get() = supportFragmentManager.fragments.filterIsInstance<CallerFragment>().first()
    private val CallerFragment.list get() = requireView().findViewById<RecyclerView>(ViewIds.callList)
    /**
     * Each call pops one intent, so asking twice returns two different starts or null.
     */
    private fun MainActivity.nextStarted() = shadowOf(this).nextStartedActivity

    /** The screens started so far (by any activity), in order. */
    private fun MainActivity.startedScreens() =
        generateSequence { nextStarted() }.mapNotNull { it.component?.className }.toList()

    @Test
    fun pagesTitlesSearchAndBack() {
        val main = main()
        assertEquals("Call Logs", main.heading)
        // Choosing a bottom-navigation item moves the pager. Moving the pager sets both the title
        // and the selected item, so the two always match.
        main.getBottomNavigation()!!.selectedItemId = R.id.nav_log_manager
        assertEquals(1, main.pager.currentItem)
        assertEquals("Log Manager", main.heading)
        main.pager.currentItem = 2
        assertEquals("Auto Delete", main.heading)
        // On the Auto Delete page the filter icon is visible.
        assertEquals(View.VISIBLE, main.findViewById<View>(ViewIds.filterIcon).visibility)
        assertEquals(R.id.nav_auto_delete, main.getBottomNavigation()!!.selectedItemId)

        main.pager.currentItem = 0
        // The menu icon opens the search header, and typed text filters the caller list: bob
        // leaves one row.
        main.findViewById<View>(ViewIds.menuIcon).performClick()
        assertEquals(View.VISIBLE, main.findViewById<View>(ViewIds.headerLayout).visibility)
        main.findViewById<EditText>(ViewIds.searchEditText).setText("bob")
        waitFor { main.callerTab.list.adapter?.itemCount == 1 }

        // Back steps out in a fixed order. It first closes the search header, then returns to page
        // 0 from any other page, and finishes only on page 0.
        main.onBackPressed()
        assertEquals(View.GONE, main.findViewById<View>(ViewIds.headerLayout).visibility)
        main.pager.currentItem = 2
        main.onBackPressed()
        assertEquals(0, main.pager.currentItem)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun aRefusedCallPermissionIsExplainedNotAskedForTwice() {
        val main = main()
        // The denial is set on the app and the rationale flag before the result arrives, because
        // the activity reads both while handling it.
        shadowOf(app as Application).denyPermissions(CALL_PHONE)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(CALL_PHONE, true)
        // Result code 1001 with CALL_PHONE denied and a rationale due shows an explaining dialog
        // rather than asking again, so no new request is recorded.
        main.onRequestPermissionsResult(1001, arrayOf(READ_PHONE_STATE, CALL_PHONE), intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED))
        assertNull(shadowOf(main).lastRequestedPermission)
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("You must grant Call Log Permission in order for app to work properly."))
    }

    @Test
    fun overlayShowsOnceAndDeepLinksOpenWhatTheyName() {
        // With the flag false, this first main shows the Got it dialog and sets the flag. The
        // later main calls show none, so only one dialog is shown in total.
        main(overlayShown = false)
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Got it"))
        assertTrue(AppPrefs(app).isOverlayDialogShown())
        // DL_BACK_UP and DL_DIALER start their screens, while DL_LOG_MANAGER and DL_AUTODELETE
        // select pages 1 and 2.
        assertTrue(BackUpActivity::class.java.name in main("DL_BACK_UP").startedScreens())
        assertTrue(DialpadActivity::class.java.name in main("DL_DIALER").startedScreens())
        assertEquals(1, main("DL_LOG_MANAGER").pager.currentItem)
        assertEquals(2, main("DL_AUTODELETE").pager.currentItem)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun drawerRowsDoWhatTheyName() {
        val main = main()
        // Drains the starts from setup so each tap below reads only its own start.
        main.startedScreens()
        main.findViewById<View>(ViewIds.backIcon).performClick()
        val drawer = main.findViewById<DrawerLayout>(ViewIds.drawerLayout)
        // The drawer opens by animation; 30 steps of 20 ms each, with computeScroll after every
        // step, drive it fully open.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            drawer.computeScroll()
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // Returns the next start, so the results belong to the taps in the order they are made.
        fun tap(id: Int): Intent {
            main.findViewById<View>(id).performClick()
            return main.nextStarted()
        }
        // Share and feedback are wrapped in chooser intents, so the real intent is the
        // EXTRA_INTENT inside.
        val share = tap(ViewIds.shareItem).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(app.packageName))
        // The rate link ends with id= followed by the package name.
        assertTrue(tap(ViewIds.rateItem).data.toString().endsWith("id=" + app.packageName))
        assertEquals("mailto", tap(ViewIds.feedbackItem).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data!!.scheme)
        assertEquals(ShowFragmentActivity::class.java.name, tap(ViewIds.mobileLocatorItem).component!!.className)
        assertEquals(LanguageActivity::class.java.name, tap(ViewIds.languageItem).component!!.className)
        // Support adds a fragment tagged support instead of starting an activity; idle lets the
        // fragment transaction run.
        main.findViewById<View>(ViewIds.supportItem).performClick()
        idle()
        assertTrue(main.supportFragmentManager.findFragmentByTag("support")!!.isAdded)
    }

    @Test
    fun registersTheCallListenerAndStartsTheService() {
        main()
        val phone = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        // Setup registers a CallStateListener with the telephony service and starts
        // AllTimeRunningService.
        assertTrue(phone.listener is CallStateListener)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(AllTimeRunningService::class.java.name, started.component!!.className)
    }

    @Test
    fun callLogTabEditsAndDeletesCalls() {
        val tab = main().callerTab
        waitFor { tab.list.adapter?.itemCount == 3 }
        // Tapping a row's action layout opens EditCallsActivity with the whole list of three
        // calls, not just the tapped one.
        tab.list.row(0).findViewById<View>(R.id.actionLayout).performClick()
        val edit = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(EditCallsActivity::class.java.name, edit.component!!.className)
        assertEquals(3, (edit.getSerializableExtra("CONTACT_PHOTO_LIST") as ArrayList<*>).size)

        // A long press starts action mode with row 2, the oldest call 5550103, selected, and
        // delete then removes it from the log.
        tab.list.row(2).performLongClick()
        tab.actionMode!!.menu.performIdentifierAction(ViewIds.action_delete, 0)
        waitFor { numbersIn() == listOf("5550101", "5550102") }
        val done = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(SuccessfullyDeletedCall::class.java.name, done.component!!.className)
        // The result screen is built from the started intent to read the message it shows.
        val screen = Robolectric.buildActivity(SuccessfullyDeletedCall::class.java, done).setup().get()
        assertEquals("Deleted the call of '5550103' from the call log", screen.findViewById<TextView>(R.id.text).text.toString())

        waitFor { tab.list.adapter?.itemCount == 2 }
        // Select all, then delete, removes both remaining calls; the message names the first
        // selected call, Alice, and counts the other as +1.
        tab.list.row(0).performLongClick()
        tab.actionMode!!.menu.performIdentifierAction(ViewIds.actionSelectAll, 0)
        tab.actionMode!!.menu.performIdentifierAction(ViewIds.action_delete, 0)
        waitFor { numbersIn().isEmpty() }
        val all = Robolectric.buildActivity(SuccessfullyDeletedCall::class.java, shadowOf(tab.requireActivity()).nextStartedActivity).setup().get()
        assertEquals("Deleted the selected calls of 'Alice' +1", all.findViewById<TextView>(R.id.text).text.toString())
    }

    @Test
    fun callLogTabAddsACallAndGivesSelectedCallsOneNumber() {
        grant(READ_CALL_LOG, WRITE_CALL_LOG)
        val tab = main().callerTab
        waitFor { tab.list.adapter?.itemCount == 3 }
        // Builds the edit screen from the tab's started intent, lets fill work on it and waits for
        // it to finish. It then hands the screen's result code back to the tab's activity, as the
        // system would.
        fun edit(fill: EditCallsActivity.() -> Unit) {
            val request = shadowOf(tab.requireActivity()).nextStartedActivity
            val screen = Robolectric.buildActivity(EditCallsActivity::class.java, request).setup().get()
            screen.fill()
            waitFor { screen.isFinishing }
            shadowOf(tab.requireActivity()).receiveResult(request, shadowOf(screen).resultCode, null)
        }
        // Add opens the edit screen for a new record, and the pickers' positive buttons accept
        // their preset date and time.
        tab.requireView().findViewById<View>(ViewIds.addCallButton).performClick()
        edit {
            findViewById<EditText>(R.id.number_input).setText("5550444")
            findViewById<View>(R.id.date_view).performClick()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            findViewById<View>(R.id.time_view).performClick()
            (ShadowDialog.getLatestDialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            findViewById<RadioButton>(R.id.radio_missed).isChecked = true
            findViewById<View>(R.id.save_button).performClick()
        }
        // Delivering the result makes the tab reload, giving four rows.
        waitFor { tab.list.adapter?.itemCount == 4 }
        assertTrue("5550444" in numbersIn())

        tab.list.row(1).performLongClick()
        tab.actionMode!!.menu.performIdentifierAction(ViewIds.actionSelectAll, 0)
        // Select all counts 4, and unticking row 0's checkbox leaves 3; the action mode title
        // follows the count.
        assertEquals("Selection (4)", tab.actionMode!!.title)
        tab.list.row(0).findViewById<View>(R.id.checkbox).performClick()
        assertEquals("Selection (3)", tab.actionMode!!.title)
        // With three calls selected, update all is offered and opens the edit screen, whose new
        // number goes to all three.
        assertTrue(tab.actionMode!!.menu.findItem(ViewIds.action_update_all).isVisible)
        tab.actionMode!!.menu.performIdentifierAction(ViewIds.action_update_all, 0)
        edit {
            findViewById<EditText>(R.id.number_input).setText("5550999")
            findViewById<View>(R.id.update_all_button).performClick()
        }
        // Waits on the adapter's copy first, then checks that the call log itself agrees.
        waitFor { (tab.list.adapter as CallLogAdapter).calls.count { it.number == "5550999" } == 3 }
        assertEquals(3, numbersIn().count { it == "5550999" })

        val adapter = tab.list.adapter as CallLogAdapter
        // Replaces the adapter's data with the same list twice, eight rows, so row 7 is the last
        // one bound.
        adapter.updateCalls(ArrayList(adapter.calls + adapter.calls))
        assertEquals("a longer list binds to its last row", View.GONE, tab.list.row(7).findViewById<View>(R.id.checkbox).visibility)
    }
}
