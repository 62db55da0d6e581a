/*
 * Schedules and cancels exact wake-up alarms for WorkManager work identified by a generational
 * work id. The database's SystemIdInfo table maps each work id to an integer system id. That id
 * becomes the PendingIntent request code, so the same id always rebuilds a matching PendingIntent
 * for replacing or cancelling the alarm. setAlarm reuses or creates that mapping before
 * scheduling, and cancelWork cancels the alarm and then deletes the mapping.
 */
package alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemalarm.SystemAlarmIntents;
import androidx.work.impl.model.SystemIdInfo;
import androidx.work.impl.model.SystemIdInfoDao;
import androidx.work.impl.model.SystemIdInfoKt;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.utils.IdGenerator;

public class AlarmScheduler {
    public static final String TAG;

    static {
        TAG = Logger.tagWithPrefix("Alarms");
    }

    public static class ExactAlarms {
        public static void setExact(AlarmManager alarmMgr, int type, long triggerAtMillis, PendingIntent pIntent) {
            alarmMgr.setExact(type,triggerAtMillis, pIntent);
        }
    }
    /**
     * With a stored system id, the old alarm is cancelled first and a new one set under the same
     * id. Otherwise a fresh id comes from IdGenerator and the mapping is saved before scheduling,
     * so a later cancelWork can find it.
     */
    public static void setAlarm(Context context, WorkDatabase workDatabase, WorkGenerationalId id, long triggerAt) {

        SystemIdInfoDao dao = workDatabase.systemIdInfoDao();
        SystemIdInfo systemIdInfo = dao.getSystemIdInfo(id);
        if (systemIdInfo != null) {
            int alarmId = systemIdInfo.systemId;
            cancelExistingAlarm(context, id, alarmId);
            scheduleAlarm(context, id, alarmId, triggerAt);
        } else {
            IdGenerator idGenerator = new IdGenerator(workDatabase);
            int alarmId = idGenerator.nextAlarmManagerId();
            SystemIdInfo info = SystemIdInfoKt.systemIdInfo(id, alarmId);
            dao.insertSystemIdInfo(info);
            scheduleAlarm(context, id, alarmId, triggerAt);
        }
    }

    public static void cancelWork(Context context, WorkDatabase workDatabase, WorkGenerationalId id) {
        SystemIdInfoDao dao = workDatabase.systemIdInfoDao();
        SystemIdInfo systemIdInfo = dao.getSystemIdInfo(id);
        if (systemIdInfo != null) {

            int alarmId = systemIdInfo.systemId;
            cancelExistingAlarm(context, id, alarmId);
            Logger.get().debug(TAG, "Removing SystemIdInfo for workSpecId (" + id + ")");
            dao.removeSystemIdInfo(id);
        }
    }

    public static void cancelExistingAlarm(Context context, WorkGenerationalId id, int alarmId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // With FLAG_NO_CREATE, getService returns null instead of creating anything when no
        // PendingIntent with this request code and an equal delay-met intent exists, so nothing is
        // cancelled in that case.
        PendingIntent pendingIntent = PendingIntent.getService(
                context,
                alarmId,
                SystemAlarmIntents.createDelayMetIntent(context,id),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null && alarmManager != null) {
            Logger.get().debug(TAG, "Cancelling existing alarm with (workSpecId, systemId) (" + id + ", " + alarmId + ")");
            alarmManager.cancel(pendingIntent);
        }

    }


    public static void scheduleAlarm(Context context, WorkGenerationalId id, int alarmId, long triggerAt) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT reuses any PendingIntent with the same request code and equal intent
        // and replaces its extras, so setting the alarm again overwrites the earlier one rather
        // than adding a second.
        PendingIntent pendingIntent = PendingIntent.getService(
                context,
                alarmId,
                SystemAlarmIntents.createDelayMetIntent(context, id),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmManager != null) {

            // RTC_WAKEUP reads triggerAt as wall-clock milliseconds since the epoch and wakes the
            // device when the alarm fires.
            ExactAlarms.setExact(alarmManager, AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }
    }
}
