/*
 * Starts a tracker session in a fire-and-forget GlobalScope coroutine, so invoke returns without
 * waiting.
 */
package com.telriro.premiumhelper

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class OnStartLaunchAction(private val helper: PremiumHelper) : () -> Unit {
    override fun invoke() {
        GlobalScope.launch {
            helper.sessionTracker.startSession()
        }
    }
}
