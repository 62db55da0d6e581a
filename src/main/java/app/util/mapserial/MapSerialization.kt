package app.util.mapserial

import androidx.collection.ArrayMap
import logging.DebugLog

/**
 * Writes every entry as key, tab, value and a trailing NUL character; an empty map becomes null.
 */
fun Map<String, String>.serializeMap(): String? =
    if (this.isEmpty()) null
    else buildString {
        this@serializeMap.forEach { entry ->
            append(entry.key)
            append('\t')
            append(entry.value)
            append('\u0000')
        }
    }

fun String?.parseMap(): Map<String, String> =
    if (null == this) {
        emptyMap()
    } else {
        // every entry ends in NUL: the piece after the last one is not an entry
        val list = this.split('\u0000').dropLast(1)
        if (list.isEmpty()) {
            DebugLog.log("Incorrect serialization: empty map should be serialized into null value!")
            emptyMap()
        } else {
            val map = ArrayMap<String, String>(list.size)
            for (s in list) {
                // Keys or values containing a tab or NUL do not round-trip. Pieces after a second
                // tab are dropped.
                val kv = s.split('\t')
                if (1 == kv.size) {
                    map.put(kv[0], "")
                } else {
                    map.put(kv[0], kv[1])
                }
            }
            map
        }
    }
