package managers

/**
 * The one shared holder of the screen that listens for list changes; a screen clears itself when
 * it goes away.
 */
class ListManager private constructor() {
    private var listener: Any? = null

    fun setListener(listener: Any?) {
        this.listener = listener
    }

    companion object {
        private val instance = ListManager()

        @JvmStatic
        fun getInstance(): ListManager = instance
    }
}
