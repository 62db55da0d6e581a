/*
 * Wraps the default SharedPreferences to read and write auto-delete settings: a mode value, the
 * last run time, and a saved time and count. One Editor is made in the constructor and reused.
 * Every setter commits synchronously, so the value is written when the call returns. Getters
 * return 0 for any key never written.
 */
package app.autodelete;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AutoDeletePrefs {
    // Variables
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

//    Context
    public Context context;

//    Constructor
    public AutoDeletePrefs(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

//        Get Auto Delete
    public int getAutoDelete() {
        return preferences.getInt("AUTO_DELETE", 0);
    }

//    Set Auto Delete
    public void setAutoDelete(int autoDelete){
        editor.putInt("AUTO_DELETE", autoDelete);
        editor.commit();
    }

    public Long getLastAutoDelete() {
        return preferences.getLong("LAST_AUTO_DELETE", 0L);
    }

    /**
     * The boxed Long is unboxed for putLong, so a null argument throws NullPointerException.
     */
    public void setLastAutoDelete(Long lastAutoDelete){
        editor.putLong("LAST_AUTO_DELETE", lastAutoDelete);
        editor.commit();
    }

//   Set First Time
    public void setFirstTime(boolean firstTime){
        editor.putBoolean("key_first_time", firstTime);
        editor.commit();
    }

//    Saved Time: start of the current one-day window, 0 when none has started
    public Long getSavedTime() {
        return preferences.getLong("AUTO_DELETE_SAVED_TIME", 0L);
    }

    /**
     * As with setLastAutoDelete, the Long is unboxed, so null is not accepted.
     */
    public void setSavedTime(Long savedTime) {
        editor.putLong("AUTO_DELETE_SAVED_TIME", savedTime);
        editor.commit();
    }

//    Saved Count
    public int getSavedCount() {
        return preferences.getInt("AUTO_DELETE_SAVED_COUNT", 0);
    }

    public void setSavedCount(int savedCount) {
        editor.putInt("AUTO_DELETE_SAVED_COUNT", savedCount);
        editor.commit();
    }
}
