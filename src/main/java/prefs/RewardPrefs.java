package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How often each rewarded feature has been unlocked.
 */
public class RewardPrefs {
    private final SharedPreferences preferences;

    public RewardPrefs(Context context) {
        preferences = context.getSharedPreferences("reward_prefs", Context.MODE_PRIVATE);
    }

    private int get(String feature) {
        return preferences.getInt(feature, 0);
    }

    private void set(String feature, int count) {
        preferences.edit().putInt(feature, count).apply();
    }

    public int getFeature1Count() { return get("REWARDED_FEATURE_1"); }

    public int getFeature2Count() { return get("REWARDED_FEATURE_2"); }

    public int getFeature3Count() { return get("REWARDED_FEATURE_3"); }

    public int getFeature4Count() { return get("REWARDED_FEATURE_4"); }

    public int getFeature5Count() { return get("REWARDED_FEATURE_5"); }

    public void setFeature1Count(int count) { set("REWARDED_FEATURE_1", count); }

    public void setFeature2Count(int count) { set("REWARDED_FEATURE_2", count); }

    public void setFeature3Count(int count) { set("REWARDED_FEATURE_3", count); }

    public void setFeature4Count(int count) { set("REWARDED_FEATURE_4", count); }

    public void setFeature5Count(int count) { set("REWARDED_FEATURE_5", count); }
}
