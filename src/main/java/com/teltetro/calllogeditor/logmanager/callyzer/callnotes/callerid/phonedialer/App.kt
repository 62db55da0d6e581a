/*
 * Sets the application context at startup and gives WorkManager a configuration whenever it asks.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer

import android.app.Application
import android.content.Context
import androidx.work.Configuration

/**
 * Hands WorkManager its configuration, so it starts on first use (the auto-removal worker), and
 * keeps the application context for the parts that run without a screen.
 */
class App : Application(), Configuration.Provider {
    override fun onCreate() {
        super.onCreate()
        // Application.onCreate runs before activities and services start, so ServiceLauncher can
        // read appContext without checking it.
        appContext = this
    }

    /**
     * A default builder, so WorkManager uses its standard settings.
     */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    companion object {
        lateinit var appContext: Context
    }
}
