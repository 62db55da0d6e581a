/*
 * Suspends for a fixed 1.5 seconds, then reports true.
 */
package com.telriro.premiumhelper

import kotlinx.coroutines.delay

internal suspend fun PremiumHelper.Companion.minSplashTimeout(): Boolean {
    delay(1500L)
    return true
}
