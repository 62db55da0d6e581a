// Stand-in for the ad SDK's integration checker (the SDK can't be had here): it checks that the
// app's manifest requests the permissions the SDK needs.
package com.yandex.mobile.ads.impl

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

class IntegrationChecker {
    sealed class IntegrationState {
        object Integrated : IntegrationState()
        class Failed(val errors: List<IntegrationError>) : IntegrationState()
    }

    class IntegrationError(val message: String)

    fun check(context: Context): IntegrationState {
        val requested = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions.orEmpty()
        val errors = REQUIRED_PERMISSIONS.filter { it !in requested }
            .map { IntegrationError("Missing permission $it in AndroidManifest.xml") }
        return if (errors.isEmpty()) IntegrationState.Integrated else IntegrationState.Failed(errors)
    }

    private companion object {
        val REQUIRED_PERMISSIONS = listOf(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
    }
}
