/*
 * Robolectric tests for the call-log backup screens. BackUpActivity lists the XML backup files in
 * the app's bks folder, writes new ones through BackupCallLogService, and restores, shares and
 * deletes them; BackUpDetailActivity shows one file's calls. Tests seed the folder with hand-built
 * files, whose modified times set the list order, or seed the call log, then open the screen and
 * wait for its progress bar to go. Every opened activity is kept and destroyed after the test, so
 * its receivers stop. Confirm dialogs share one button id, so the helper checks the button's label
 * to tell which action it confirms.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.CallLog.Calls
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.ViewIds
import calllog.CallLogAdapter
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BackUpActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.service.BackupCallLogService
import java.io.File
import java.util.Date
import javax.xml.parsers.DocumentBuilderFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.w3c.dom.Element
import testsupport.app
import testsupport.call
import testsupport.callLog
import testsupport.numbersIn
import testsupport.texts
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
class BackupsTest {
    /**
     * Resolved on each use. The screen lists the files in this folder, and the backup service
     * writes to it.
     */
    private val folder get() = app.getExternalFilesDir("/bks")!!

    /**
     * Writes a CallLogs document holding the given entries and sets its modified time, which
     * decides its place in the list.
     */
    private fun backup(name: String, modified: Long, vararg calls: String) = File(folder, name).apply {
        writeText("<CallLogs>" + calls.joinToString("") + "</CallLogs>")
        setLastModified(modified)
    }

    /**
     * Builds one CallLog element with the fields the backup reader uses. Values go in unescaped,
     * so callers pass text without markup characters.
     */
    private fun entry(id: Int, number: String, name: String, type: Int, date: Long, seconds: Long) =
        "<CallLog><_id>$id</_id><Name>$name</Name><Number>$number</Number><CallType>$type</CallType>" +
            "<CallDayTime>$date</CallDayTime><CallDuration>$seconds</CallDuration></CallLog>"

    private val screens = mutableListOf<ActivityController<*>>()

    /** Destroyed after the test, so that their receivers hear no later test's broadcasts. */
    @After
    fun close() = screens.forEach { it.destroy() }

    /**
     * Waits for progressBar to be gone, which marks the end of the asynchronous load of backups.
     */
    private fun open(): BackUpActivity {
        val controller = Robolectric.buildActivity(BackUpActivity::class.java, Intent(app, BackUpActivity::class.java))
        val activity = controller.setup().get().also { screens.add(controller) }
        waitFor { activity.findViewById<View>(ViewIds.progressBar).visibility == View.GONE }
        return activity
    }

    /**
     * Rows exist only after layout binds them, so this waits for the holder at the position.
     */
    private fun BackUpActivity.row(position: Int): View {
        val list = findViewById<RecyclerView>(ViewIds.backupRecyclerView)
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun BackUpActivity.names() = getAdapter()!!.getItems().map { it.fileName }

    private fun BackUpActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Needs an active action mode, so a row must be long-pressed first.
     */
    private fun BackUpActivity.menuAction(id: Int) = getActionMode()!!.menu.performIdentifierAction(id, 0)

    /** Clicks the confirm dialog's action button, checking its label. */
    private fun confirm(label: String) {
        val button = ShadowDialog.getLatestDialog().findViewById<Button>(ViewIds.buttonNo)
        assertEquals(label, button.text.toString())
        button.performClick()
    }

    @Test
    fun newBackupWritesTheCallLogThroughTheServiceAndRefreshesTheList() {
        // The first call has a name and 65 seconds; the second has no name and no duration.
        callLog(call("5550001", "Alice", Calls.INCOMING_TYPE, 1_000_000, 65), call("5550002", null, Calls.MISSED_TYPE, 2_000_000))
        val activity = open()
        activity.findViewById<View>(ViewIds.newBackupButton).performClick()
        confirm("Back up")
        waitFor { ShadowToast.getTextOfLatestToast() == "Back Up Completed" }
        // Robolectric records a started service without running it, so the test takes the recorded
        // intent and runs the service by hand.
        val started = shadowOf(app as Application).nextStartedService
        Robolectric.buildService(BackupCallLogService::class.java, started).create().startCommand(0, 1)
        waitFor { activity.getAdapter()?.itemCount == 1 }

        val file = folder.listFiles()!!.single()
        // Name pattern: CallLogs_, eight date digits, an underscore, six time digits, then .xml.
        assertTrue(file.name, file.name.matches(Regex("CallLogs_\\d{8}_\\d{6}\\.xml")))
        val calls = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("CallLog")
        // Turns each CallLog element into a map from child name to text, so a whole entry is
        // compared at once.
        val fields = (0 until calls.length).map { i ->
            val children = (calls.item(i) as Element).childNodes
            (0 until children.length).associate { children.item(it).nodeName to children.item(it).textContent }
        }
        // The newest call comes first. A missing name is written empty, a missing duration as 0,
        // and types as the Calls constants, 3 for missed and 1 for incoming.
        assertEquals(
            listOf(
                mapOf("_id" to "2", "Name" to "", "Number" to "5550002", "CallType" to "3", "CallDayTime" to "2000000", "CallDuration" to "0"),
                mapOf("_id" to "1", "Name" to "Alice", "Number" to "5550001", "CallType" to "1", "CallDayTime" to "1000000", "CallDuration" to "65")
            ), fields
        )
        assertEquals(" : 1", activity.text(ViewIds.backupCountText))
    }

    @Test
    fun withoutCallsOrBackupsNothingIsWritten() {
        callLog()
        val activity = open()
        assertEquals(View.VISIBLE, activity.findViewById<View>(ViewIds.emptyLayout).visibility)
        activity.findViewById<View>(ViewIds.newBackupButton).performClick()
        confirm("Back up")
        waitFor { ShadowToast.getTextOfLatestToast() == "No call history available" }
        assertNull(shadowOf(app as Application).nextStartedService)
        assertEquals(0, folder.listFiles()!!.size)
    }

    @Test
    fun listsBackupsNewestFirstAndOpensOne() {
        backup("a.xml", 1_000_000)
        val b = backup(
            "b.xml", 3_000_000, entry(1, "5550001", "Alice", Calls.INCOMING_TYPE, 1_000_000, 3725),
            entry(2, "5550002", "", Calls.MISSED_TYPE, 2_000_000, 0)
        )
        backup("c.xml", 2_000_000)
        val activity = open()
        assertEquals(listOf("b.xml", "c.xml", "a.xml"), activity.names())
        assertEquals(" : 3", activity.text(ViewIds.backupCountText))

        activity.row(0).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(BackUpDetailActivity::class.java.name, intent.component!!.className)
        // The tap passes the file's path as "file_path".
        assertEquals(b.path, intent.getStringExtra("file_path"))
        val detail = Robolectric.buildActivity(BackUpDetailActivity::class.java, intent).setup().get()
        assertEquals("b.xml", detail.supportActionBar!!.title)
        val list = detail.findViewById<ListView>(ViewIds.recyclerView)
        val calls = (list.adapter as CallLogAdapter).items
        // Type numbers are shown by name, and times as Dates.
        assertEquals(listOf("INCOMING", "MISSED"), calls.map { it.callType })
        assertEquals(listOf(Date(1_000_000), Date(2_000_000)), calls.map { it.date })
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds, shown as " 01hr 02m 05s".
        assertTrue(texts(list.adapter.getView(0, null, list)).containsAll(listOf("Alice", " 01hr 02m 05s")))
        assertTrue(texts(list.adapter.getView(1, null, list)).contains("5550002"))
    }

    @Test
    fun restoresSelectedAndTappedBackupsWithoutDuplicates() {
        callLog(call("5550001", "Alice", Calls.INCOMING_TYPE, 1_000_000))
        backup(
            "old.xml", 1_000_000, entry(1, "5550001", "Alice", Calls.INCOMING_TYPE, 1_000_000, 5),
            entry(2, "5550002", "Bob", Calls.OUTGOING_TYPE, 2_000_000, 7)
        )
        backup(
            "new.xml", 2_000_000, entry(2, "5550002", "Bob", Calls.OUTGOING_TYPE, 2_000_000, 7),
            entry(3, "5550003", "", Calls.MISSED_TYPE, 3_000_000, 0)
        )
        val activity = open()
        // Row 0 is new.xml and row 1 is old.xml; once a long press starts selection, a plain tap
        // adds a row to it.
        activity.row(0).performLongClick()
        activity.row(1).performClick()
        assertEquals("Selection (2)", activity.getActionMode()!!.title)
        activity.findViewById<View>(ViewIds.restoreSelectedButton).performClick()
        waitFor { "5550003" in numbersIn() }
        // 5550001 was already present and 5550002 is in both files, yet each number appears once,
        // newest call first.
        assertEquals(listOf("5550003", "5550002", "5550001"), numbersIn())

        activity.getActionMode()!!.finish()
        app.contentResolver.delete(Calls.CONTENT_URI, null, null)
        // With the call log emptied, restoreActionText on old.xml restores its two calls and does
        // not open the detail screen.
        activity.row(1).findViewById<View>(ViewIds.restoreActionText).performClick()
        waitFor { numbersIn() == listOf("5550002", "5550001") }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun sharesAndDeletesSelectedBackups() {
        val a = backup("a.xml", 1_000_000)
        backup("b.xml", 2_000_000)
        val c = backup("c.xml", 3_000_000)
        val activity = open()
        // Row 0 is c.xml, the newest file.
        activity.row(0).performLongClick()
        activity.menuAction(ViewIds.actionShare)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file is shared as a content URI under the app's provider authority and the bks path,
        // and it can be read through the content resolver.
        assertEquals(listOf("content://${app.packageName}.provider/bks/c.xml"), shared.map { it.toString() })
        assertEquals(c.readText(), app.contentResolver.openInputStream(shared[0])!!.reader().readText())
        assertNull("one chooser", shadowOf(activity).nextStartedActivity)
        shadowOf(activity).clearNextStartedActivities()

        // Long-pressing b.xml and tapping c.xml selects both for deletion, which leaves only a.xml
        // on disk and in the list.
        activity.row(1).performLongClick()
        activity.row(0).performClick()
        activity.menuAction(ViewIds.actionDelete)
        confirm("Delete")
        waitFor { ShadowToast.getTextOfLatestToast() == "Backup deleted" }
        assertEquals(listOf("a.xml"), folder.list()!!.toList())
        assertEquals(listOf("a.xml"), activity.names())
        // Outside selection mode, a tap opens the remaining file.
        activity.row(0).performClick()
        assertEquals(a.path, shadowOf(activity).nextStartedActivity.getStringExtra("file_path"))

        // The tap after the long press unselects the same row, so delete finds nothing selected
        // and keeps the file.
        activity.row(0).performLongClick()
        activity.row(0).performClick()
        activity.menuAction(ViewIds.actionDelete)
        assertEquals("No item selected", ShadowToast.getTextOfLatestToast())
        assertTrue(a.exists())
    }
}
