// Stand-in for the ad SDK's contest manager: only its result type is used.
package ads

class ContestManager {
    class ContestResult(private val code: Int, private val message: String) {
        fun code() = code
        fun message() = message
    }
}
