/*
 * Tags the worker configuration it is given with "InitWorker".
 */
package com.telriro.premiumhelper

import work.WorkerConfig

internal object InitWorkerConfigurer : (WorkerConfig) -> Unit {
    override fun invoke(config: WorkerConfig) {
        config.tag("InitWorker")
    }
}
