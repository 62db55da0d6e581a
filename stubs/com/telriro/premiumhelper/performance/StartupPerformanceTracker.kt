// Stand-in for the premium helper SDK's startup performance tracker: it keeps when the measure was closed.
package com.telriro.premiumhelper.performance

class StartupPerformanceTracker private constructor() {
    /** System time when the startup measure was closed; 0 while it runs. */
    var finishedAt = 0L

    fun finish() {
        finishedAt = System.currentTimeMillis()
    }

    companion object {
        private val instance = StartupPerformanceTracker()

        fun getInstance() = instance
    }
}
