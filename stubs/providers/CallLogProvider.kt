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
                // The table holds only these columns, so a projection or selection naming another
                // column the platform's CallLog.Calls offers, such as countryiso or
                // geocoded_location, fails here with an SQLite error.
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

    /** A trailing id in the uri narrows the selection to that row; the id is the last argument. */
    private fun where(uri: Uri, selection: String?, args: Array<out String>?): Pair<String?, Array<out String>?> {
        val id = uri.pathSegments.getOrNull(1) ?: return selection to args
        val byId = "_id = ?"
        return (if (selection.isNullOrEmpty()) byId else "($selection) AND $byId") to arrayOf(*args.orEmpty(), id)
    }

    /**
     * No permission is checked here, unlike the platform call log provider, which needs
     * READ_CALL_LOG to query and WRITE_CALL_LOG to change rows.
     */
    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor {
        val builder = SQLiteQueryBuilder()
        builder.tables = "calls"
        val (where, args) = where(uri, selection, selectionArgs)
        val cursor = builder.query(
            helper.readableDatabase, projection, where, args,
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
        val (where, args) = where(uri, selection, selectionArgs)
        val count = helper.writableDatabase.update("calls", values, where, args)
        context!!.contentResolver.notifyChange(uri, null)
        return count
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val (where, args) = where(uri, selection, selectionArgs)
        val count = helper.writableDatabase.delete("calls", where, args)
        context!!.contentResolver.notifyChange(uri, null)
        return count
    }

    override fun getType(uri: Uri): String =
        if (uri.pathSegments.size > 1) "vnd.android.cursor.item/calls" else "vnd.android.cursor.dir/calls"
}
