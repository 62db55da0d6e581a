package com.telriro.premiumhelper

import m6.GlobalScope
import m6.launch

internal class OnStartLaunchAction(private val helper: PremiumHelper) : () -> Unit {
    override fun invoke() {
        // GlobalScope is never cancelled, so session start outlives whichever caller triggered it.
        GlobalScope.launch {
            helper.sessionTracker.startSession()
        }
    }
}
