/*
 * Records calls that were ended for a blocked number in a SQLite table of number and time, and
 * serves each number's records as LiveData. Each list from getBlockedDetails puts a reload task
 * into the shared observer set. addBlockedDetail and deleteBlockedNumber write first and then run
 * every task, so each list queries again on the single loader thread and posts its new value.
 */
package data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import models.BlockedDetail
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors

/**
 * The calls that were ended because their number is blocked, kept in SQLite per block-list number.
 * A change made through this repository reloads the lists that its getBlockedDetails handed out.
 */
class BlockNumberRepository(context: Context?) {
    /**
     * A null context fails here through !!. The helper opens the database on the application
     * context.
     */
    private val helper = Helper(context!!.applicationContext)
    /**
     * Holds the reload tasks of the lists handed out. A copy-on-write set lets a write iterate it
     * while new lists are added from other threads.
     */
    private val observers = CopyOnWriteArraySet<Runnable>()

    private class Helper(context: Context) : SQLiteOpenHelper(context, "blocked_calls.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE blocked_calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, time INTEGER)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    fun addBlockedDetail(number: String, time: Long) {
        val values = ContentValues()
        values.put("number", number)
        values.put("time", time)
        helper.writableDatabase.insert("blocked_calls", null, values)
        // Runs after the insert, so each reload reads a table that already holds the new row.
        observers.forEach { it.run() }
    }

    /** Removes one record; null removes nothing. */
    fun deleteBlockedNumber(detail: BlockedDetail?) {
        detail ?: return
        // Matches on the record's _id, so the number's other records stay.
        helper.writableDatabase.delete("blocked_calls", "_id = ?", arrayOf(detail.id.toString()))
        observers.forEach { it.run() }
    }

    private fun read(number: String): List<BlockedDetail> {
        val list = ArrayList<BlockedDetail>()
        helper.readableDatabase.rawQuery(
            "SELECT _id, number, time FROM blocked_calls WHERE number = ? ORDER BY time DESC", arrayOf(number)
        ).use { c -> while (c.moveToNext()) list.add(BlockedDetail(c.getLong(0), c.getString(1), c.getLong(2))) }
        return list
    }

    /** The number's records, newest first, loaded once and again after each change made here. */
    fun getBlockedDetails(number: String): LiveData<List<BlockedDetail>> = object : MutableLiveData<List<BlockedDetail>>() {
        // Queries on the loader thread and posts the result, so a reload can start from any
        // thread.
        val reload = Runnable { loader.execute { postValue(read(number)) } }

        init {
            observers.add(reload)
            // Loads once at creation, so the list has a value before any change is made.
            reload.run()
        }
    }

    companion object {
        /**
         * One thread shared by every instance, so reloads run one at a time in the order they were
         * asked for.
         */
        private val loader = Executors.newSingleThreadExecutor()
    }
}
