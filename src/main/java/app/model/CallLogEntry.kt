/*
 * Being a data class, its equals, hashCode and copy cover only the ten constructor values.
 */
package app.model

import java.io.Serializable

/**
 * One call of the call log: its id, the cached name (filled from the contacts when empty), the
 * number as dialled and normalised, when, how long (seconds) and its CallLog.Calls type, the ids
 * of the calls shown in this row, the SIM slot, and whether the row is an ad slot. isBlocked tells
 * whether the number is on the block list.
 */
data class CallLogEntry(
    var id: Int,
    var name: String,
    var number: String,
    var normalizedNumber: String,
    var date: Long,
    var duration: Int,
    var type: Int,
    var callIds: ArrayList<Int>,
    var simSlot: Int,
    var isAdSlot: Boolean
) : Serializable {
    /**
     * Declared in the class body, so equals, hashCode and copy ignore this field and isBlocked.
     */
    var photoUri: String = ""
    var isBlocked: Boolean = false

    /** The name, or the number when there is none. */
    val displayName: String get() = name.ifEmpty { number }
}
