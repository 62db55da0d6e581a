package ads

import android.app.Activity
import android.content.Context

/**
 * Stand-in for the ad and caller-ID SDK's helper. No ad network or caller-ID service is reachable
 * here, so a full-screen ad shows nothing and the caller-ID calls have nothing to update; the
 * caller's next steps run as they would after real ones.
 */
class AdHelper(val activity: Activity) {
    companion object {
        @JvmStatic
        fun showFullAds(activity: Activity) {
        }

        @JvmStatic
        fun clearCallerId(context: Context) {
        }

        @JvmStatic
        fun refreshCallerId(context: Context) {
        }

        @JvmStatic
        fun updateCallerId(context: Context) {
        }
    }
}
