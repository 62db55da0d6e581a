/*
 * setListener accepts a Runnable or null and returns without storing or running it.
 */
package cache

/**
 * The contacts cache's change listener. A screen clears it when it is destroyed; no listener is
 * kept, so the cache keeps no finished screen.
 */
object ContactCache {
    val listener = ListenerHolder()

    class ListenerHolder {
        fun setListener(listener: Runnable?) {}
    }
}
