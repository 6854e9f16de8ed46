/*
 * Shows the money saved since quitting on a home-screen widget, read from the
 * "mainActivityQuitSmokingPreffs" shared preferences. onUpdate gets an hourly cost as packs per
 * day times price per pack divided by 24. It multiplies that by the whole hours from the stored
 * quitting date and hour to the current hour, found by hoursBetween, then writes the truncated
 * amount, a currency symbol and a localized label into the same views for each instance. onReceive
 * blanks instances for an update broadcast before the base class calls onUpdate. As a side effect,
 * onUpdate replaces the process-wide default Locale.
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
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Widget_Money extends AppWidgetProvider {

    /**
     * Both dates arrive as "d.M.yyyy" strings without zero padding, which the "dd.MM.yyyy.HH"
     * pattern still parses because dots separate the numeric fields. Any parse failure is caught
     * and the result stays 0. A quitting time later than now gives a negative count.
     */
    protected float hoursBetween(String oldDate, String oldHour, String newDate, String newHour) {

        SimpleDateFormat myFormat = new SimpleDateFormat("dd.MM.yyyy.HH");
        float hours = 0;
        try {
            Date oldDateh = myFormat.parse(oldDate + "." + oldHour);
            Date newDateh = myFormat.parse(newDate + "." + newHour);

            // The millisecond difference is real elapsed time, divided by 3,600,000 milliseconds
            // per hour.
            hours = ((newDateh.getTime() - oldDateh.getTime()) / 3600000f);

            // correct for a daylight saving switch between the two dates
            TimeZone tz = myFormat.getTimeZone();
            boolean oldIsDaylight = tz.inDaylightTime(oldDateh);
            boolean newIsDaylight = tz.inDaylightTime(newDateh);
            // Turns elapsed time into a wall-clock hour difference. For example, from 1.10 at 12
            // in summer time to 1.11 at 12 in standard time, 745 hours elapse and one is removed,
            // giving 744.
            if(oldIsDaylight && !newIsDaylight) {
                hours--;
            } else if(!oldIsDaylight && newIsDaylight) {
                hours++;
            }

            // Both inputs carry only whole hours, so rounding just clears float error and the
            // result is a whole number.
            hours = Math.round(hours);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return hours;
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            // Every instance gets an identical view. An exception on any id aborts the remaining
            // ids through the outer catch.
            for (int i : appWidgetIds) {
                Intent intent = new Intent(context, MainActivity_QuitSmoking.class);
                PendingIntent pendingIntent;
                // FLAG_IMMUTABLE exists only from API 23. Older versions get the mutable form, and
                // request code 0 keeps this intent apart from Widget_Time's code 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getActivity(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }

                String quittingDate, quittingHour, nowDate, nowDateHour, packsPerDay, pricePerPack, quittingCurrency;
                boolean useDarkTheme;
                String currentLanguageCode = Locale.getDefault().getLanguage();
                int currentThemeResourceID = R.drawable.main_logo_v3;

                SharedPreferences shPrf = context.getSharedPreferences("mainActivityQuitSmokingPreffs", Context.MODE_PRIVATE);
                if(shPrf != null){

                    Calendar c = Calendar.getInstance();
                    // Builds today's date with unpadded day and month, the same shape hoursBetween
                    // expects. These also serve as defaults, so with no stored quitting date the
                    // elapsed hours come out as 0.
                    nowDate = c.get(Calendar.DATE) + "." + (c.get(Calendar.MONTH) + 1) + "." +
                            c.get(Calendar.YEAR);
                    nowDateHour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));

                    quittingDate = shPrf.getString("quittingDate", nowDate);
                    quittingHour = shPrf.getString("quittingHour", nowDateHour);
                    packsPerDay = shPrf.getString("packsPerDay", "1");
                    pricePerPack = shPrf.getString("pricePerPack", "5");
                    useDarkTheme = shPrf.getBoolean("useDarkTheme", false);
                    currentLanguageCode = shPrf.getString("currentLanguageCode", Locale.getDefault().getLanguage());
                    currentThemeResourceID = shPrf.getInt("themeResourceID", R.drawable.main_logo_v3);
                    // A stored empty language code would produce a locale with no language, so the
                    // current default language is used instead.
                    if(currentLanguageCode.equalsIgnoreCase("")){
                        currentLanguageCode = Locale.getDefault().getLanguage();
                    }

                    double packsPerDayParsed = 0, priceForDay = 0 ;
                    try{
                        packsPerDayParsed = Double.parseDouble(packsPerDay);
                        // If either string fails to parse, the product is never assigned and
                        // priceForDay stays 0, so the widget shows 0.
                        priceForDay = Double.parseDouble(pricePerPack) * packsPerDayParsed;

                        // Daily cost becomes an hourly rate. For example, 1 pack at 5 gives about
                        // 0.2083 per hour, so 48 hours show 10.
                        priceForDay = priceForDay / 24.0;
                    }catch (Exception e) { e.printStackTrace(); }


                    float hours = hoursBetween(quittingDate, quittingHour, nowDate, nowDateHour);
                    float totalMoney = (float)(priceForDay * hours);


                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.smoking_time_money_widget_layout);

                    // The cast truncates toward zero, so 47 hours at the rate above (9.79) shows
                    // 9.
                    remoteViews.setTextViewText(R.id.nbr_widget_money, String.valueOf((int)totalMoney));

                    if (useDarkTheme) {
                        try {
                            remoteViews.setImageViewResource(2131362297, R.drawable.main_logo_v3_dark);
                        } catch (Exception e) { e.printStackTrace(); }
                    }else{
                        try {
                            remoteViews.setImageViewResource(2131362297, currentThemeResourceID);
                        } catch (Exception e) { e.printStackTrace(); }
                    }


                    // The symbol comes from the default locale before this method replaces it. A
                    // language-only default locale, like the one set below, has no country, so
                    // Currency.getInstance can throw and "$" remains. It is used only when no
                    // "currentCurrency" is stored.
                    String currencySymbol = "$";
                    try {
                        Currency currency = Currency.getInstance(Locale.getDefault());
                        currencySymbol = currency.getSymbol();
                    }catch (Exception e) { e.printStackTrace(); }
                    quittingCurrency = shPrf.getString("currentCurrency", currencySymbol);
                    remoteViews.setTextViewText(R.id.currency_widget_money, quittingCurrency);

                    remoteViews.setOnClickPendingIntent(R.id.nbr_widget_money, pendingIntent);
                    remoteViews.setOnClickPendingIntent(R.id.currency_widget_money, pendingIntent);
                    remoteViews.setOnClickPendingIntent(R.id.image_widget_money, pendingIntent);

                    // Switching the default locale and the resources' configuration makes
                    // getString resolve the label in the stored language. This affects the whole
                    // process, not only this widget.
                    try {
                        Configuration configuration = new Configuration();
                        Locale locale = new Locale(currentLanguageCode);
                        Locale.setDefault(locale);
                        configuration.locale = locale;
                        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());

                        remoteViews.setTextViewText(R.id.text_widget_money, context.getString(R.string.moneySaved));
                    }catch (Exception e) { e.printStackTrace(); }


                    // A failure before this line leaves the instance as onReceive blanked it.
                    appWidgetManager.updateAppWidget(i, remoteViews);
                }
            }
        }catch (Exception e) { e.printStackTrace(); }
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
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.smoking_time_money_widget_layout);

                AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(context);
                appWidgetMgr.updateAppWidget(intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS), remoteViews);
            }
            super.onReceive(context, intent);
        }catch (Exception e) { e.printStackTrace(); }
    }
}
