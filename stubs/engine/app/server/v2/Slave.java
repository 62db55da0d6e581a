// Stand-in for the remote-config and billing server. Its values start as an unconfigured app has
// them (empty strings) and nothing is purchased: only a test's own call to setPurchased changes that.
package engine.app.server.v2;

import android.content.Context;

public class Slave {
    public static String REWARDED_VIDEO_freeusecount = "";
    public static String REWARDED_VIDEO_status = "";
    public static String REWARDED_VIDEO_start_date = "";
    public static String REWARDED_VIDEO_perdaylimit = "";
    public static String ETC_2 = "";

    private static boolean purchased;

    public static boolean hasPurchased(Context context) {
        return purchased;
    }

    public static void setPurchased(boolean value) {
        purchased = value;
    }
}
