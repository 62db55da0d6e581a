/*
 * Wraps PremiumHelper.fetchTotoConfig and hands its Boolean result back unchanged to whoever calls
 * run.
 */
package com.telriro.premiumhelper

internal object TotoConfigFetchTask {
    private val fetch: suspend (PremiumHelper) -> Boolean = { helper -> PremiumHelper.fetchTotoConfig(helper) }
    suspend fun run(helper: PremiumHelper): Boolean = fetch(helper)
}
