/*
 * Coordinates full-screen ads, analytics events and the app's outward actions through process-wide
 * state. adEnabled gates every ad. Each share, rate or e-mail action sets skipNextInterstitial, so
 * the next showInterstitial call returns without scheduling an ad, and that one call consumes the
 * flag. Ads are posted to the main looper and checked again when they fire, so a screen that
 * finished during the delay shows none.
 */
package helpers

import ads.AdHelper
import analytics.Analytics
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.autodelete.AutoDeleteDialogs
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.App
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R
import engine.app.server.v2.Slave

/**
 * The app's glue around ads and analytics: when a full-screen ad may show, event logging, the
 * premium offer, and the share, rate, feedback and support actions. The ad, caller-ID and exit
 * prompt themselves go through the ad SDK (ads.AdHelper).
 */
object InterstitialHelper {
    /**
     * Starts false, so no interstitial shows until setAdEnabled(true) is called.
     */
    private var adEnabled = false
    /**
     * Set when the user is sent to another app, and cleared by the next showInterstitial call,
     * which then does nothing.
     */
    private var skipNextInterstitial = false

    @JvmStatic
    fun setAdEnabled(enabled: Boolean) {
        adEnabled = enabled
    }

    /** Shows a full-screen ad after [delayMs] unless ads are off or the app was bought; callers go on at once. */
    @JvmStatic
    fun showInterstitial(activity: Activity, delayMs: Long) {
        // The skip is consumed here even when ads are off, so it never carries over to a later
        // call.
        if (skipNextInterstitial) {
            skipNextInterstitial = false
            return
        }
        // Posts on the main looper, so the check and the ad run on the main thread whatever thread
        // called this.
        Handler(Looper.getMainLooper()).postDelayed({
            // Checked when the delay ends, not when scheduled. Turning ads off or finishing the
            // activity during the delay stops the ad.
            if (adEnabled && !activity.isFinishing && !Slave.hasPurchased(activity)) {
                AdHelper.showFullAds(activity)
            }
        }, delayMs)
    }

    /** Shows the full-screen ad of the [placement] now (when ads may show). */
    @JvmStatic
    fun showInterstitial(activity: Activity, placement: String) {
        // The event is the placement prefixed with AD_, so "home" logs "AD_home". It is logged
        // even when no ad then shows.
        Analytics.logEvent(activity, "AD_$placement")
        // A delay of 0 still goes through the posted path, so the ad follows the current
        // main-thread work.
        showInterstitial(activity, 0)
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
        // Logs UPGRADE_ followed by the feature name before the purchase dialog shows.
        Analytics.logEvent(activity, "UPGRADE_$feature")
        AutoDeleteDialogs.showPurchaseDialog(activity, object : AutoDeleteDialogs.ConfirmListener {
            override fun onConfirm() {}

            override fun onDecline(dialog: Dialog) {
                // Declining only closes the dialog.
                dialog.dismiss()
            }
        }, feature)
    }

    @JvmStatic
    fun logScreenView(screen: String) {
        // Screen names are logged as events prefixed with SCREEN_.
        Analytics.logEvent(null, "SCREEN_$screen")
    }

    /** Whether the caller-ID screen shows after calls. */
    @JvmStatic
    fun isCallerIdOn(): Boolean = AdHelper.isCallerIdEnabled(App.appContext)

    /** False while the SDK's exit prompt is shown instead of leaving at once. */
    @JvmStatic
    fun canExit(activity: Activity): Boolean = !AdHelper.showExitPrompt(activity)

    /**
     * Builds the store web address from this app's own package name.
     */
    private fun storeLink(activity: Activity) = "https://play.google.com/store/apps/details?id=" + activity.packageName

    @JvmStatic
    fun shareApp(activity: Activity) {
        // The share text is a format string filled with the app name and the store address.
        val text = activity.getString(R.string.share_app_text, activity.getString(R.string.app_name), storeLink(activity))
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_via)))
        // Marks the launch after startActivity, so the interstitial that would show on return is
        // skipped.
        onExternalActivityLaunched()
    }

    /** Opens the app's store page, in the store app when there is one. */
    @JvmStatic
    fun openRate(activity: Activity) {
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
        val web = Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(activity)))
        // resolveActivity checks whether any app handles market: links. Without one the web page
        // opens, which avoids an ActivityNotFoundException.
        activity.startActivity(if (market.resolveActivity(activity.packageManager) != null) market else web)
        onExternalActivityLaunched()
    }

    /** Starts an e-mail about the app with the given subject. */
    private fun email(activity: Activity, subject: Int) {
        // The subject resource is a format string given the app name. A mailto: with no address
        // leaves the recipient to the user.
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, activity.getString(subject, activity.getString(R.string.app_name)))
        activity.startActivity(Intent.createChooser(mail, activity.getString(R.string.send_email)))
        onExternalActivityLaunched()
    }

    @JvmStatic
    fun openFeedback(activity: Activity) = email(activity, R.string.feedback_subject)

    /** Shows the support dialog; its button starts a support e-mail. */
    @JvmStatic
    fun openSupport(fragmentManager: FragmentManager) {
        // Shown as a DialogFragment, so the fragment manager recreates it after configuration
        // changes.
        SupportDialog().show(fragmentManager, "support")
    }

    /**
     * Must stay a public nested class with a no-argument constructor, so the fragment manager can
     * recreate it.
     */
    class SupportDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.support)
                .setMessage(R.string.support_message)
                .setPositiveButton(R.string.send_email) { _, _ -> email(requireActivity(), R.string.support_subject) }
                .setNegativeButton(R.string.cancel, null)
                .create()
    }
}
