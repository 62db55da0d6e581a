/*
 * Runs initStep1 and then finishStep1 on the given helper, in that order, as one suspend call.
 */
package com.telriro.premiumhelper

internal object DoInitializeStep1 {

    private val init1: suspend (PremiumHelper) -> Unit = { helper ->
        PremiumHelper.initStep1(helper)
        PremiumHelper.finishStep1(helper)
    }

    suspend fun run(helper: PremiumHelper) = init1(helper)
}
