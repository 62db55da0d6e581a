/*
 * Runs as a WorkManager worker. It fails without touching the log when no number is given;
 * otherwise it deletes the matching calls and succeeds.
 */
package com.q4u.autodelete.utils

import android.content.Context
import android.provider.CallLog
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * Removes every call of the number handed in under "phoneNumber" from the call log.
 */
class AutoCallDeleteTask(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val number = inputData.getString("phoneNumber") ?: return Result.failure()
        // Matches the stored number exactly, and success is reported even when no row was deleted.
        applicationContext.contentResolver.delete(
            CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + " = ?", arrayOf(number)
        )
        return Result.success()
    }
}
