/*
 * Runs after a successful config fetch: activates the config, stores the fetch time, then notifies
 * the session tracker.
 */
package com.telriro.premiumhelper

internal class ConfigLoadedAction(private val helper: PremiumHelper) : (Any) -> Unit {
    override fun invoke(config: Any) {
        helper.configManager.activate()

        // Save time of this fetch.
        helper.preferences.putLong(
            "toto_get_config_timestamp",
            System.currentTimeMillis()
        )
        helper.sessionTracker.onConfigFetched()
    }
}
