package models

/**
 * A contact of the phone's address book: its id and lookup key, name, first number, every number
 * and photo. Contacts sort by name.
 */
data class Contact(
    var id: String,
    var name: String,
    var number: String,
    var phoneNumbers: ArrayList<String>,
    var photoUri: String = "",
    var lookupKey: String = ""
) : Comparable<Contact> {

    /** True when the name contains the query, ignoring case. */
    fun matchesQuery(query: String): Boolean = name.contains(query, ignoreCase = true)

    /** True when one of the numbers, as digits, contains the typed digits; an empty input matches. */
    fun matchesNumber(input: String): Boolean {
        val digits = input.filter { it.isDigit() }
        return input.isEmpty() || digits.isNotEmpty() && phoneNumbers.any { it.filter { c -> c.isDigit() }.contains(digits) }
    }

    override fun compareTo(other: Contact): Int = name.compareTo(other.name, ignoreCase = true)
}
