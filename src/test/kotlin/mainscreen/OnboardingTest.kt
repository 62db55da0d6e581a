/*
 * Drives onboarding under Robolectric, where nothing answers permission or role requests: each
 * test builds the splash, follows the activity it started, clicks buttons and hands the screen its
 * permission results itself. Slave.ETC_2 is the one shared switch the tests change, and reset
 * clears it after each test.
 */
package mainscreen

import android.Manifest.permission.ANSWER_PHONE_CALLS
import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.READ_CALL_LOG
import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_CALL_LOG
import android.Manifest.permission.WRITE_CONTACTS
import android.app.role.RoleManager
import android.content.Intent
import android.content.pm.PackageManager
import androidx.viewpager.widget.ViewPager
import android.view.View
import android.widget.TextView
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.LanguageActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.MainActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.PermissionActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.SplashActivityV3
import engine.app.server.v2.Slave
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.app
import testsupport.grant
import testsupport.row
import testsupport.started
import utils.AppPrefs
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @After
    fun reset() {
        Slave.ETC_2 = ""
    }

    /**
     * The cast throws ClassCastException when the splash started anything other than
     * PermissionActivity, and started throws when it started nothing.
     */
    private fun onboarding() = started(Robolectric.buildActivity(SplashActivityV3::class.java).setup().get()) as PermissionActivity

    @Test
    fun allowAsksEachGroupInOrderThenTheDialerRoleThenOpensTheMainScreen() {
        val screen = onboarding()
        screen.findViewById<View>(R.id.AppCompatButton).performClick()
        // Phone state (104) is expected before answering calls (103), so the codes do not follow
        // numeric order.
        val groups = listOf(
            arrayOf(READ_CONTACTS, WRITE_CONTACTS) to 101, arrayOf(READ_CALL_LOG, WRITE_CALL_LOG) to 102,
            arrayOf(READ_PHONE_STATE) to 104, arrayOf(ANSWER_PHONE_CALLS) to 103, arrayOf(POST_NOTIFICATIONS) to 1011
        )
        // The screen must make the next request from its result handler; otherwise the same
        // request is read again and the code check fails. Granting first keeps the shadow's
        // permission state in line with the results handed in.
        for ((permissions, code) in groups) {
            val request = shadowOf(screen).lastRequestedPermission
            assertEquals(code, request.requestCode)
            assertArrayEquals(permissions, request.requestedPermissions)
            grant(*permissions)
            screen.onRequestPermissionsResult(code, permissions, IntArray(permissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        assertEquals(1005, shadowOf(screen).nextStartedActivityForResult.requestCode)
        // No result is delivered for 1005; the role is marked as held instead, and the second
        // Allow click must find it and move on.
        shadowOf(app.getSystemService(RoleManager::class.java)).addHeldRole(RoleManager.ROLE_DIALER)
        screen.findViewById<View>(R.id.AppCompatButton).performClick()
        assertTrue(started(screen) is MainActivity)
        assertTrue(screen.isFinishing)
        assertTrue(AppPrefs(app).isOnboardingDone())
        // With onboarding stored as done, this fresh splash must go straight to MainActivity,
        // which opens its pager at page index 2.
        val link = Intent(app, SplashActivityV3::class.java).putExtra("click_value", "DL_AUTODELETE")
        val main = started(Robolectric.buildActivity(SplashActivityV3::class.java, link).setup().get()) as MainActivity
        assertEquals(2, main.findViewById<ViewPager>(R.id.view_pager).currentItem)
    }

    @Test
    fun aDenialShowsTheSettingsDialog() {
        val screen = onboarding()
        screen.findViewById<View>(R.id.AppCompatButton).performClick()
        // Only the first entry is denied (0 is PERMISSION_GRANTED); one denied entry is enough for
        // the dialog.
        screen.onRequestPermissionsResult(101, arrayOf(READ_CONTACTS, WRITE_CONTACTS), intArrayOf(PackageManager.PERMISSION_DENIED, 0))
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Open Settings", dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).text.toString())
    }

    @Test
    fun skipShowsOnlyWithTheCorePermissionsAndTheRemoteSwitch() {
        // READ_PHONE_STATE and POST_NOTIFICATIONS stay ungranted, so only these core permissions
        // are in play for the button.
        grant(READ_CONTACTS, WRITE_CONTACTS, READ_CALL_LOG, WRITE_CALL_LOG, ANSWER_PHONE_CALLS)
        assertEquals(View.GONE, onboarding().findViewById<View>(R.id.skip).visibility)
        // A second screen is built after setting the switch; the first one is not checked again.
        Slave.ETC_2 = "1"
        val screen = onboarding()
        val skip = screen.findViewById<View>(R.id.skip)
        assertEquals(View.VISIBLE, skip.visibility)
        skip.performClick()
        assertTrue(started(screen) is MainActivity)
    }

    @Test
    fun choosingALanguageStoresItAppliesItAndRestarts() {
        val screen = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rec)
        assertEquals(11, list.adapter!!.itemCount)
        assertEquals("Español", list.row(1).findViewById<TextView>(R.id.icon_title).text.toString())
        list.row(1).performClick()
        // The stored index is the adapter position of the clicked row.
        assertEquals(1, AppPrefs(app).getLanguageIndex())
        assertEquals(Locale("es").language, screen.resources.configuration.locale.language)
        assertTrue(screen.isFinishing)
        // The screen finishes and restarts the app from the splash.
        assertEquals(SplashActivityV3::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
