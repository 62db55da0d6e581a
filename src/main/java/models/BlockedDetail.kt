package models

/**
 * One call from a blocked number that was ended: the block-list number it matched and when.
 */
data class BlockedDetail(val id: Long, val number: String, val time: Long)
