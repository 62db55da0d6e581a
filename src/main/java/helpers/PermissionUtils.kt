package helpers

import android.content.Context
import android.telecom.TelecomManager
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.App

/**
 * Permission and role checks that need no screen (they use the application context).
 */
object PermissionUtils {
    /** Whether the phone's default dialer is this app. */
    fun isDefaultDialer(): Boolean =
        (App.appContext.getSystemService(Context.TELECOM_SERVICE) as TelecomManager).defaultDialerPackage == App.appContext.packageName
}
