// Stand-in for the premium helper SDK's secret (debug) screen manager: it keeps what it is built from.
package com.telriro.premiumhelper.ui.settings.secret

import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.util.ShakeDetector

class PhSecretScreenManager(
    val preferences: PremiumHelper.Preferences,
    val analytics: PremiumHelper.Analytics,
    val shakeDetector: ShakeDetector
)
