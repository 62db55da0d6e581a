/*
 * Wraps PremiumHelper.fetchTestyConfig as a suspend step that run calls with the helper.
 */
package com.telriro.premiumhelper

internal object TestyConfigFetchTask {
    private val fetch: suspend (PremiumHelper) -> Unit = { helper -> PremiumHelper.fetchTestyConfig(helper) }
    suspend fun run(helper: PremiumHelper) = fetch(helper)
}
