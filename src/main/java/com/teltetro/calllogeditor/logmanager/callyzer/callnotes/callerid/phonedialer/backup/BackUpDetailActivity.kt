/*
 * Parses one backup XML file with the DOM parser and shows each CallLog element as a ListView row
 * through CallLogAdapter. The toolbar title and subtitle come from the launching intent. The calls
 * are read on the main thread during initViews.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup

import android.text.format.DateFormat
import android.view.MenuItem
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import app.resources.LayoutIds
import app.resources.ViewIds
import calllog.CallLogAdapter
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BaseActivity
import model.CallLogEntry
import org.w3c.dom.Element
import utils.AppUtils
import java.io.File
import java.util.Date
import javax.xml.parsers.DocumentBuilderFactory

/** Lists the calls inside one backup file (extras file_name, file_path, file_datetime). */
class BackUpDetailActivity : BaseActivity() {
    override fun initLayout() {
        setContentView(LayoutIds.activityBackUpDetail)
    }

    override fun initViews() {
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        // The up arrow arrives at onOptionsItemSelected as android.R.id.home, which finishes the
        // screen.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = intent.getStringExtra("file_name")
        // When file_datetime is missing, the subtitle formats 0 milliseconds.
        supportActionBar!!.subtitle = DateFormat.format("dd MMM yyyy, hh:mm a", intent.getLongExtra("file_datetime", 0))
        // file_path must be present; without it, !! throws.
        val calls = readCalls(File(intent.getStringExtra("file_path")!!))
        val list: ListView = findViewById(ViewIds.recyclerView)
        list.adapter = CallLogAdapter(this, calls)
    }

    private fun readCalls(file: File): ArrayList<CallLogEntry> {
        val calls = ArrayList<CallLogEntry>()
        // Every CallLog element in the document is read, in document order, which is the
        // newest-first order BackupCallLogService writes.
        val nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("CallLog")
        for (i in 0 until nodes.length) {
            val element = nodes.item(i) as Element
            // Reads the text of the first child with that tag name; if the tag is missing, item(0)
            // is null and the read throws.
            fun tag(name: String) = element.getElementsByTagName(name).item(0).textContent
            // The stored duration is in whole seconds.
            val seconds = tag("CallDuration").toLong()
            calls.add(CallLogEntry().apply {
                name = tag("Name")
                number = tag("Number")
                // CallDayTime holds epoch milliseconds as text.
                date = Date(tag("CallDayTime").toLong())
                // Seconds become hh:mm:ss; for example, 3725 gives 01:02:05 (3725 / 3600 = 1, 3725
                // / 60 = 62 and 62 % 60 = 2, 3725 % 60 = 5).
                duration = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                // The stored CallType number becomes an upper-case name through
                // AppUtils.callTypeName.
                callType = AppUtils.callTypeName(tag("CallType").toInt()).uppercase()
            })
        }
        return calls
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
