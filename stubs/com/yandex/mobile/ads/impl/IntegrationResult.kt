// Stand-in for the ad SDK's integration result (the SDK can't be had here).
package com.yandex.mobile.ads.impl

data class IntegrationResult(val isIntegrationValid: Boolean, val errors: List<String>)
