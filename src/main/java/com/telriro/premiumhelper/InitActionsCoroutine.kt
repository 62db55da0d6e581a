/*
 * Suspends until initState turns true, skipping the wait if already true.
 */
package com.telriro.premiumhelper

import kotlinx.coroutines.flow.first

internal suspend fun PremiumHelper.Companion.initActions(helper: PremiumHelper): Boolean {
    if (!helper.initState.value) {
        helper.initState.first { it }
    }
    return true
}
