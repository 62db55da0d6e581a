// Stand-in for the premium helper SDK's shake detector (no sensor here): it keeps the registered listener.
package com.telriro.premiumhelper.util

class ShakeDetector {
    var listener: OnShakeListener? = null
        private set

    fun register(listener: OnShakeListener) {
        this.listener = listener
    }

    interface OnShakeListener {
        fun onShake()
    }
}
