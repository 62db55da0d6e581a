package speeddial

/**
 * The speed dial of one dialpad key; an empty number means the key has none.
 */
class SpeedDialItem(private val key: Int, private val number: String) {
    fun key(): Int = key

    fun isSet(): Boolean = number.isNotEmpty()

    fun phoneNumber(): String = number
}
