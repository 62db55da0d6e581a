/*
 * Maps a histogram call type name to its on/off flag in the configuration. Only the exact names
 * Cold, Warm and Cool match, and any other name returns false.
 */
package app.metrics.callhistogram

import config.HistogramConfiguration
import logging.DebugLog

object HistogramCallTypeFilter {
    fun isCallTypeEnabled(callType: String, configuration: HistogramConfiguration) = when (callType) {
        "Cold" -> configuration.isColdEnabled
        "Warm" -> configuration.isWarmEnabled
        "Cool" -> configuration.isCoolEnabled
        else -> {
            if (DebugLog.isEnabled()) DebugLog.log("Unknown histogram call type: $callType")
            false
        }
    }
}
