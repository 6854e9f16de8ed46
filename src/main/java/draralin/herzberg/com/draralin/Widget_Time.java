/*
 * Shows the time since quitting on a home-screen widget, as hours below one day plus the day,
 * month and year counts that MainActivity_QuitSmoking.formatElapsedDuration returns. onUpdate
 * reads the quitting date and hour, theme and language from the shared
 * "mainActivityQuitSmokingPreffs" preferences, falling back to the current moment and to the main
 * activity's static fields. It measures whole hours to the current hour, correcting for a daylight
 * saving switch, and asks formatElapsedDuration for the longer units. A failure for one instance
 * is caught and only that instance is left as onReceive blanked it. onUpdate also replaces the
 * process-wide default Locale so the labels resolve in the stored language.
 */
package draralin.herzberg.com.draralin;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Home-screen widget that shows the time since quitting as hours plus the days, months and years
 * from formatElapsedDuration ("dd_mm_yy"); the layout pairs each view with its label.
 */
public class Widget_Time extends AppWidgetProvider {


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int i : appWidgetIds) {
            Intent intent = new Intent(context, MainActivity_QuitSmoking.class);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 1 differs from Widget_Money's 0, so the two widgets hold separate
                // PendingIntents for the same activity. FLAG_IMMUTABLE is only available from API
                // 23.
                pendingIntent = PendingIntent.getActivity(context, 1, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 1, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }



            SimpleDateFormat myFormat = new SimpleDateFormat("dd.MM.yyyy.HH");
            Calendar c = Calendar.getInstance();
            // Defaults to today at the current hour, so with no stored quitting time everything
            // displays "00". nowDate already carries the hour, while quittingDate gets it appended
            // at parse time.
            String quittingDate = c.get(Calendar.DATE) + "." + (c.get(Calendar.MONTH) + 1) + "." +
                    c.get(Calendar.YEAR);
            String nowDate = c.get(Calendar.DATE) + "." + (c.get(Calendar.MONTH) + 1) + "." +
                    c.get(Calendar.YEAR) + "." + c.get(Calendar.HOUR_OF_DAY);

            String quittingHour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));

            // These starting values are replaced by the preference reads below.
            boolean useDarkTheme = MainActivity_QuitSmoking.useDarkTheme;
            String currentLanguageCode = MainActivity_QuitSmoking.languageCode;
            int currentThemeResourceID = R.drawable.main_logo_v3;


            SharedPreferences shPrf = context.getSharedPreferences("mainActivityQuitSmokingPreffs", Context.MODE_PRIVATE);
            if(shPrf != null){
                quittingDate = shPrf.getString("quittingDate", quittingDate);
                quittingHour = shPrf.getString("quittingHour", quittingHour);
                useDarkTheme = shPrf.getBoolean("useDarkTheme", false);
                currentLanguageCode = shPrf.getString("currentLanguageCode", Locale.getDefault().getLanguage());
                currentThemeResourceID = shPrf.getInt("themeResourceID", R.drawable.main_logo_v3);
            }
            // An empty stored language code falls back to the current default language rather than
            // building a locale with no language.
            if(currentLanguageCode.equalsIgnoreCase("")){
                currentLanguageCode = Locale.getDefault().getLanguage();
            }


            float hours = 0;
            String years = "00", hours_str = "00", months = "00", days = "00";
            try {

                Date oldDate = myFormat.parse(quittingDate + "." + quittingHour);
                Date newDate = myFormat.parse(nowDate);
                // Elapsed milliseconds over 3,600,000 per hour. The daylight check below turns
                // this into a wall-clock difference: a summer-to-winter span loses the extra hour,
                // and the opposite direction gets one added.
                hours = ((newDate.getTime() - oldDate.getTime()) / 3600000f);

                // correct for a daylight saving switch between the two dates
                TimeZone tz = myFormat.getTimeZone();
                boolean oldIsDaylight = tz.inDaylightTime(oldDate);
                boolean newIsDaylight = tz.inDaylightTime(newDate);
                if(oldIsDaylight && !newIsDaylight) {
                    hours--;
                } else if(!oldIsDaylight && newIsDaylight) {
                    hours++;
                }
                hours = Math.round(hours);

                // Only the hour-of-day remainder is shown here, because whole days come from
                // formatElapsedDuration. For example, 50 hours shows as 2.
                if(hours >= 24){
                    hours = hours % 24;
                }
                // A quitting time in the future makes the difference negative, so it is clamped to
                // 0.
                if(hours < 0){
                    hours = 0;
                }

                // quitting day at the current hour of day
                Date quittingDateNowHour = myFormat.parse(quittingDate + "." + c.get(Calendar.HOUR_OF_DAY));
                Calendar calendarOldDate = Calendar.getInstance();
                calendarOldDate.setTime(oldDate);
                Calendar calendarOldDateHour = Calendar.getInstance();
                calendarOldDateHour.setTime(quittingDateNowHour);
                Calendar calendarNow = Calendar.getInstance();
                calendarNow.setTime(newDate);

                // If now is before the quitting time, no duration is computed and all four values
                // stay "00".
                if(!calendarNow.before(calendarOldDate)) {
                    // When the quitting hour of day is later than the current hour, the last day
                    // is incomplete, so the end moves back one day. For example, quitting 1.3 at
                    // 20 with now 5.3 at 8 gives 84 hours, shown as 12. Days are then measured up
                    // to 4.3, since only three and a half days have passed.
                    if(calendarOldDate.after(calendarOldDateHour)){
                        calendarNow.add(Calendar.DATE, -1);
                    }
                    String daysMonthsYears =  MainActivity_QuitSmoking.formatElapsedDuration(calendarOldDate, calendarNow);
                    String[] parts = daysMonthsYears.split("_");

                    // formatElapsedDuration's result must split into exactly three parts, days
                    // then months then years; any other shape shows "00" everywhere.
                    if(parts.length == 3){
                        // Pads the hour count to two digits, so 7 shows as "07", matching the
                        // two-digit strings of the other fields.
                        if(hours > 9){
                            hours_str = String.valueOf((int)hours); }
                        else{
                            hours_str = "0" + (int)hours; }
                        days = parts[0];
                        months = parts[1];
                        years = parts[2];
                    }
                    else{
                        years = "00";
                        hours_str = "00";
                        days = "00";
                        months = "00";
                    }
                }
                else{
                    years = "00";
                    hours_str = "00";
                    days = "00";
                    months = "00";
                }


                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.smoking_time_widget_layout);

                if (useDarkTheme) {
                    try {
                        remoteViews.setImageViewResource(2131362297, R.drawable.main_logo_v3_dark);
                    } catch (Exception e) { e.printStackTrace(); }
                }else{
                    try {
                        remoteViews.setImageViewResource(2131362297, currentThemeResourceID);
                    } catch (Exception e) { e.printStackTrace(); }
                }

                remoteViews.setTextViewText(R.id.nbr_widget_minutes, "" + years);
                remoteViews.setTextViewText(R.id.nbr_widget_days, "" + months);
                remoteViews.setTextViewText(R.id.nbr_widget_months, "" + days);
                remoteViews.setTextViewText(R.id.nbr_widget_hours, "" + hours_str);

                remoteViews.setOnClickPendingIntent(R.id.nbr_widget_minutes, pendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.nbr_widget_days, pendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.nbr_widget_months, pendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.nbr_widget_hours, pendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.image_widget_time, pendingIntent);

                // Setting the default locale and the resource configuration makes the getString
                // calls below return text in the stored language. This changes the locale for the
                // whole process.
                try {
                    Configuration configuration = new Configuration();
                    Locale locale = new Locale(currentLanguageCode);
                    Locale.setDefault(locale);
                    configuration.locale = locale;
                    context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());

                    remoteViews.setTextViewText(R.id.text_widget_years, context.getString(R.string.years));
                    remoteViews.setTextViewText(R.id.text_widget_months, context.getString(R.string.months));
                    remoteViews.setTextViewText(R.id.text_widget_days, context.getString(R.string.days));
                    remoteViews.setTextViewText(R.id.text_widget_hours, context.getString(R.string.hours));
                    remoteViews.setTextViewText(R.id.text_widget_minutes, context.getString(R.string.minutes));
                }catch (Exception e) { e.printStackTrace(); }

                // Reached only if every step above succeeded. Otherwise the catch below skips this
                // id, and the next id is still processed.
                appWidgetManager.updateAppWidget(i, remoteViews);

            }catch(Exception e){ e.printStackTrace(); }
        }
    }

    /**
     * For an update broadcast, the instances whose ids it carries first get a blank layout.
     * super.onReceive then dispatches to onUpdate, which refills those ids.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (action != null && action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.smoking_time_widget_layout);

                AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(context);
                appWidgetMgr.updateAppWidget(intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS), remoteViews);
            }
            super.onReceive(context, intent);
        }catch (Exception e) { e.printStackTrace(); }
    }
}
