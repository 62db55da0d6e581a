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

    /** Whether the block list shows its how-to hint. */
    fun setShowBlockHint(show: Boolean) = prefs.edit().putBoolean("show_block_hint", show).apply()

    /** The number dialled by long-pressing dialpad key [key] (1-9), empty when none is set. */
    fun getSpeedDial(key: Int): String = prefs.getString("speed_dial_$key", "") ?: ""
    fun isOnboardingDone(): Boolean = prefs.getBoolean("onboarding_done", false)

    fun setOnboardingDone(done: Boolean) = prefs.edit().putBoolean("onboarding_done", done).apply()

    /** The position of the chosen language in the language list. */
    fun getLanguageIndex(): Int = prefs.getInt("language_index", 0)

    fun setLanguageIndex(index: Int) = prefs.edit().putInt("language_index", index).apply()

    /** Whether the first-launch overlay dialog was shown. */
    fun isOverlayDialogShown(): Boolean = prefs.getBoolean("overlay_dialog_shown", false)

    fun setOverlayDialogShown(shown: Boolean) = prefs.edit().putBoolean("overlay_dialog_shown", shown).apply()

    /** Start of the current one-day counting window; 0 when none has started. */
    fun getSavedTime(): Long = prefs.getLong("saved_time", 0L)

    fun setSavedTime(time: Long) = prefs.edit().putLong("saved_time", time).apply()

    fun getSavedCount(): Int = prefs.getInt("saved_count", 0)

    fun setSavedCount(count: Int) = prefs.edit().putInt("saved_count", count).apply()

    fun isFirstUser(): Boolean = prefs.getBoolean("first_user", true)

    fun setFirstUser(first: Boolean) = prefs.edit().putBoolean("first_user", first).apply()

    /** Whether the background service that blocks and auto-removes calls runs; on unless switched off. */
    fun isServiceEnabled(): Boolean = prefs.getBoolean("service_enabled", true)
}
