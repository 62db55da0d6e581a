/*
 * Builds the nine speed-dial entries from the stored settings, one for each key from 1 to 9.
 */
package dialer

import android.content.Context
import speeddial.SpeedDialItem
import utils.AppPrefs

/**
 * The speed dials of keys 1 to 9, as stored in the app's settings.
 */
class SpeedDialHelper private constructor(private val prefs: AppPrefs) {

    /**
     * Always returns nine items in key order, each built from the stored value of its key.
     */
    fun getSpeedDials(): ArrayList<SpeedDialItem> = (1..9).mapTo(ArrayList()) { SpeedDialItem(it, prefs.getSpeedDial(it)) }

    companion object {
        fun from(context: Context) = SpeedDialHelper(AppPrefs(context))
    }
}
