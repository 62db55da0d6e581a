/*
 * Logs the contest result's code and message, then runs the optional onDone action; with a null
 * action it only logs.
 */
package com.telriro.premiumhelper

import ads.ContestManager
import logging.Logger

internal class ContestDoneListener(private val onDone: (() -> Unit)?) : (ContestManager.ContestResult) -> Unit {
    override fun invoke(result: ContestManager.ContestResult) {
        Logger.d("On contest done. Code: ${result.code()} Message: ${result.message()}")
        onDone?.invoke()
    }
}
