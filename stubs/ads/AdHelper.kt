package ads

import android.app.Activity

/**
 * Stand-in for the ad SDK's helper. No ad network is reachable here, so a full-screen ad shows
 * nothing; the caller's next steps run as they would after a real one.
 */
class AdHelper(val activity: Activity) {
    companion object {
        @JvmStatic
        fun showFullAds(activity: Activity) {
        }
    }
}
