package utils

import android.content.Context
import android.os.AsyncTask
import database.BlockRepository
import interfaces.ContactBlockListener

/**
 * Looks the number up in the block list off the main thread and tells the listener whether it is
 * already there.
 */
@Suppress("DEPRECATION")
class BlockTask(
    context: Context,
    private val listener: ContactBlockListener,
    private val number: String
) : AsyncTask<Void, Void, Boolean>() {
    private val repository = BlockRepository(context)

    override fun doInBackground(vararg params: Void?): Boolean = repository.isBlocked(number)

    override fun onPostExecute(exists: Boolean) {
        listener.onContactBlockResult(exists, number)
    }
}
