package draralin.herzberg.com.draralin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

/**
 * Shows the quitting-smoking notification at once, except between 00:00 and 05:59.
 */
public class CheckSlowModeNotifications_Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        /*
        1.  Check what time is now ( that the receiver has receive the signal )
        2.  if now >= 06:00 -> set an alarm to display the notification
            ( note - we don't want to wake up the user ( by vibration and/or notification sound) during the night)
*/


        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // HOUR_OF_DAY runs 0-23 in the device's time zone. 05:59 gives 5, so nothing is shown,
            // while 06:00 gives 6 and the notification fires.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);

            int morning_hour = 6;

            // from 00:00 ( midnight ) to 06:00 ( morning ) no notification is shown :
            if (hour >= morning_hour) {
                // will show the notification immediately
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent broadcastIntent = new Intent(context, Alert_Receiver_QS.class);
                broadcastIntent.setAction("draralin.example.com.draralin.action.quittingSmokingAlarm");
                final PendingIntent pendingIntent;


                // Request code 124 differs from the motivation alarm's 123, so neither alarm
                // replaces the other.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // immutable PendingIntent that replaces an existing one
                    pendingIntent = PendingIntent.getBroadcast(context, 124, broadcastIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );
                } else {
                    pendingIntent = PendingIntent.getBroadcast(context, 124, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // The trigger time is now, so the alarm fires immediately. A signal received at
                // night is dropped, not postponed to the morning.
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }



        } catch (Exception e){
            e.printStackTrace();
        }

    }
}
