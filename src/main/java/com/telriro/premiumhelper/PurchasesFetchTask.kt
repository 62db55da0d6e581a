/*
 * Wraps PremiumHelper.fetchPurchases as a suspend step that run calls with the helper.
 */
package com.telriro.premiumhelper

internal object PurchasesFetchTask {
    private val fetch: suspend (PremiumHelper) -> Unit = { helper -> PremiumHelper.fetchPurchases(helper) }
    suspend fun run(helper: PremiumHelper) = fetch(helper)
}
