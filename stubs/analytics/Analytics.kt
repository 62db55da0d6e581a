package analytics

import java.util.Collections

/**
 * Stand-in for the analytics SDK: events are kept in memory, in order, instead of being sent.
 */
object Analytics {
    @JvmField
    val events: MutableList<String> = Collections.synchronizedList(mutableListOf())

    @JvmStatic
    fun logEvent(source: Any?, event: String) {
        events.add(event)
    }
}
