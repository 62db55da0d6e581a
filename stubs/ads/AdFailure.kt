// Stand-in for the ad SDK's failure that an ad listener receives.
package ads

class AdFailure(private val message: String) {
    fun message() = message
}
