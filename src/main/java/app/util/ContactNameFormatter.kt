/*
 * Formats numbers only by passing them to AppUtils.normalizeNumber; names are never touched.
 */
package app.util

import utils.AppUtils

object ContactNameFormatter {
    /** The number as the call log stores it: digits and a leading "+", no separators. */
    fun format(number: String): String = AppUtils.normalizeNumber(number)
}
