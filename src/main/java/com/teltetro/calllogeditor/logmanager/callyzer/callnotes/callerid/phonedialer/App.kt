package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer

import android.app.Application
import androidx.work.Configuration
import helpers.PermissionUtils

/**
 * Hands WorkManager its configuration, so it starts on first use (the auto-removal worker).
 */
class App : Application(), Configuration.Provider {
    override fun onCreate() {
        super.onCreate()
        PermissionUtils.init(this)
    }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
