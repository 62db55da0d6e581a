package app.util

object CollectionUtils {
    /** The valid indices of [list]; empty for an empty list. */
    fun indexRange(list: List<*>): IntRange = list.indices
}
