package app.util

import android.telephony.PhoneNumberUtils

object ContactNameFormatter {
    /** The number as the call log stores it: digits and a leading "+", no separators. */
    fun format(number: String): String = PhoneNumberUtils.normalizeNumber(number)
}
