/*
 * Turns a broadcast into a motivation reminder alarm that fires about half a second later.
 * onReceive hands the work to an AsyncTask on the thread pool. Its background step reads the
 * stored motivation list into the receiver's motivations field, checks the reminder switch and
 * reminder text in shared preferences, then picks one motivation at random. That motivation rides
 * as an extra on a broadcast to Alert_Receiver_MR, delivered through an alarm whose kind depends
 * on the API level and on exact-alarm permission. Any exception is printed and leaves no alarm set
 * by this run.
 */
package draralin.herzberg.com.draralin;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class CheckMotivations_Receiver extends BroadcastReceiver {

    /**
     * Filled by the background task. If the file read throws, the field keeps its previous value,
     * null on a new receiver, and a null list schedules nothing.
     */
    private ArrayList<String> motivations;

    /**
     * Returns right after starting the task, so the file and preference reads stay off the main
     * thread.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // schedule a motivation reminder :
        new ScheduleMotivationTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // check in background
    @SuppressLint("StaticFieldLeak")
    private class ScheduleMotivationTask extends AsyncTask<Void, Void, Void> {

        private Context context;

        ScheduleMotivationTask(Context context){
            this.context = context;
        }

        /**
         * Runs on a pool thread and returns null because the task yields no result.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            // ++++++++++++++++++++ read stored motivations from internal storage ++++++++++++++++++++
            try {
                FileStore fileStore = new FileStore(context);
                // An exception here is only printed, and the reminder step below then sees null or
                // the list from before.
                motivations = fileStore.readInternalList("fileName_listOfMotivations");
            } catch (Exception e){
                e.printStackTrace();
            }

            // ++++++++++++++++++++ read motivationReminders from shared preferences ++++++++++++++++++++
            SharedPreferences prefs = context.getSharedPreferences("mainActivityQuitSmokingPreffs", Context.MODE_PRIVATE);
            // These defaults keep reminders off when the preferences are unavailable, so nothing
            // is scheduled.
            boolean motivationRemindersEnabled = false;
            String motivations_for_reminder = "";
            if (prefs != null) {
                motivationRemindersEnabled = prefs.getBoolean("motivationReminders", false);
                motivations_for_reminder = prefs.getString("motivationForReminder", "");

            }

            // if motivationReminders are enabled by the user :
            if (motivationRemindersEnabled && !motivations_for_reminder.equals("") && motivations_for_reminder.length() > 1) {
                // start alarm to show a motivation to the user :
                try {
                    // An empty list is skipped because Random.nextInt(0) would throw
                    // IllegalArgumentException.
                    if (motivations != null && motivations.size() > 0) {

                        // choose a random motivation to show :
                        int maxInt = motivations.size(); // exclusive upper bound
                        // nextInt(size) returns 0 to size-1. With 3 motivations it yields 0, 1 or
                        // 2, always a valid index.
                        int random = new Random().nextInt(maxInt);
                        String motivationToShow = motivations.get(random);

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                        Intent broadcastIntent = new Intent(context, Alert_Receiver_MR.class);
                        broadcastIntent.setAction("draralin.example.com.draralin.action.motivationReminder");
                        // The randomly chosen text is what Alert_Receiver_MR receives under this
                        // key. The preference value of the same name only gates scheduling.
                        broadcastIntent.putExtra("motivationForReminder", motivationToShow);
                        // Request code 123 with FLAG_UPDATE_CURRENT reuses one PendingIntent with
                        // fresh extras on each run. AlarmManager replaces an alarm already set for
                        // an equal PendingIntent, so at most one such reminder is pending.
                        final PendingIntent pendingIntent;
                        // FLAG_IMMUTABLE exists only from API 23, hence the version check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // immutable PendingIntent that replaces the extras of an existing one
                            pendingIntent = PendingIntent.getBroadcast(context, 123, broadcastIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );
                        } else {
                            pendingIntent = PendingIntent.getBroadcast(context, 123, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        }
                        // From API 31, exact alarms require canScheduleExactAlarms. Without it the
                        // inexact setAndAllowWhileIdle is used with the same 500 ms offset.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // it's exact and started immediately, regardless the state of the device.
                            if (alarmManager!=null && alarmManager.canScheduleExactAlarms()){
                                // Example: scheduled at 12:00:00.000, the alarm is due at
                                // 12:00:00.500.
                                int timeToImmediately = 500; // 500ms
                                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + timeToImmediately, pendingIntent);
                            } else { // non exact :
                                // RTC_WAKEUP - Fire the pending intent right away, even if the device is in Doze and wake up the device if it is asleep.
                                if (alarmManager != null) {
                                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + 500, pendingIntent);
                                }
                            }
                        } else {
                            // fire immediately :
                            if (alarmManager != null) {
                                int timeToImmediately = 500; // 500ms
                                // Below API 31 a plain set with RTC_WAKEUP is used, with no
                                // permission check.
                                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()+timeToImmediately, pendingIntent);
                            }
                        }

                    }

                } catch (Exception e){
                    e.printStackTrace();
                }


            }

            return null;

        }




        /**
         * Nothing is done back on the main thread once scheduling has finished.
         */
        @Override
        protected void onPostExecute(Void result) {
        }
    }


}
