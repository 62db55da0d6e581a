/*
 * Runs the optional onDone action whether the ad is dismissed or fails; with null nothing runs.
 */
package com.telriro.premiumhelper

import ads.AdCallback
import ads.AdError

internal class AdCallbackAdapter(private val onDone: (() -> Unit)?) : AdCallback() {
    override fun onAdDismissed() { onDone?.invoke() }
    override fun onAdFailed(error: AdError) { onDone?.invoke() }
}
