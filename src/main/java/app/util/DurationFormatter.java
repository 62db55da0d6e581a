/*
 * Formats millisecond durations as sign and unit text such as "+1d1h1m1s1ms" into a shared static
 * char buffer and prints it. printPadded holds sDumpLock while formatDuration fills the buffer and
 * while the result is copied out. formatDuration splits the value into days, hours, minutes,
 * seconds and milliseconds. It uses componentWidth to measure and writeUnit to write each part.
 */
package app.util;

import java.io.PrintWriter;

public final class DurationFormatter {
    /**
     * Guards sTmpFormatBuffer across the format-then-print sequence in printPadded.
     */
    public static final Object sDumpLock = new Object();
    /**
     * Grows to fieldWidth when a wider field is requested, and never shrinks.
     */
    public static char[] sTmpFormatBuffer = new char[24];

    /**
     * A duration of 0 prints "--". Otherwise the difference duration - now is printed unpadded.
     */
    public static void printElapsed(long duration, long now, PrintWriter pw) {
        if (duration == 0) {
            pw.print("--");
        } else {
            printPadded(duration - now, pw, 0);
        }
    }

    public static void printDuration(long duration, PrintWriter pw) {
        printPadded(duration, pw, 0);
    }

    public static void printPadded(long duration, PrintWriter pw, int fieldWidth) {
        synchronized (sDumpLock) {
            // the buffer may be replaced while formatting, so read it afterwards
            int len = formatDuration(duration, fieldWidth);
            pw.print(new String(sTmpFormatBuffer, 0, len));
        }
    }

    /**
     * Returns the number of characters written at the start of sTmpFormatBuffer. For example,
     * 90061001 gives ms=1, sec=90061, then 1 day, 1 hour, 1 minute, 1 second, written as
     * "+1d1h1m1s1ms" with length 12.
     */
    public static int formatDuration(long val, int fieldWidth) {
        char sign;
        int pos;
        if (sTmpFormatBuffer.length < fieldWidth) {
            sTmpFormatBuffer = new char[fieldWidth];
        }
        char[] formatBuffer = sTmpFormatBuffer;
        // Zero yields just "0", with no sign or unit, padded on the left to the field width.
        if (val == 0) {
            int len = fieldWidth - 1;
            pos = 0;
            while (pos < len) {
                formatBuffer[pos] = ' ';
                pos++;
            }
            formatBuffer[pos] = '0';
            return pos + 1;
        }
        if (val > 0) {
            sign = '+';
        } else {
            sign = '-';
            val = -val;
        }
        int ms = (int) (val % 1000);
        int sec = (int) Math.floor(val / 1000);
        int days = 0;
        if (sec >= 86400) {
            days = sec / 86400;
            sec -= days * 86400;
        }
        int hours = 0;
        if (sec >= 3600) {
            hours = sec / 3600;
            sec -= hours * 3600;
        }
        int minutes = 0;
        if (sec >= 60) {
            minutes = sec / 60;
            sec -= minutes * 60;
        }
        // For 1500 with fieldWidth 10, the seconds part measures 2 ("1s"), milliseconds 5
        // ("500ms") and the sign 1, so width 8 gets two spaces and the result is "  +1s500ms".
        if (fieldWidth != 0) {
            // measure the text and pad it on the left to the field width
            int widthToDays = componentWidth(days, 1, false, 0);
            int widthToHours = widthToDays + componentWidth(hours, 1, widthToDays > 0, 2);
            int widthToMinutes = widthToHours + componentWidth(minutes, 1, widthToHours > 0, 2);
            int widthToSeconds = widthToMinutes + componentWidth(sec, 1, widthToMinutes > 0, 2);
            int width = widthToSeconds + (componentWidth(ms, 2, true, widthToSeconds > 0 ? 3 : 0) + 1);
            pos = 0;
            while (width < fieldWidth) {
                formatBuffer[pos] = ' ';
                pos++;
                width++;
            }
        } else {
            pos = 0;
        }
        formatBuffer[pos] = sign;
        int startPos = pos + 1;
        boolean zeroPad = fieldWidth != 0;
        // A unit is written if it is nonzero or if any earlier unit was written. With zeroPad,
        // units after the first get two digits.
        int afterDays = writeUnit(formatBuffer, days, 'd', startPos, false, 0);
        int afterHours = writeUnit(formatBuffer, hours, 'h', afterDays, afterDays != startPos, zeroPad ? 2 : 0);
        int afterMinutes = writeUnit(formatBuffer, minutes, 'm', afterHours, afterHours != startPos, zeroPad ? 2 : 0);
        int afterSeconds = writeUnit(formatBuffer, sec, 's', afterMinutes, afterMinutes != startPos, zeroPad ? 2 : 0);
        // The millisecond part is always written and ends in 'm', and the 's' written next
        // completes "ms".
        int afterMillis = writeUnit(formatBuffer, ms, 'm', afterSeconds, true, (zeroPad && afterSeconds != startPos) ? 3 : 0);
        formatBuffer[afterMillis] = 's';
        return afterMillis + 1;
    }

    /**
     * Returns the characters needed for a value plus reqW unit characters. A zero value with no
     * earlier parts takes 0, and otherwise it takes 1 to 3 digits depending on size and the
     * desiredW padding.
     */
    public static int componentWidth(int value, int reqW, boolean alreadyPadding, int desiredW) {
        if (value <= 99 && (!alreadyPadding || desiredW < 3)) {
            if (value <= 9 && (!alreadyPadding || desiredW < 2)) {
                return (alreadyPadding || value > 0) ? reqW + 1 : 0;
            }
            return reqW + 2;
        }
        return reqW + 3;
    }

    /**
     * Writes up to three digits and the unit letter at pos and returns the next free index. A
     * leading digit written forces the following digits, so 105 becomes "105" and not "15".
     */
    public static int writeUnit(char[] data, int val, char unit, int pos, boolean always, int padW) {
        if (!always && val <= 0) {
            return pos;
        }
        int startPos = pos;
        if ((always && padW >= 3) || val > 99) {
            int hundreds = val / 100;
            // Adding 48, the code of '0', turns a digit value into its character.
            data[pos] = (char) (hundreds + 48);
            pos++;
            val -= hundreds * 100;
        }
        if ((always && padW >= 2) || val > 9 || startPos != pos) {
            int tens = val / 10;
            data[pos] = (char) (tens + 48);
            pos++;
            val -= tens * 10;
        }
        data[pos] = (char) (val + 48);
        data[pos + 1] = unit;
        return pos + 2;
    }
}
