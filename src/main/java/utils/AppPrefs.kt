package utils

import android.content.Context

/**
 * The app's settings and flags, in SharedPreferences.
 */
class AppPrefs(context: Context) {
    private val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    /** Whether calls from blocked numbers are ended. */
    fun isBlockEnabled(): Boolean = prefs.getBoolean("block_enabled", false)

    fun setBlockEnabled(enabled: Boolean) = prefs.edit().putBoolean("block_enabled", enabled).apply()

    /** Set while numbers picked from the call log are being blocked. */
    fun setPendingBlock(pending: Boolean) = prefs.edit().putBoolean("pending_block", pending).apply()

    /** Whether the block list shows its how-to hint. */
    fun setShowBlockHint(show: Boolean) = prefs.edit().putBoolean("show_block_hint", show).apply()

    /** The number dialled by long-pressing dialpad key [key] (1-9), empty when none is set. */
    fun getSpeedDial(key: Int): String = prefs.getString("speed_dial_$key", "") ?: ""
}
