/*
 * Keeps the block list in a SQLite table whose number column is unique, and serves it as a list, a
 * single lookup and LiveData. block and unblockContact write and then call reload. reload runs the
 * task of every LiveData this instance handed out, and each task queries on the shared
 * single-thread loader and posts the list. findBlocked compares numbers by phone-number rules,
 * while isBlocked and unblockContact match the stored text exactly.
 */
package database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.telephony.PhoneNumberUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import entities.BlockedContact
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors

/**
 * The block list, kept in SQLite. A change made through this repository reloads the lists that its
 * getBlockedContactsLiveData handed out; screens that use another repository observe anew.
 */
class BlockRepository(context: Context) {
    private val helper = Helper(context.applicationContext)
    private val observers = CopyOnWriteArraySet<Runnable>()

    private class Helper(context: Context) : SQLiteOpenHelper(context, "block_list.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // The UNIQUE constraint on number is what lets block skip a number that is already
            // listed.
            db.execSQL("CREATE TABLE blocked (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, contact_id TEXT, number TEXT UNIQUE)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    /** Adds the contact to the block list; null, or a number already there, adds nothing. */
    fun block(contact: BlockedContact?) {
        contact ?: return
        val values = ContentValues()
        values.put("name", contact.name)
        values.put("contact_id", contact.contactId)
        values.put("number", contact.number)
        // CONFLICT_IGNORE turns a duplicate number into a no-op, so the existing row keeps its
        // name and contact id.
        helper.writableDatabase.insertWithOnConflict("blocked", null, values, SQLiteDatabase.CONFLICT_IGNORE)
        reload()
    }

    /** Takes the contact's number off the block list; null removes nothing. */
    fun unblockContact(contact: BlockedContact?) {
        contact ?: return
        // Deletes by exact text, so an entry whose stored number is written differently, for
        // example with spaces, stays.
        helper.writableDatabase.delete("blocked", "number = ?", arrayOf(contact.number))
        reload()
    }

    fun getBlockedContacts(): ArrayList<BlockedContact> {
        val list = ArrayList<BlockedContact>()
        // Ordered by _id, so the list runs from the oldest entry to the newest.
        helper.readableDatabase.rawQuery("SELECT name, contact_id, number FROM blocked ORDER BY _id", null).use { c ->
            while (c.moveToNext()) list.add(BlockedContact(c.getString(0), c.getString(1), c.getString(2)))
        }
        return list
    }

    /** The block-list entry whose number is the same phone number as [number], or null. */
    fun findBlocked(number: String): BlockedContact? =
        getBlockedContacts().firstOrNull { PhoneNumberUtils.compare(it.number, number) }

    /**
     * Matches the stored text exactly, unlike findBlocked. A listed number written in another
     * format reads as not blocked here.
     */
    fun isBlocked(number: String): Boolean =
        helper.readableDatabase.rawQuery("SELECT 1 FROM blocked WHERE number = ?", arrayOf(number)).use { it.moveToFirst() }

    /** The block list, loaded once and again after each change made through this repository. */
    fun getBlockedContactsLiveData(): LiveData<List<BlockedContact>> = object : MutableLiveData<List<BlockedContact>>() {
        // Reads on the loader thread and posts the list, so the task may be run from whichever
        // thread made the change.
        val reloadList = Runnable { loader.execute { postValue(getBlockedContacts()) } }

        init {
            observers.add(reloadList)
            // Loads once at creation, so observers get the list before any change.
            reloadList.run()
        }
    }

    /**
     * Runs every registered task on the calling thread. Each task only queues its query on the
     * loader.
     */
    private fun reload() = observers.forEach { it.run() }

    companion object {
        /**
         * One loader thread for all instances, so list reloads run in the order they were asked
         * for.
         */
        private val loader = Executors.newSingleThreadExecutor()
    }
}
