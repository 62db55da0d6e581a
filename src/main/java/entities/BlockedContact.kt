/*
 * Holds one block-list entry as mutable name, contact id and number.
 */
package entities

/**
 * A blocked number: the contact's name and id (or lookup key) when known, and the number.
 */
data class BlockedContact(var name: String, var contactId: String, var number: String) {
    /**
     * Takes the number first, then the name. The contact id is set to an empty string.
     */
    constructor(number: String, name: String) : this(name, "", number)
}
