/*
 * Converts the rows of a SIM contacts cursor into Contact objects, one for each row that has a
 * number.
 */
package helpers

import android.content.Context
import android.database.Cursor
import models.Contact

/**
 * Turns the rows of a SIM contacts cursor (columns _id, name, number) into contacts.
 */
object ContactHelper {
    /** A null cursor gives an empty list; the cursor stays open and is read from its start. */
    fun readContacts(context: Context, cursor: Cursor?): ArrayList<Contact> {
        val contacts = ArrayList<Contact>()
        cursor ?: return contacts
        val idIndex = cursor.getColumnIndex("_id")
        val nameIndex = cursor.getColumnIndex("name")
        val numberIndex = cursor.getColumnIndex("number")
        // Rewinds to before the first row, so a cursor already read elsewhere is read again from
        // its start.
        cursor.moveToPosition(-1)
        while (cursor.moveToNext()) {
            val number = cursor.getString(numberIndex) ?: continue
            // A SIM entry without a name shows its number instead.
            val name = cursor.getString(nameIndex) ?: number
            // Ids get the sim prefix, so a row whose _id is 4 becomes "sim4".
            contacts.add(Contact("sim" + cursor.getString(idIndex), name, number, arrayListOf(number)))
        }
        return contacts
    }
}
