/*
 * Sends the launch on to one of two screens, then finishes.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import utils.AppPrefs

/**
 * The launcher: onboarding (PermissionActivity) until it is done, then the main screen.
 */
class SplashActivityV3 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val next = if (AppPrefs(this).isOnboardingDone()) MainActivity::class.java else PermissionActivity::class.java
        // The launching intent's extras are copied onward, so whatever started the app reaches the
        // next screen too.
        startActivity(Intent(this, next).putExtras(intent))
        // Finishing removes this screen from the back stack, so Back does not return to it.
        finish()
    }
}
