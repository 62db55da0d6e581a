/*
 * Wraps PremiumHelper.fetchRemoteConfig as a suspend step that run calls with the helper.
 */
package com.telriro.premiumhelper

internal object RemoteConfigFetchTask {
    private val fetch: suspend (PremiumHelper) -> Unit = { helper -> PremiumHelper.fetchRemoteConfig(helper) }
    suspend fun run(helper: PremiumHelper) = fetch(helper)
}
