/*
 * On each shake, tells the ad manager to show an AppLovin ad, but only when its provider is
 * APPLOVIN; any other provider ignores the shake.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.util.ShakeDetector
import configuration.AdConfigKeys

internal class ShakeListener(private val helper: PremiumHelper) : ShakeDetector.OnShakeListener {
    override fun onShake() {
        if (helper.getAdManager().getAdProvider() == AdConfigKeys.Provider.APPLOVIN) {
            helper.getAdManager().showAppLovinAd()
        }
    }
}
