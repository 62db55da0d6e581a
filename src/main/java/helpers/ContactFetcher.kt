/*
 * Queries the phone-number data rows, optionally only starred ones, sorted by name. It groups them
 * by contact id into one Contact per person holding all its numbers. fetchContacts runs the query
 * on a shared single-thread executor and calls the callback on that thread.
 */
package helpers

import android.content.Context
import android.provider.ContactsContract.CommonDataKinds.Phone
import app.functions.SingleArgFunction
import models.Contact
import java.util.concurrent.Executors

/**
 * Reads the address book's contacts that have a phone number, one Contact per person with all its
 * numbers, sorted by name.
 */
class ContactFetcher(private val context: Context) {

    /** Reads off the main thread and hands the list to [callback] there; [favoritesOnly] keeps starred contacts. */
    fun fetchContacts(favoritesOnly: Boolean, callback: SingleArgFunction<ArrayList<Contact>>) {
        // The callback runs on the executor thread, so a caller that touches views has to post
        // back to the main thread itself.
        executor.execute { callback.invoke(readContacts(favoritesOnly)) }
    }

    private fun readContacts(favoritesOnly: Boolean): ArrayList<Contact> {
        val byId = LinkedHashMap<String, Contact>()
        // The provider sorts by display name ignoring case. The LinkedHashMap keeps each contact
        // in the position of its first row.
        context.contentResolver.query(
            Phone.CONTENT_URI,
            arrayOf(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI, Phone.LOOKUP_KEY),
            if (favoritesOnly) Phone.STARRED + " = 1" else null, null,
            Phone.DISPLAY_NAME + " COLLATE NOCASE ASC"
        )?.use { c ->
            while (c.moveToNext()) {
                // Rows with no contact id or no number are skipped.
                val id = c.getString(0) ?: continue
                val number = c.getString(2) ?: continue
                val contact = byId.getOrPut(id) {
                    // Name, photo and lookup key come from the contact's first row. A missing name
                    // falls back to the number, and a missing photo or key to an empty string.
                    Contact(id, c.getString(1) ?: number, number, ArrayList(), c.getString(3) ?: "", c.getString(4) ?: "")
                }
                // Every row adds its number, the first row included, so a contact with two numbers
                // ends with both. Duplicate rows add duplicate numbers.
                contact.phoneNumbers.add(number)
            }
        }
        return ArrayList(byId.values)
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
    }
}
