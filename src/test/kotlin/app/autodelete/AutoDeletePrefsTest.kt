package app.autodelete

import android.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AutoDeletePrefsTest {
    @Test
    fun storesAndReadsBackThroughSharedPreferences() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = AutoDeletePrefs(context)
        assertEquals(0, prefs.autoDelete)
        assertEquals(0L, prefs.lastAutoDelete)
        prefs.autoDelete = 3
        prefs.lastAutoDelete = 1234L
        prefs.setFirstTime(true)
        val again = AutoDeletePrefs(context)
        assertEquals(3, again.autoDelete)
        assertEquals(1234L, again.lastAutoDelete)
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_first_time", false))
    }
}
