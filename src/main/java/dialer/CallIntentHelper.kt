/*
 * Starts a call to a number. The intent action depends on whether CALL_PHONE is granted at the
 * moment of the call.
 */
package dialer

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.ContextCompat

/**
 * Places a call: straight away (ACTION_CALL) when CALL_PHONE is granted, else through the phone's
 * dialer with the number filled in (ACTION_DIAL).
 */
object CallIntentHelper {
    fun dial(activity: Activity, number: String) {
        val canCall = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
        val action = if (canCall) Intent.ACTION_CALL else Intent.ACTION_DIAL
        // Uri.fromParts keeps the number as the tel URI's scheme-specific part, so characters such
        // as # stay part of it.
        activity.startActivity(Intent(action, Uri.fromParts("tel", number, null)))
    }
}
