package managers

/**
 * The one shared list manager; a screen clears itself as its listener when it goes away, and no
 * listener is kept.
 */
class ListManager private constructor() {
    fun setListener(listener: Any?) {}

    companion object {
        private val instance = ListManager()

        @JvmStatic
        fun getInstance(): ListManager = instance
    }
}
