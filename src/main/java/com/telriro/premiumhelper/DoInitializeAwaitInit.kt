package com.telriro.premiumhelper

import configuration.AdConfigKeys
import logging.Logger

internal object DoInitializeAwaitInit {
    
    // Blocks startup until the ad manager is ready when async ad init is turned off.
    private val awaitInit: suspend (PremiumHelper) -> Unit = { helper ->
        if (!helper.getConfiguration().getBoolean(AdConfigKeys.ASYNC_ADS_INIT)) {
            Logger.tag("STARTUP_LOGS").d("AdManager async init disabled. Waiting for initialization to complete")
            // Suspends the caller until the ad manager is ready; with async init on, startup
            // continues without waiting.
            helper.getAdManager().awaitInit()
        }
    }

    suspend fun run(helper: PremiumHelper) = awaitInit(helper)
}
