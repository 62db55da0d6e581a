/*
 * Shared helpers for every screen: the keyboard, the contacts permission, the dialer role and the
 * caller-ID overlay setting. The dialer-role helpers split by Android version. On Android 10 and
 * later they use RoleManager both to check and to request. Earlier versions use PermissionUtils to
 * check and the telecom change-default-dialer intent to request. Both paths return through
 * startActivityForResult with REQUEST_DIALER_ROLE.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.Manifest
import android.app.Activity
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telecom.TelecomManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import helpers.InterstitialHelper
import extensions.hideKeyboard
import helpers.PermissionUtils

/**
 * Base of the app's screens: onCreate sets the layout (initLayout), then finds and wires the views
 * (initViews). It also holds the helpers the screens share.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Subclasses call setContentView here; initViews depends on this having run first.
     */
    abstract fun initLayout()

    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayout()
        // Runs after super.onCreate and initLayout, so findViewById calls in initViews find the
        // inflated views.
        initViews()
    }

    /** Closes the soft keyboard of [view]'s window, or of the focused view's. */
    fun hideKeyboard(view: View? = null) {
        (view ?: currentFocus ?: View(this)).hideKeyboard()
    }

    fun showKeyboard() {
        // With no focused view there is nothing to type into, so it returns without asking for the
        // keyboard.
        val target = currentFocus ?: return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Whether the contacts may be read. */
    fun hasRequiredPermissions(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED

    fun showMessage(stringRes: Int) {
        Toast.makeText(this, getString(stringRes), Toast.LENGTH_SHORT).show()
    }

    /** Results reach each screen's own onActivityResult, so no callback is kept. */
    fun setActivityCallback(callback: Any?) {}

    /** Whether this app holds the dialer role (below Android 10: is the default dialer). */
    fun hasDialerRole(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) getSystemService(RoleManager::class.java).isRoleHeld(RoleManager.ROLE_DIALER)
        else PermissionUtils.isDefaultDialer()

    /** Asks the user to make this app the dialer; the answer comes back with [REQUEST_DIALER_ROLE]. */
    fun requestDialerRole() {
        // RoleManager exists from Android 10 onward; earlier versions ask telecom to make this
        // package the default dialer.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getSystemService(RoleManager::class.java).createRequestRoleIntent(RoleManager.ROLE_DIALER)
        } else {
            Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, packageName)
        }
        startActivityForResult(intent, REQUEST_DIALER_ROLE)
    }

    /** Explains a missing permission; the positive button is for opening the settings. */
    fun showPermissionDialog(
        message: String, positiveText: String, negativeText: String,
        listener: PermissionActivity.PermissionDialogListener
    ) {
        // Both buttons pass the dialog to the listener, and AlertDialog also closes itself after
        // either button is pressed.
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(positiveText) { dialog, _ -> listener.onOpenSettings(dialog) }
            .setNegativeButton(negativeText) { dialog, _ -> listener.onCancel(dialog) }
            .show()
    }

    fun isCallerIdEnabled(context: Context): Boolean = InterstitialHelper.isCallerIdOn()

    /** Opens the setting that lets the caller-ID screen draw over other apps. */
    fun requestCallerIdPermission(activity: Activity) {
        // The package: URI opens this app's own overlay-permission page instead of the list of all
        // apps.
        activity.startActivity(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        )
        // InterstitialHelper is told about the outside screen right after it is started.
        InterstitialHelper.onExternalActivityLaunched()
    }

    companion object {
        /**
         * The request code onActivityResult matches to recognise the dialer-role answer.
         */
        const val REQUEST_DIALER_ROLE = 1005
    }
}
