package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

/**
 * Base of the app's screens: onCreate sets the layout (initLayout), then finds and wires the views
 * (initViews). It also holds the helpers the screens share.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun initLayout()

    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayout()
        initViews()
    }

    /** Closes the soft keyboard of [view]'s window, or of the focused view's. */
    fun hideKeyboard(view: View? = null) {
        val target = view ?: currentFocus ?: View(this)
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(target.windowToken, 0)
    }

    fun showKeyboard() {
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
}
