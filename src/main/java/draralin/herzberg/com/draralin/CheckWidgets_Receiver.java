/*
 * Forces a refresh of the money and time home-screen widgets. It sends each widget provider an
 * explicit ACTION_APPWIDGET_UPDATE broadcast carrying the ids of all its placed instances.
 */
package draralin.herzberg.com.draralin;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class CheckWidgets_Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // call update on every widget :

        // App Widget Money :

        Intent widgetUpdateIntent = new Intent(context, Widget_Money.class);
        // Addressing the intent to Widget_Money by class means only that provider receives it.
        widgetUpdateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        int[] allWidgetIds_money =
                AppWidgetManager.getInstance(context).getAppWidgetIds(
                        new ComponentName(context, Widget_Money.class));

        // No broadcast goes out when no money widget is placed, so the provider is never called
        // with an empty id list.
        if (allWidgetIds_money!=null && allWidgetIds_money.length>0){
            widgetUpdateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds_money);
            context.sendBroadcast(widgetUpdateIntent);
        }


        // App Widget time :
        Intent timeWidgetUpdateIntent = new Intent(context, Widget_Time.class);
        timeWidgetUpdateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        int[] allWidgetIds_time =
                AppWidgetManager.getInstance(context).getAppWidgetIds(
                        new ComponentName(context, Widget_Time.class));

        // The time widget follows the same rule, checked independently of the money widget.
        if (allWidgetIds_time!=null && allWidgetIds_time.length>0){
            timeWidgetUpdateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds_time);
            context.sendBroadcast(timeWidgetUpdateIntent);
        }

    }



}
