/*
 * Queries CallLog.Calls through the content resolver and maps each row to a CallLogEntry. Each
 * entry's callIds hold only its own id, its SIM slot is 0 and it is not an ad slot. load runs the
 * query on one shared background thread. findByNumber runs it on the caller's thread, for an exact
 * match on the stored number.
 */
package app.data

import android.content.Context
import android.provider.CallLog.Calls
import app.functions.SingleArgFunction
import app.model.CallLogEntry
import utils.AppUtils
import java.util.concurrent.Executors

/**
 * Reads the phone's call log, newest call first.
 */
class CallLogLoader(private val context: Context) {

    /** Reads off the main thread and hands the calls to [callback] there. */
    fun load(callback: SingleArgFunction<ArrayList<CallLogEntry>?>) {
        // The callback runs on the executor thread, so anything that touches views must first move
        // to the main thread.
        executor.execute { callback.invoke(query(null, null)) }
    }

    /**
     * Matches the number column exactly, so "+4412" and "4412" count as different numbers here.
     */
    fun findByNumber(number: String): ArrayList<CallLogEntry> = query(Calls.NUMBER + " = ?", arrayOf(number))

    private fun query(selection: String?, args: Array<String>?): ArrayList<CallLogEntry> {
        val calls = ArrayList<CallLogEntry>()
        context.contentResolver.query(
            Calls.CONTENT_URI,
            arrayOf(Calls._ID, Calls.CACHED_NAME, Calls.NUMBER, Calls.CACHED_NORMALIZED_NUMBER, Calls.DATE, Calls.DURATION, Calls.TYPE),
            selection, args, Calls.DATE + " DESC"
        )?.use { c ->
            while (c.moveToNext()) {
                // The call log can hold a null number; it becomes an empty string so the entry's
                // fields are never null.
                val number = c.getString(2) ?: ""
                // When the provider has no cached normalised number, AppUtils.normalizeNumber
                // builds one from the dialled number.
                calls.add(
                    CallLogEntry(
                        c.getInt(0), c.getString(1) ?: "", number, c.getString(3) ?: AppUtils.normalizeNumber(number),
                        c.getLong(4), c.getInt(5), c.getInt(6), arrayListOf(c.getInt(0)), 0, false
                    )
                )
            }
        }
        return calls
    }

    companion object {
        /**
         * One thread is shared by every loader, so loads run one at a time in the order they were
         * called.
         */
        private val executor = Executors.newSingleThreadExecutor()
    }
}
