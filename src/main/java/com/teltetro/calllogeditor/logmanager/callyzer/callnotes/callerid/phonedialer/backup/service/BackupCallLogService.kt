/*
 * Runs one backup per start command on a new thread. Every map from CallLogHelper.getCallLogs is
 * written as a CallLog element with one child per tag, in TAGS order. The file name carries the
 * start time to the second, so backups started in different seconds go to separate files. When the
 * thread ends, it sends the local "update_list" broadcast and stops only its own start id.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Xml
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.CallLogHelper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes the call log to a new XML file in the external files dir "bks" (one CallLog element per
 * call), off the main thread, then broadcasts "update_list" and stops.
 */
class BackupCallLogService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The work leaves the main thread because reading the whole call log and writing the file
        // can take a while.
        Thread {
            writeBackup()
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("update_list"))
            // stopSelf with this startId leaves the service running if a later start command has
            // arrived in the meantime.
            stopSelf(startId)
        }.start()
        // If the process is killed, the system does not restart the service for this command.
        return START_NOT_STICKY
    }

    private fun writeBackup() {
        // Locale.US keeps the stamp in ASCII digits whatever the device's language is.
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val file = File(getExternalFilesDir("/bks"), "CallLogs_$stamp.xml")
        // use closes the stream even if writing throws.
        file.outputStream().use { out ->
            val xml = Xml.newSerializer()
            xml.setOutput(out, "UTF-8")
            // true marks the document as standalone in the XML declaration.
            xml.startDocument("UTF-8", true)
            xml.startTag(null, "CallLogs")
            for (call in CallLogHelper.getCallLogs(this)) {
                xml.startTag(null, "CallLog")
                for ((tag, value) in call) {
                    xml.startTag(null, tag).text(value).endTag(null, tag)
                }
                xml.endTag(null, "CallLog")
            }
            xml.endTag(null, "CallLogs")
            xml.endDocument()
        }
    }
}
