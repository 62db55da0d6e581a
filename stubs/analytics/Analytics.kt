// Stand-in for the analytics SDK: there is no analytics service here, so events go nowhere.
package analytics

object Analytics {
    @JvmStatic
    fun logEvent(source: Any?, event: String) {
    }
}
