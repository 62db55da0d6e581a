package helpers

import android.content.Context
import android.telecom.TelecomManager

/**
 * Permission and role checks that need no screen: App.onCreate hands over the application context.
 */
object PermissionUtils {
    private lateinit var appContext: Context

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /** Whether the phone's default dialer is this app. */
    fun isDefaultDialer(): Boolean =
        (appContext.getSystemService(Context.TELECOM_SERVICE) as TelecomManager).defaultDialerPackage == appContext.packageName
}
