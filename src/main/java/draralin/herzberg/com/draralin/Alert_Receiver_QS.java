/*
 * On each broadcast, posts a notification built from fixed slow-mode title and text resources;
 * tapping it opens MainActivity_QuitSmoking. buildSlowModeNotification prepares the tap intent and
 * picks the channel, registering it on API 26 and up. It then returns an unbuilt builder, which
 * onReceive builds and posts. Id 124 is used as both notification id and request code, so repeat
 * broadcasts replace the notification.
 */
package draralin.herzberg.com.draralin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class Alert_Receiver_QS extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager nm =

                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        nm.notify(124, buildSlowModeNotification(context).build());
    }


    private NotificationCompat.Builder buildSlowModeNotification(final Context context)
    {
        final int icon = R.drawable.st_notification_bell4;
        Intent notificationIntent = null;
        PendingIntent contentIntent = null;

        // The only difference between the branches is FLAG_IMMUTABLE, which is available from API
        // 23. FLAG_UPDATE_CURRENT keeps one pending intent for request code 124.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            notificationIntent = new Intent(context, MainActivity_QuitSmoking.class);
            contentIntent = PendingIntent.getActivity(context, 124,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else
        {
            notificationIntent = new Intent(context, MainActivity_QuitSmoking.class);
            contentIntent = PendingIntent.getActivity(context, 124,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        String channel;
        // isPro returns false, so the plain channel id is used.
        if(isPro()){
            channel = "DraraLin_SlowModeReminder_ID_PRO";
        }else{
            channel = "DraraLin_SlowModeReminder_ID";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nManager = ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE));
            // The channel name equals its id. Re-registering the same id on later broadcasts
            // creates no duplicate.
            NotificationChannel notificationChannel = new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.enableVibration(true);
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            nManager.createNotificationChannel(notificationChannel);
        }

        // The same text resource feeds both the collapsed line and the expanded big-text style.
        // DEFAULT_ALL applies sound, vibration and lights on devices without channels.
        return new NotificationCompat.Builder(context, channel)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.gen_slowMode_notification_title))
                .setContentText(context.getString(R.string.gen_slowMode_notification_text))
                 .setStyle(new NotificationCompat.BigTextStyle().bigText(
                         context.getString(R.string.gen_slowMode_notification_text)))
                .setSmallIcon(icon)
                .setContentIntent(contentIntent)
                .setChannelId(channel)
                .setDefaults(Notification.DEFAULT_ALL);
    }

    private boolean isPro()
    {
        return false;
    }

}
