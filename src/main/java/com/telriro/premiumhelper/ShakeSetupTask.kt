/*
 * Registers a ShakeListener on the helper's shake detector only when premium is enabled and the ad
 * manager has AppLovin enabled; otherwise nothing is registered.
 */
package com.telriro.premiumhelper

internal object ShakeSetupTask {

    private val setup: suspend (PremiumHelper) -> Unit = { helper ->
        if (helper.isPremiumEnabled()) {
            if (helper.getAdManager().isAppLovinEnabled()) {
                val shakeDetector = PremiumHelper.getShakeDetector(helper)
                shakeDetector.register(ShakeListener(helper))
            }
        }
    }

    suspend fun run(helper: PremiumHelper) = setup(helper)
}
