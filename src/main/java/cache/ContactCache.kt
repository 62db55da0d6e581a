package cache

/**
 * The contacts cache's change listener. A screen that shows contacts may set it, and clears it
 * when it is destroyed, so the cache keeps no finished screen.
 */
object ContactCache {
    val listener = ListenerHolder()

    class ListenerHolder {
        private var listener: Runnable? = null

        fun setListener(listener: Runnable?) {
            this.listener = listener
        }
    }
}
