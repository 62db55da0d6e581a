/*
 * Guides the user through the phone permissions and the dialer role one step at a time before
 * handing off to MainActivity. The Allow button starts the chain; requestNextPermission asks for
 * the first missing item in a fixed order (contacts, call log, phone state, answering calls,
 * notifications, then the dialer role). onRequestPermissionsResult then moves on to the next item,
 * opens MainActivity once hasAllPermissions holds, or, on denial, shows a dialog leading to the
 * app's system settings. onResume rechecks on every return, so grants made elsewhere also finish
 * onboarding.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import analytics.Analytics
import engine.app.server.v2.Slave
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R
import utils.AppPrefs
import helpers.InterstitialHelper

class PermissionActivity : BaseActivity() {
    private lateinit var buttonSkip: Button
    private var allowClicked: Boolean = false
    private lateinit var requiredPermissions: Array<String>
    /**
     * Each request uses its own code so onRequestPermissionsResult can tell which step is
     * answering.
     */
    private val contactsRequestCode = 101
    private val callLogRequestCode = 102
    private val answerCallRequestCode = 103
    private val phoneStateRequestCode = 104
    private val NOTIFICATION_REQ_CODE = 1011

    override fun initViews() {
        Analytics.logEvent(this, "Permission_Page")
        buttonSkip = findViewById(R.id.skip)

        requiredPermissions = if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O_MR1) {
            arrayOf(
                android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS,
                android.Manifest.permission.ANSWER_PHONE_CALLS,
            )
        }
        else
        {
            arrayOf(
                android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS,
            )
        }
        // Allow starts the permission chain, while Skip goes straight to MainActivity through the
        // same openMainActivity path; whether Skip is shown is decided in onResume.
        findViewById<AppCompatButton>(R.id.AppCompatButton).setOnClickListener {
            onAllowClicked()
        }
        buttonSkip.setOnClickListener {
            openMainActivity()
        }
    }

    override fun initLayout() {
        setContentView(R.layout.activity_permission)
    }

    /**
     * Shown after a denial, or when the system reports that a rationale is due; Open Settings
     * sends the user to this app's details page, where permissions can be granted by hand.
     */
    private fun showPermissionDialog() {
        showPermissionDialog(
            message = "You must grant Contact Permission in order for app to work properly.",
            positiveText = resources.getString(R.string.open_settings),
            negativeText = resources.getString(R.string.cancel),
            object : PermissionDialogListener {
                override fun onCancel(di: DialogInterface?) {
                    di?.dismiss()
                }

                override fun onOpenSettings(di: DialogInterface?) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // The package URI makes the settings screen open on this app's own page rather
                    // than the list of apps.
                    intent.data = Uri.fromParts("package", packageName, null)
                    startActivity(intent)
                    di?.dismiss()
                    InterstitialHelper.onExternalActivityLaunched()
                }
            }
        )
    }

    fun goToMainIfGranted() {
        // Does nothing unless every check in hasAllPermissions passes, so onResume can call it on
        // each return.
        if (hasAllPermissions()) {
            openMainActivity()
        }
    }

    fun hasAllPermissions(): Boolean {

        // Because the dialer role is part of this check, granting every runtime permission still
        // keeps the user on this screen until the role is held too.
        return hasReadCallLogPermission() && hasWriteCallLogPermission() &&
            hasReadContactsPermission() && hasWriteContactsPermission() && hasPhoneStatePermission() &&
            hasAnswerCallPermission() && hasNotificationPermission() &&
            hasDialerRole()
    }

    fun hasNotificationPermission(): Boolean {
        // Notification permission is a runtime permission only from Android 13, so older releases
        // count as granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    fun hasAnswerCallPermission():Boolean{
        // ANSWER_PHONE_CALLS exists from Android 8.0 (O); below that the check passes, so the
        // chain skips this step.
        return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
        {
            ContextCompat.checkSelfPermission(this, Manifest.permission.ANSWER_PHONE_CALLS)== PackageManager.PERMISSION_GRANTED
        }
        else {
            true
        }
    }

    fun hasReadCallLogPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
    }

    fun hasReadContactsPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
    }

    fun hasPhoneStatePermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
    }

    fun hasWriteCallLogPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED
    }

    fun hasWriteContactsPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
    }

    fun openMainActivity() {


        // Onboarding is flagged as done and ads are enabled before leaving. The launch intent's
        // extras are copied onto the MainActivity intent, and finish() removes this screen from
        // the back stack.
        AppPrefs(this).setOnboardingDone(true)
        InterstitialHelper.setAdEnabled(true);
        startActivity(Intent(this, MainActivity::class.java).putExtras(intent))
        finish()
    }

    fun requestNextPermission() {
        // Each branch handles only the first missing item, so one call issues at most one request
        // or dialog, and the result callback calls back in to continue. When the system reports
        // that a rationale is due because the user refused before, the settings dialog is shown
        // instead of a new request.
        if (!hasReadContactsPermission()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CONTACTS)) {
                showPermissionDialog()
            } else {
                // Read and write contacts are asked for together, but only the read grant is
                // examined when the answer returns.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        android.Manifest.permission.READ_CONTACTS,
                        android.Manifest.permission.WRITE_CONTACTS
                    ),
                    contactsRequestCode
                )
            }
        } else if (!hasReadCallLogPermission()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CALL_LOG)) {
                showPermissionDialog()
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        android.Manifest.permission.READ_CALL_LOG,
                        android.Manifest.permission.WRITE_CALL_LOG
                    ),
                    callLogRequestCode
                )
            }
        }


        else if (!hasPhoneStatePermission()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE)) {
                showPermissionDialog()
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        android.Manifest.permission.READ_PHONE_STATE,

                        ),
                    phoneStateRequestCode
                )
            }
        }


        else if (!hasAnswerCallPermission()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ANSWER_PHONE_CALLS)) {
                showPermissionDialog()
            } else {
                // This version guard matches hasAnswerCallPermission, which already passes below
                // O, so the request is only sent where the permission exists.
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                            android.Manifest.permission.ANSWER_PHONE_CALLS,

                            ),
                        answerCallRequestCode
                    )
                }}
        }

        else if (!hasNotificationPermission()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.POST_NOTIFICATIONS)) {
                showPermissionDialog()
            } else {
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                            android.Manifest.permission.POST_NOTIFICATIONS,

                            ),
                        NOTIFICATION_REQ_CODE
                    )
                }}
        }


        else if (!hasDialerRole()) {
            // Reached only once every runtime permission above is held.
            requestDialerRole()
        }
    }

    fun onAllowClicked() {
        // Each missing runtime permission defers to requestNextPermission, which picks the step
        // itself. The dialer role is requested directly, and with everything held the user goes
        // straight on.
        allowClicked = true

        if (!hasReadContactsPermission()) {
            requestNextPermission()
        } else if (!hasWriteContactsPermission()) {
            requestNextPermission()
        } else if (!hasReadCallLogPermission()) {
            requestNextPermission()
        } else if (!hasPhoneStatePermission()) {
            requestNextPermission()
        } else if (!hasAnswerCallPermission()) {
            requestNextPermission()
        } else if (!hasNotificationPermission()) {
            requestNextPermission()
        }

        else if (!hasDialerRole()) {
            requestDialerRole()
        } else {
            openMainActivity()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Every request code gets the same handling. Only grantResults[0] is read, which for the
        // paired requests is the READ permission listed first. An empty array, which the system
        // returns when the request is interrupted, counts as a denial. Example: contacts granted
        // but call log still missing, so hasAllPermissions is false and requestNextPermission asks
        // for the call log next.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == contactsRequestCode) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog()
            } else if (hasAllPermissions()) {
                openMainActivity()
            } else {
                requestNextPermission()
            }
        } else if (requestCode == callLogRequestCode) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog()
            } else if (hasAllPermissions()) {
                openMainActivity()
            } else {
                requestNextPermission()
            }
        } else if (requestCode == phoneStateRequestCode) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog()
            } else if (hasAllPermissions()) {
                openMainActivity()
            } else {
                requestNextPermission()
            }
        } else if (requestCode == answerCallRequestCode) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog()
            } else if (hasAllPermissions()) {
                openMainActivity()
            } else {
                requestNextPermission()
            }
        } else if (requestCode == NOTIFICATION_REQ_CODE) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog()
            } else if (hasAllPermissions()) {
                openMainActivity()
            } else {
                requestNextPermission()
            }
        }

        Log.d("TAG", "onRequestPermissionsResult: $requestCode")
    }


    override fun onResume() {
        super.onResume()
        // Skip appears only when the contacts, call-log and answer-call permissions are held and
        // Slave.ETC_2 equals "1". In every other case it is hidden, and the screen moves on by
        // itself if hasAllPermissions passes. This runs after returning from the settings page or
        // a system prompt, so grants made there are picked up here.
        if (hasReadContactsPermission() && hasWriteContactsPermission() &&
            hasReadCallLogPermission() && hasWriteCallLogPermission() && hasAnswerCallPermission() &&
            Slave.ETC_2.equals("1")) {
            buttonSkip.visibility = View.VISIBLE
        } else {
            buttonSkip.visibility = View.GONE
            goToMainIfGranted()
        }
    }

    /**
     * Callbacks for the two buttons of the settings dialog; each receives the dialog so it can
     * dismiss it.
     */
    interface PermissionDialogListener {
        fun onCancel(di: DialogInterface?)
        fun onOpenSettings(di: DialogInterface?)
    }
}
