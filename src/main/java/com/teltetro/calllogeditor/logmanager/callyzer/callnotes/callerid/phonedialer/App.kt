package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer

import android.app.Application
import androidx.work.Configuration
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.ServiceLauncher

/**
 * Hands WorkManager its configuration, so it starts on first use (the auto-removal worker), and
 * ServiceLauncher the application context.
 */
class App : Application(), Configuration.Provider {
    override fun onCreate() {
        super.onCreate()
        ServiceLauncher.init(this)
    }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
