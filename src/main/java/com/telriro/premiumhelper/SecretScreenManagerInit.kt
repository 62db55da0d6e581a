/*
 * Sets up the secret screen, resets the helper's flags, and then builds a PhSecretScreenManager
 * from the helper's preferences, analytics and shake detector.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.ui.settings.secret.PhSecretScreenManager

internal object SecretScreenManagerInit {

    private val setupSecret: suspend (PremiumHelper) -> PhSecretScreenManager = { helper ->
        PremiumHelper.setupSecretScreen(helper)
        helper.getFlags().reset()
        PhSecretScreenManager(
            PremiumHelper.getPreferences(helper),
            PremiumHelper.getAnalytics(helper),
            PremiumHelper.getShakeDetector(helper)
        )
    }

    /**
     * Each call returns a newly built manager.
     */
    suspend fun run(helper: PremiumHelper) = setupSecret(helper)
}
