/*
 * Waits until the config manager is ready, then fetches the config and, on success, runs
 * ConfigLoadedAction.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.util.onSuccess

internal suspend fun PremiumHelper.Companion.fetchConfigOnStart(helper: PremiumHelper) {
    helper.configManager.runWhenReady {
        helper.totoFeature.getConfig().onSuccess(
            // Config loaded
            ConfigLoadedAction(helper)
        )
    }
}
