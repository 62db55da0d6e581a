/*
 * Passes ad listener events on to an optional AdCallback: completion is reported as dismissal, and
 * each failure becomes an AdError. The enabled flag, source and delay go straight to
 * BaseAdListener.
 */
package com.telriro.premiumhelper

import ads.AdCallback
import ads.AdError
import ads.AdFailure
import ads.BaseAdListener
import com.telriro.premiumhelper.util.AdSource

internal class AdCallbackWrapper(
    enabled: Boolean,
    adSource: AdSource,
    private val callback: AdCallback?,
    delayDuration: Long
) : BaseAdListener(enabled, adSource, delayDuration) {

    override fun onAdStarted() { callback?.onAdStarted() }
    override fun onAdCompleted() { callback?.onAdDismissed() }
    override fun onAdError(e: AdFailure) {
        // The code is -1 and the domain "undefined", so only the failure's message is carried
        // over.
        val error = AdError(-1, e.message(), "undefined")
        callback?.onAdFailed(error)
    }

    override fun onAdShown() { callback?.onAdShown() }
    override fun onAdClicked() { callback?.onAdClicked() }
}
