package helpers

import ads.AdHelper
import analytics.Analytics
import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import app.autodelete.AutoDeleteDialogs
import engine.app.server.v2.Slave

/**
 * The app's glue around ads and analytics: when a full-screen ad may show, event logging, and the
 * premium offer. The ad itself goes through the ad SDK (ads.AdHelper).
 */
object InterstitialHelper {
    private var adEnabled = false
    private var skipNextInterstitial = false

    @JvmStatic
    fun setAdEnabled(enabled: Boolean) {
        adEnabled = enabled
    }

    /** Shows a full-screen ad after [delayMs] unless ads are off or the app was bought; callers go on at once. */
    @JvmStatic
    fun showInterstitial(activity: Activity, delayMs: Long) {
        if (skipNextInterstitial) {
            skipNextInterstitial = false
            return
        }
        Handler(Looper.getMainLooper()).postDelayed({
            if (adEnabled && !activity.isFinishing && !Slave.hasPurchased(activity)) {
                AdHelper.showFullAds(activity)
            }
        }, delayMs)
    }

    /** The user leaves for an outside screen (e.g. the share chooser): the next interstitial is skipped. */
    @JvmStatic
    fun onExternalActivityLaunched() {
        skipNextInterstitial = true
    }

    @JvmStatic
    fun logEvent(event: String) {
        Analytics.logEvent(null, event)
    }

    /** Offers the premium upgrade that unlocks [feature] for good. */
    @JvmStatic
    fun openFeature(activity: Activity, feature: String) {
        Analytics.logEvent(activity, "UPGRADE_$feature")
        AutoDeleteDialogs.showPurchaseDialog(activity, object : AutoDeleteDialogs.ConfirmListener {
            override fun onConfirm() {}

            override fun onDecline(dialog: Dialog) {
                dialog.dismiss()
            }
        }, feature)
    }
}
