/*
 * Formats call durations as clock strings.
 */
package extensions

object TimeFormatter {
    /** A call duration in seconds as "HH:MM:SS" from one hour on, else "MM:SS". */
    fun formatDuration(seconds: Int): String {
        // For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, so "01:02:05", while
        // 125 seconds gives "02:05".
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        val rest = seconds % 60
        return if (hours > 0) String.format("%02d:%02d:%02d", hours, minutes, rest) else String.format("%02d:%02d", minutes, rest)
    }
}
