/*
 * Suspends until both init jobs finish; results come back in argument order, purchasing first.
 */
package com.telriro.premiumhelper

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll

internal suspend fun PremiumHelper.Companion.awaitInitFlows(
    initPurchasing: Deferred<Boolean>,
    initConfigTask: Deferred<Boolean>
): List<Boolean> {
    return awaitAll(initPurchasing, initConfigTask)
}
