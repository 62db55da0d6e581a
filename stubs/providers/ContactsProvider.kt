// Stand-in for the phone's contacts provider (see the class comment).
package providers

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.telephony.PhoneNumberUtils

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts): contacts and their
 * phone numbers in in-memory SQLite, answering the Contacts (contacts, contacts/<id>), Phone and
 * Data (data/phones, data) and PhoneLookup (phone_lookup/<number>) queries the app makes, with
 * their projection, selection and sort order. Tests and the start runner register it with
 * Robolectric and fill it through inserts on contacts (display_name, photo_uri, lookup) and
 * data/phones (contact_id, data1 = the number).
 */
class ContactsProvider : ContentProvider() {
    private lateinit var helper: SQLiteOpenHelper

    override fun onCreate(): Boolean {
        helper = object : SQLiteOpenHelper(context, null, null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, " +
                        "photo_uri TEXT, lookup TEXT, starred INTEGER DEFAULT 0)"
                )
                db.execSQL(
                    "CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, " +
                        "data1 TEXT, data2 INTEGER DEFAULT 2, data4 TEXT)"
                )
                db.execSQL(
                    "CREATE VIEW phone_data AS SELECT phones._id AS _id, contact_id, phones.contact_id AS " +
                        "raw_contact_id, display_name, photo_uri, lookup, starred, data1, data2, data4, " +
                        "'vnd.android.cursor.item/phone_v2' AS mimetype FROM phones JOIN contacts ON contacts._id = contact_id"
                )
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        return true
    }

    /** contacts/<id> and data/phones/<id> narrow the selection to that row; the id is the last argument. */
    private fun where(idSegment: String?, selection: String?, args: Array<out String>?): Pair<String?, Array<out String>?> {
        val id = idSegment?.toLongOrNull() ?: return selection to args
        val byId = "_id = ?"
        return (if (selection.isNullOrEmpty()) byId else "($selection) AND $byId") to arrayOf(*args.orEmpty(), id.toString())
    }

    /**
     * No permission is checked and an unknown path gives null, unlike the platform provider, which
     * needs READ_CONTACTS and throws on an unknown uri.
     */
    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor? {
        val segments = uri.pathSegments
        val db = helper.readableDatabase
        val cursor = when (segments.firstOrNull()) {
            "contacts" -> where(segments.getOrNull(1), selection, selectionArgs).let { (where, args) ->
                SQLiteQueryBuilder().apply { tables = "contacts" }.query(db, projection, where, args, null, null, sortOrder)
            }
            "data" -> where(segments.getOrNull(if (segments.getOrNull(1) == "phones") 2 else 1), selection, selectionArgs)
                .let { (where, args) ->
                    SQLiteQueryBuilder().apply { tables = "phone_data" }.query(db, projection, where, args, null, null, sortOrder)
                }
            "phone_lookup" -> {
                // Only an exact match of the number or its normalized form counts here; the
                // platform lookup compares loosely, so a number with or without its country code
                // can match there.
                val number = segments.getOrNull(1) ?: return null
                val lookup = SQLiteQueryBuilder().apply {
                    tables = "(SELECT contact_id AS _id, display_name, photo_uri, lookup, data1 AS number, " +
                        "data4 AS normalized_number FROM phone_data WHERE data4 = ? OR data1 = ?)"
                }
                val args = arrayOf(PhoneNumberUtils.normalizeNumber(number), number) + (selectionArgs ?: emptyArray())
                lookup.query(db, projection, selection, args, null, null, sortOrder)
            }
            else -> return null
        }
        cursor.setNotificationUri(context!!.contentResolver, uri)
        return cursor
    }

    private fun table(uri: Uri) = if (uri.pathSegments.firstOrNull() == "contacts") "contacts" else "phones"

    /**
     * Inserts on contacts add a row here; the platform provider refuses them, since it builds
     * contacts from raw contacts.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values)
        if (table(uri) == "phones" && !row.containsKey("data4")) {
            row.put("data4", PhoneNumberUtils.normalizeNumber(row.getAsString("data1")))
        }
        val id = helper.writableDatabase.insertOrThrow(table(uri), null, row)
        context!!.contentResolver.notifyChange(uri, null)
        return ContentUris.withAppendedId(uri, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val (where, args) = where(uri.lastPathSegment, selection, selectionArgs)
        val count = helper.writableDatabase.update(table(uri), values, where, args)
        context!!.contentResolver.notifyChange(uri, null)
        return count
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val (where, args) = where(uri.lastPathSegment, selection, selectionArgs)
        val count = helper.writableDatabase.delete(table(uri), where, args)
        context!!.contentResolver.notifyChange(uri, null)
        return count
    }

    /**
     * Always null, unlike the platform's MIME types such as vnd.android.cursor.dir/contact.
     */
    override fun getType(uri: Uri): String? = null
}
