/*
 * Keeps home-screen widgets refreshed by restarting itself on a timer. Each start sets a one-shot
 * alarm to start the service again an hour later, then broadcasts an update to every placed widget
 * of both providers. Removing the app's task sets a restart half a second later through the same
 * alarm.
 */
package draralin.herzberg.com.draralin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

public class UpdateWidgetsService extends Service{

    @Override
    public IBinder onBind(Intent intent){
        // Returning null means clients cannot bind, so the service runs only when started.
        return null;
    }

    /**
     * Each provider gets the standard update broadcast with all its widget ids in the
     * "appWidgetIds" extra; with none placed, the array is empty and the broadcast still goes out.
     */
    private void updateWidgets(){
        Intent intent = new Intent(this,Widget_Money.class);
        intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        int[] widgetIdsMoney = AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), Widget_Money.class));
        intent.putExtra("appWidgetIds", widgetIdsMoney);
        sendBroadcast(intent);

        // A new intent is built because the first one is targeted at the other provider.
        intent = new Intent(this,Widget_Time.class);
        intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        int[] widgetIdsTime = AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), Widget_Time.class));
        intent.putExtra("appWidgetIds", widgetIdsTime);
        sendBroadcast(intent);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        AlarmManager alarm = (AlarmManager)getSystemService(ALARM_SERVICE);
        assert alarm != null;
        // 60*60*1000 = 3,600,000 ms ahead; request code 2 and an equal intent match onTaskRemoved,
        // so either alarm replaces the other.
        alarm.set(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + (60 * 60 * 1000),
                PendingIntent.getService(
                        getApplicationContext(),
                        2,
                        new Intent(this, UpdateWidgetsService.class),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                )
        );
        updateWidgets(); //we want to update widgets every time this service starts
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent intent){
        super.onTaskRemoved(intent);
        AlarmManager alarm = (AlarmManager)getSystemService(ALARM_SERVICE);
        assert alarm != null;
        alarm.set(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis()+500,
                PendingIntent.getService(
                        this,
                        2,
                        new Intent(this, UpdateWidgetsService.class),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                )
        );
    }

}
