// Stand-in for the phone's call-log provider (see the class comment).
package providers

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri

/**
 * Stand-in for the phone's call-log provider (authority call_log, CallLog.Calls): one in-memory
 * SQLite table answering queries (projection, selection, arguments, sort order), inserts, updates
 * and deletes on content://call_log/calls and content://call_log/calls/<id>. Tests and the start
 * runner register it with Robolectric and fill it with their own rows.
 */
class CallLogProvider : ContentProvider() {
    private lateinit var helper: SQLiteOpenHelper

    override fun onCreate(): Boolean {
        helper = object : SQLiteOpenHelper(context, null, null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, " +
                        "name TEXT, type INTEGER NOT NULL DEFAULT 1, date INTEGER NOT NULL DEFAULT 0, " +
                        "duration INTEGER NOT NULL DEFAULT 0, new INTEGER DEFAULT 1, " +
                        "normalized_number TEXT, photo_uri TEXT, numberlabel TEXT, numbertype INTEGER)"
                )
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        return true
    }

    /** A trailing id in the uri narrows the selection to that row. */
    private fun where(uri: Uri, selection: String?): String? {
        val id = uri.pathSegments.getOrNull(1) ?: return selection
        val byId = "_id = " + id.toLong()
        return if (selection.isNullOrEmpty()) byId else "($selection) AND $byId"
    }

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor {
        val builder = SQLiteQueryBuilder()
        builder.tables = "calls"
        val cursor = builder.query(
            helper.readableDatabase, projection, where(uri, selection), selectionArgs,
            null, null, sortOrder, uri.getQueryParameter("limit")
        )
        cursor.setNotificationUri(context!!.contentResolver, uri)
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = helper.writableDatabase.insertOrThrow("calls", null, values)
        context!!.contentResolver.notifyChange(uri, null)
        return ContentUris.withAppendedId(uri, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val count = helper.writableDatabase.update("calls", values, where(uri, selection), selectionArgs)
        context!!.contentResolver.notifyChange(uri, null)
        return count
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val count = helper.writableDatabase.delete("calls", where(uri, selection), selectionArgs)
        context!!.contentResolver.notifyChange(uri, null)
        return count
    }

    override fun getType(uri: Uri): String =
        if (uri.pathSegments.size > 1) "vnd.android.cursor.item/calls" else "vnd.android.cursor.dir/calls"
}
