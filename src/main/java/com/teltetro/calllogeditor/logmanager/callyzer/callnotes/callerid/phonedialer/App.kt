package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer

import android.app.Application
import androidx.work.Configuration

/**
 * Hands WorkManager its configuration, so it starts on first use (the auto-removal worker).
 */
class App : Application(), Configuration.Provider {
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
