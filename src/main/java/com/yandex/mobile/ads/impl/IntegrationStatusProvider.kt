/*
 * Turns the integration checker's state for the held context into an IntegrationResult: valid with
 * no errors when integrated, otherwise invalid with the failure messages.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

class IntegrationStatusProvider(
    private val context: Context,
    private val integrationChecker: IntegrationChecker
) {
    fun checkIntegration(): IntegrationResult = when (val state = integrationChecker.check(context)) {
        IntegrationChecker.IntegrationState.Integrated -> IntegrationResult(
            isIntegrationValid = true,
            errors = emptyList()
        )
        is IntegrationChecker.IntegrationState.Failed -> IntegrationResult(
            isIntegrationValid = false,
            errors = state.errors.map { error -> error.message }
        )
    }
}
