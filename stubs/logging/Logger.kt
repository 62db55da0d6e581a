// Stand-in for the premium helper SDK's logger: writes to android.util.Log.
package logging

import android.util.Log

object Logger {
    fun d(message: String) = tag("PremiumHelper").d(message)
    fun tag(tag: String) = Tagged(tag)

    class Tagged(private val tag: String) {
        fun d(message: String) {
            Log.d(tag, message)
        }
    }
}
