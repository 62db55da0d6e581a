/*
 * Writes each log message as one line to standard output.
 */
package rewardedads;

public class Logger {

    public static void log(String message) {
        System.out.println(message);
    }
}
