/*
 * Follows the real launch path: the launcher activity is looked up from the package manager, and
 * show settles, logs and captures each screen. Every permission and the dialer role are granted
 * before the single Allow click, so the click is expected to lead straight to MainActivity.
 */
package start

import android.Manifest
import android.app.Activity
import android.app.role.RoleManager
import android.view.View
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.MainActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.PermissionActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import testsupport.app
import testsupport.grant
import testsupport.idle
import testsupport.samplePhone
import testsupport.shot
import testsupport.started
import testsupport.texts

/**
 * The app's start (README): the launcher under Robolectric on a phone seeded from
 * sample-phone.txt, through onboarding to the main screen. Prints each screen's texts and saves it
 * as target/start/<n>-<screen>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    /**
     * Numbers the screens in the order shown; JUnit makes a new instance per test, so numbering
     * starts at 1.
     */
    private var screens = 0

    private fun show(activity: Activity): Activity {
        // Five rounds of a 100 ms sleep and a main-looper idle give work from background threads
        // about half a second to land before texts are read.
        repeat(5) { Thread.sleep(100); idle() }
        // The first screen here is named "1-PermissionActivity".
        val name = "${++screens}-${activity.javaClass.simpleName}"
        println("== $name ==")
        texts(activity.window.decorView).filter { it.isNotBlank() }.forEach { println("   $it") }
        // The latest dialog may already be closed, so only one still showing is printed.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            println("   [dialog] " + texts(dialog.window!!.decorView).filter { it.isNotBlank() }.joinToString(" | "))
        }
        shot(activity, "target/start/$name.png")
        return activity
    }

    @Test
    fun start() {
        samplePhone()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Built from the manifest's launcher entry rather than a fixed class.
        val splash = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher).setup().get()
        val onboarding = show(started(splash))
        assertTrue(onboarding is PermissionActivity)

        grant(
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.POST_NOTIFICATIONS
        )
        shadowOf(app.getSystemService(RoleManager::class.java)).addHeldRole(RoleManager.ROLE_DIALER)
        onboarding.findViewById<View>(R.id.AppCompatButton).performClick()
        val main = show(started(onboarding))
        assertTrue(main is MainActivity)
    }
}
