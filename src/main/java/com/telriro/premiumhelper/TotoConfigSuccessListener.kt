package com.telriro.premiumhelper

import com.telriro.premiumhelper.performance.StartupPerformanceTracker

/**
 * Runs when the toto config was fetched: closes the startup measurement and stores the fetch time.
 */
internal class TotoConfigSuccessListener(private val helper: PremiumHelper) : (Any) -> Unit {
    override fun invoke(_unused: Any) {
        StartupPerformanceTracker.getInstance().finish()
        PremiumHelper.getTotoFeature(helper).onConfigReceived()
        // Epoch milliseconds, written after the toto feature has been told the config arrived.
        helper.preferences.putLong("toto_get_config_timestamp", System.currentTimeMillis())
    }
}
