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

/**
 * Shows a badge or goal notification from the "type" and "message" intent extras; type "1" means
 * badge and any other value means goal.
 */
public class Notication_BadgeAchieved extends BroadcastReceiver {
    
    /**
     * Set in onReceive before buildNotification reads them.
     */
    private String type;
    private String message;
    
    private NotificationCompat.Builder buildNotification(Context context) {
        //intent that will be triggered when the user taps the notification
        Intent resultIntent = new Intent(context, MainActivity_QuitSmoking.class);
        
        // Request code 66 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which is updated in place.
        PendingIntent resultPendingIntent;

        //from Android 6.0 on the pending intent is marked immutable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //create pending intent that will be triggered when user taps on the notification
            resultPendingIntent = PendingIntent.getActivity(context, 66, resultIntent, PendingIntent.FLAG_IMMUTABLE| PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            //create pending intent that will be triggered when user taps on the notification
            resultPendingIntent = PendingIntent.getActivity(context, 66, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        
        //build the text in two parts
        String first;
        String second;
        
        //text that appears in the collapsed view of the notification
        String infoText = context.getString(R.string.badge);
        
        //first part of notification
        infoText += ": ";
       
        // The intent must carry a "type" extra; without it type is null and this call throws.
        if(type.equalsIgnoreCase("1")) { //badge
            //first part
            first = infoText;
            
            second = message + " " + context.getString(R.string.notification_badge_text);
        }  else { //goal
            //first part
            first = infoText ;
            
            second = message + " " + context.getString(R.string.notification_goal_text);
        }
        
        String infoTotal = first + second;
        
        String channelId;
        
        //channel id is different between the free and pro version
        if(isProVersion()) {
            channelId = "DraraLin_Badge_Achieved_Notification_ID_PRO";
        } else {
            channelId = "DraraLin_Badge_Achieved_Notification_ID";
        }
        
        int importance = NotificationManager.IMPORTANCE_HIGH;

        //from Android OREO and up you have to work with notification channels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //create an instance of the notification manager
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            //create the notification channel
            NotificationChannel mChannel;
            // The id is also the channel name shown in system settings. Creating an existing
            // channel again on each broadcast is allowed, and the system keeps the user's settings
            // for it.
            mChannel = new NotificationChannel(channelId, channelId, importance);

            //set some additional properties for the notification channel
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.enableVibration(true);
            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);

            //tell the notification manager to add the new channel to the notification channel list
            notificationManager.createNotificationChannel(mChannel);
        }
        
        //create the notification using the notification builder
        return new NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.notification_congratulations_text))
                .setContentText(infoTotal)
                .setSmallIcon(R.drawable.notification_icon_generic)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(infoTotal))
                // Set the intent that will fire when the user taps the notification
                .setContentIntent(resultPendingIntent)
                .setChannelId(channelId)
                .setDefaults(Notification.DEFAULT_ALL); //sound and so on
    }
    
    /**
     * Always false here, so only the channel id without the PRO suffix is used.
     */
    private boolean isProVersion() {
        //this is the lite version
        return false;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        type = intent.getStringExtra("type");
        message = intent.getStringExtra("message");

        // The id passed to notify (66 for type "1", 67 otherwise) makes each new notification
        // replace the previous one of its kind instead of stacking.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //creating a notification
        NotificationCompat.Builder builder = buildNotification(context);

        //show the notification
        mNotificationManager.notify("1".equalsIgnoreCase(type) ? 66 : 67, builder.build());
    }
}
