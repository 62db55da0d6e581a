package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup

import android.app.Service
import android.content.Context
import android.content.Intent

/** Starts the app's services with the application context, which the Application hands in at start. */
object ServiceLauncher {
    private lateinit var context: Context

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun launch(service: Class<out Service>) {
        context.startService(Intent(context, service))
    }
}
