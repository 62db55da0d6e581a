/*
 * Callback for a block-list check, given the number that was checked.
 */
package interfaces

/**
 * Told whether a number is already on the block list.
 */
interface ContactBlockListener {
    fun onContactBlockResult(contactExists: Boolean, number: String)
}
