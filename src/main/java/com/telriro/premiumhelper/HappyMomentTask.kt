/*
 * Waits delayMillis, starts the rate flow for the activity with the request code and onDone, and
 * then clears the helper's showing flag.
 */
package com.telriro.premiumhelper

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.delay

internal class HappyMomentTask(
    private val delayMillis: Int,
    private val helper: PremiumHelper,
    private val activity: AppCompatActivity,
    private val requestCode: Int,
    private val onDone: () -> Unit
) {
    suspend fun run() {
        delay(delayMillis.toLong())
        val rateHelper = PremiumHelper.getRateHelper(helper)
        rateHelper.showRateFlow(activity, requestCode, onDone)
        // The flag is cleared a fixed 1000 ms after showRateFlow returns, not when onDone runs.
        delay(1000L)
        helper.getFlags().setShowing(false)
    }
}
