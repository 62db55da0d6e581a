package com.telriro.premiumhelper

import com.telriro.premiumhelper.performance.StartupPerformanceTracker
import com.telriro.premiumhelper.util.OperationResult
import kotlin.jvm.internal.Ref

/**
 * Runs when the toto config fetch failed: closes the startup measurement and clears the given flag.
 */
internal class TotoConfigFlagReset(private val flag: Ref.BooleanRef) : (OperationResult.ListenerResult) -> Unit {
    override fun invoke(_unused: OperationResult.ListenerResult) {
        StartupPerformanceTracker.getInstance().finish()
        // The Ref is shared, so whoever holds the same Ref sees false after this runs.
        flag.element = false
    }
}
