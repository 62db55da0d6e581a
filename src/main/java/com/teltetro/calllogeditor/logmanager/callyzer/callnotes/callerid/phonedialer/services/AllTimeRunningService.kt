/*
 * Registers a CallStateListener with TelephonyManager when the service is created and unregisters
 * it when the service is destroyed. Call-state events therefore arrive for exactly as long as the
 * service lives.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import listeners.CallStateListener

/**
 * Keeps the call-state listener (blocking and auto-removal) running while the app is closed.
 */
@Suppress("DEPRECATION")
class AllTimeRunningService : Service() {
    private var listener: CallStateListener? = null

    /**
     * A getter, so the system service is looked up on each use rather than held in a field.
     */
    private val telephony get() = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    override fun onCreate() {
        super.onCreate()
        listener = CallStateListener(this).also { telephony.listen(it, PhoneStateListener.LISTEN_CALL_STATE) }
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, which registers the
     * listener again in onCreate.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        // LISTEN_NONE with the same listener object stops its callbacks before the service goes
        // away.
        listener?.let { telephony.listen(it, PhoneStateListener.LISTEN_NONE) }
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
