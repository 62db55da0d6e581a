/*
 * Confirms a call-log deletion with a message built from the launch extras, and closes when its
 * button is pressed. The Launcher companion's launch writes the phoneNumber, count and
 * isCheckBoxSelect extras that initViews reads back, so the keys in both places must match.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Button
import android.widget.TextView
import analytics.Analytics
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R

class SuccessfullyDeletedCall : BaseActivity() {
    override fun initViews() {
        val phoneNumber = intent.getStringExtra("phoneNumber")
        val count = intent.getIntExtra("count", 0)
        val isCheckBoxSelect = intent.getBooleanExtra("isCheckBoxSelect", false)

        val text = findViewById<TextView>(R.id.text)

        Log.d("SuccessfullyDeletedCall", "initializeViews: $count $phoneNumber $isCheckBoxSelect")

        // A missing number closes the screen, but finish() does not end this method, so the text
        // and button below are still set up.
        if (phoneNumber == null) {
            finish()
        }
        // With several deletions, the number of further calls follows the number: a count of 3
        // adds "+2". isCheckBoxSelect picks deleted_call over deleted_call_2.
        if (count > 1) {
            if (isCheckBoxSelect) {
                text.text = resources.getString(R.string.deleted_call).plus(" '$phoneNumber' +${count - 1}")

            }
            else
            {
                text.text = resources.getString(R.string.deleted_call_2).plus(" '$phoneNumber' +${count - 1}")
            }
        } else {
            // Here the plus calls bind to the else branch only, so from_call_logs is appended
            // after deleted_call_1 but not after deleted_call. A missing count defaults to 0 and
            // also lands in this branch.
            text.text =
                if (isCheckBoxSelect) resources.getString(R.string.deleted_call).plus(" '$phoneNumber'") else resources.getString(
                    R.string.deleted_call_1
                )
                    .plus(" '$phoneNumber'").plus(" ${resources.getString(R.string.from_call_logs)}")
        }

        findViewById<Button>(R.id.button).setOnClickListener {
            finish()
        }
        Analytics.logEvent(this, "SUCCESSFULLY_DELETE_PAGE")
    }

    override fun initLayout() {
        setContentView(R.layout.activity_successfully_deleted_call)
    }

    companion object Launcher {
        fun launch(context: Context, phoneNumber: String, count: Int, isCheckBoxSelect: Boolean) {
            context.startActivity(
                Intent(context, SuccessfullyDeletedCall::class.java).putExtra(
                    "phoneNumber", phoneNumber
                ).putExtra(
                    "count", count
                ).putExtra(
                    "isCheckBoxSelect", isCheckBoxSelect
                )
            )
        }
    }
}
