// Stand-in for the ad and caller-ID SDK's helper. No ad network or caller-ID service is reachable
// here, so a full-screen ad shows nothing and the caller-ID calls have nothing to update; the
// caller's next steps run as they would after real ones.
package ads

import android.app.Activity
import android.content.Context
import android.provider.Settings

class AdHelper(val activity: Activity) {
    companion object {
        @JvmStatic
        fun showFullAds(activity: Activity) {
        }

        @JvmStatic
        fun clearCallerId(context: Context) {
        }

        /** The caller-ID screen draws over other apps, so it is on once that is allowed. */
        @JvmStatic
        fun isCallerIdEnabled(context: Context): Boolean = Settings.canDrawOverlays(context)

        /** The SDK's exit prompt: with no ad to show, nothing is shown (false) and the app may leave. */
        @JvmStatic
        fun showExitPrompt(activity: Activity): Boolean = false

        @JvmStatic
        fun refreshCallerId(context: Context) {
        }

        @JvmStatic
        fun updateCallerId(context: Context) {
        }
    }
}
