/*
 * Starts a service through App.appContext, so callers need no Context of their own.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup

import android.app.Service
import android.content.Intent
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.App

/** Starts the app's services with the application context. */
object ServiceLauncher {
    @JvmStatic
    fun launch(service: Class<out Service>) {
        // Depends on App.onCreate having set appContext; the intent carries no extras.
        App.appContext.startService(Intent(App.appContext, service))
    }
}
