/*
 * Turns each call-log row into a tag-to-text map. TAGS serves both as the query's projection and
 * as the element names that BackupCallLogService writes and BackUpDetailActivity reads.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup

import android.content.Context
import android.provider.CallLog.Calls

/** Reads the phone's call log for backups. */
object CallLogHelper {
    /** The XML tag of each backed-up field, with the call-log column it holds. */
    @JvmField
    val TAGS = linkedMapOf(
        "_id" to Calls._ID, "Name" to Calls.CACHED_NAME, "Number" to Calls.NUMBER,
        "CallType" to Calls.TYPE, "CallDayTime" to Calls.DATE, "CallDuration" to Calls.DURATION
    )

    /** Every call, newest first, as tag -> value (a missing value is ""). */
    @JvmStatic
    fun getCallLogs(context: Context): List<Map<String, String>> {
        val calls = ArrayList<Map<String, String>>()
        context.contentResolver.query(
            Calls.CONTENT_URI, TAGS.values.toTypedArray(), null, null, Calls.DATE + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // The projection comes from TAGS.values in the same order as TAGS.keys, so column
                // i holds the tag at index i; the linked map keeps that order fixed.
                calls.add(TAGS.keys.withIndex().associate { (i, tag) -> tag to (cursor.getString(i) ?: "") })
            }
        }
        return calls
    }

    /** The date (milliseconds, as text) of every call in the log. */
    @JvmStatic
    fun getCallDates(context: Context): List<String> =
        getCallLogs(context).map { it.getValue("CallDayTime") }
}
