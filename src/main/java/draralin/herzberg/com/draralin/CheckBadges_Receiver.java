/*
 * Runs on each broadcast it receives and works out how long ago the stored quit time was and how
 * many cigarettes that gap is worth. It then checks two milestone ladders, one for cigarettes
 * avoided and one for elapsed time. onReceive calls refreshStats, which reads the quit date, hour,
 * smoking rate and the last notified level of each ladder from the "mainActivityQuitSmokingPreffs"
 * preferences. refreshStats fills the hours, days, weeks, years and cigarettesAvoided fields, and
 * the predicate methods read those fields. When a ladder reaches a higher level, the new level is
 * saved and a Notication_BadgeAchieved broadcast is scheduled about half a second later.
 * quittingDate and quittingHour must be set before hoursSinceDate or monthsSmokeFree run, because
 * both parse those fields.
 */
package draralin.herzberg.com.draralin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CheckBadges_Receiver extends BroadcastReceiver {

    /**
     * Quit date string as read from preferences, or today's date from currentDate when none is
     * stored; hoursSinceDate and monthsSmokeFree parse it with quittingHour using the pattern
     * dd.MM.yyyy.HH.
     */
    private String quittingDate;
    /**
     * Quit hour of day as a string (0–23 when it comes from currentHour), appended after the date
     * before parsing.
     */
    private String quittingHour;
    /**
     * Whole cigarettes not smoked since the quit time, truncated from rate times hours in
     * refreshStats; every cigarettesReach predicate compares against it.
     */
    private int cigarettesAvoided;
    /**
     * Elapsed time in whole wall-clock hours and its fractions in other units, all derived from
     * hours in refreshStats; the predicates compare against these, so they hold stale values until
     * refreshStats runs again.
     */
    private float days, weeks, years, hours;

    /**
     * Walks the ladder from the highest threshold down and stops at the first branch whose count
     * is reached and whose level is above the stored one, so each call saves and schedules at most
     * one notification. Lower milestones passed in the same jump are not announced later, because
     * the stored level already exceeds theirs. Example: stored level 0 and 600 cigarettes avoided
     * skips 100000 down to 700, matches the 600 branch, and saves level 11 with the message "600".
     * If the stored level is 42, every branch is false and nothing happens.
     */
    private void notifyCigarettesMilestone(int currentNotificationCigLevel,Context context)throws Exception{
        if(cigarettesReach100000()&&currentNotificationCigLevel<42){
            saveCigNotiLevel(42,context, "100000");
        }else if(cigarettesReach90000()&&currentNotificationCigLevel<41){
            saveCigNotiLevel(41,context, "90000");
        }else if(cigarettesReach80000()&&currentNotificationCigLevel<40){
            saveCigNotiLevel(40,context, "80000");
        }else if(cigarettesReach70000()&&currentNotificationCigLevel<39){
            saveCigNotiLevel(39,context, "70000");
        }else if(cigarettesReach60000()&&currentNotificationCigLevel<38){
            saveCigNotiLevel(38,context, "60000");
        }else if(cigarettesReach50000()&&currentNotificationCigLevel<37){
            saveCigNotiLevel(37,context, "50000");
        }else if(cigarettesReach40000()&&currentNotificationCigLevel<36){
            saveCigNotiLevel(36,context, "40000");
        }else if(cigarettesReach30000()&&currentNotificationCigLevel<35){
            saveCigNotiLevel(35,context, "30000");
        }else if(cigarettesReach20000()&&currentNotificationCigLevel<34){
            saveCigNotiLevel(34,context, "20000");
        }else if(cigarettesReach17500()&&currentNotificationCigLevel<33){
            saveCigNotiLevel(33,context, "17500");
        }else if(cigarettesReach15000()&&currentNotificationCigLevel<32){
            saveCigNotiLevel(32,context, "15000");
        }else if(cigarettesReach12500()&&currentNotificationCigLevel<31){
            saveCigNotiLevel(31,context, "12500");
        }else if(cigarettesReach10000()&&currentNotificationCigLevel<30){
            saveCigNotiLevel(30,context, "10000");
        }else if(cigarettesReach9000()&&currentNotificationCigLevel<29){
            saveCigNotiLevel(29,context, "9000");
        }else if(cigarettesReach8000()&&currentNotificationCigLevel<28){
            saveCigNotiLevel(28,context, "8000");
        }else if(cigarettesReach7000()&&currentNotificationCigLevel<27){
            saveCigNotiLevel(27,context, "7000");
        }else if(cigarettesReach6000()&&currentNotificationCigLevel<26){
            saveCigNotiLevel(26,context, "6000");
        }else if(cigarettesReach5000()&&currentNotificationCigLevel<25){
            saveCigNotiLevel(25,context, "5000");
        }else if(cigarettesReach4500()&&currentNotificationCigLevel<24){
            saveCigNotiLevel(24,context, "4500");
        }else if(cigarettesReach4000()&&currentNotificationCigLevel<23){
            saveCigNotiLevel(23,context, "4000");
        }else if(cigarettesReach3500()&&currentNotificationCigLevel<22){
            saveCigNotiLevel(22,context, "3500");
        }else if(cigarettesReach3000()&&currentNotificationCigLevel<21){
            saveCigNotiLevel(21,context, "3000");
        }else if(cigarettesReach2500()&&currentNotificationCigLevel<20){
            saveCigNotiLevel(20,context, "2500");
        }else if(cigarettesReach2000()&&currentNotificationCigLevel<19){
            saveCigNotiLevel(19,context, "2000");
        }else if(cigarettesReach1750()&&currentNotificationCigLevel<18){
            saveCigNotiLevel(18,context, "1750");
        }else if(cigarettesReach1500()&&currentNotificationCigLevel<17){
            saveCigNotiLevel(17,context, "1500");
        }else if(cigarettesReach1250()&&currentNotificationCigLevel<16){
            saveCigNotiLevel(16,context, "1250");
        }else if(cigarettesReach1000()&&currentNotificationCigLevel<15){
            saveCigNotiLevel(15,context, "1000");
        }else if(cigarettesReach900()&&currentNotificationCigLevel<14){
            saveCigNotiLevel(14,context, "900");
        }else if(cigarettesReach800()&&currentNotificationCigLevel<13){
            saveCigNotiLevel(13,context, "800");
        }else if(cigarettesReach700()&&currentNotificationCigLevel<12){
            saveCigNotiLevel(12,context, "700");
        }else if(cigarettesReach600()&&currentNotificationCigLevel<11){
            saveCigNotiLevel(11,context, "600");
        }else if(cigarettesReach500()&&currentNotificationCigLevel<10){
            saveCigNotiLevel(10,context, "500");
        }else if(cigarettesReach400()&&currentNotificationCigLevel<9){
            saveCigNotiLevel(9,context, "400");
        }else if(cigarettesReach300()&&currentNotificationCigLevel<8){
            saveCigNotiLevel(8,context, "300");
        }else if(cigarettesReach250()&&currentNotificationCigLevel<7){
            saveCigNotiLevel(7,context, "250");
        }else if(cigarettesReach150()&&currentNotificationCigLevel<6){
            saveCigNotiLevel(6,context, "150");
        }else if(cigarettesReach100()&&currentNotificationCigLevel<5){
            saveCigNotiLevel(5,context, "100");
        }else if(cigarettesReach75()&&currentNotificationCigLevel<4){
            saveCigNotiLevel(4,context, "75");
        }else if(cigarettesReach50()&&currentNotificationCigLevel<3){
            saveCigNotiLevel(3,context, "50");
        }else if(cigarettesReach25()&&currentNotificationCigLevel<2){
            saveCigNotiLevel(2,context, "25");
        }else if(cigarettesReach10()&&currentNotificationCigLevel<1){
            saveCigNotiLevel(1,context, "10");
        }
    }

    /**
     * Follows the same top-down, first-match rule as the cigarette ladder, but over 68 levels that
     * mix hours, days, weeks, calendar months and years. The branches are ordered so that a higher
     * level means a longer span. For example, 100 months (about 8.3 years) sits between 9 and 8
     * years, and 10000 hours (about 417 days) sits above 365 days. The message is the number
     * followed by the localized unit string, so the label must match the predicate in its branch.
     */
    private void notifyTimeMilestone(int currentNotificationTimeLevel,Context context)throws Exception{
        if(yearsReach10()&&currentNotificationTimeLevel<68){
            saveTimeNotiLevel(68,context, "10 " + context.getString(R.string.years));
        }else if(yearsReach9()&&currentNotificationTimeLevel<67){
            saveTimeNotiLevel(67,context, "9 " + context.getString(R.string.years));
        }else if(monthsReach100()&&currentNotificationTimeLevel<66){
            saveTimeNotiLevel(66,context, "100 " + context.getString(R.string.months));
        }else if(yearsReach8()&&currentNotificationTimeLevel<65){
            saveTimeNotiLevel(65,context, "8 " + context.getString(R.string.years));
        }else if(yearsReach7()&&currentNotificationTimeLevel<64){
            saveTimeNotiLevel(64,context, "7 " + context.getString(R.string.years));
        }else if(monthsReach75()&&currentNotificationTimeLevel<63){
            saveTimeNotiLevel(63,context, "75 " + context.getString(R.string.months));
        }else if(yearsReach6()&&currentNotificationTimeLevel<62){
            saveTimeNotiLevel(62,context, "6 " + context.getString(R.string.years));
        }else if(yearsReach5()&&currentNotificationTimeLevel<61){
            saveTimeNotiLevel(61,context, "5 " + context.getString(R.string.years));
        }else if(monthsReach50()&&currentNotificationTimeLevel<60){
            saveTimeNotiLevel(60,context, "50 " + context.getString(R.string.months));
        }else if(yearsReach4()&&currentNotificationTimeLevel<59){
            saveTimeNotiLevel(59,context, "4 " + context.getString(R.string.years));
        }else if(monthsReach40()&&currentNotificationTimeLevel<58){
            saveTimeNotiLevel(58,context, "40 " + context.getString(R.string.months));
        }else if(yearsReach3()&&currentNotificationTimeLevel<57){
            saveTimeNotiLevel(57,context, "3 " + context.getString(R.string.years));
        }else if(daysReach1000()&&currentNotificationTimeLevel<56){
            saveTimeNotiLevel(56,context, "1000 " + context.getString(R.string.days));
        }else if(monthsReach30()&&currentNotificationTimeLevel<55){
            saveTimeNotiLevel(55,context, "30 " + context.getString(R.string.months));
        }else if(yearsReach2()&&currentNotificationTimeLevel<54){
            saveTimeNotiLevel(54,context, "2 " + context.getString(R.string.years));
        }else if(monthsReach20()&&currentNotificationTimeLevel<53){
            saveTimeNotiLevel(53,context, "20 " + context.getString(R.string.months));
        }else if(daysReach500()&&currentNotificationTimeLevel<52){
            saveTimeNotiLevel(52,context, "500 " + context.getString(R.string.days));
        }else if(monthsReach15()&&currentNotificationTimeLevel<51){
            saveTimeNotiLevel(51,context, "15 " + context.getString(R.string.months));
        }else if(hoursReach10000()&&currentNotificationTimeLevel<50){
            saveTimeNotiLevel(50,context, "10000 " + context.getString(R.string.hours));
        }else if(daysReach365()&&currentNotificationTimeLevel<49){
            // The predicate here is 365 days of the 365-day year used for years, although the
            // label reads as one year.
            saveTimeNotiLevel(49,context, "1 " + context.getString(R.string.year));
        }else if(monthsReach11()&&currentNotificationTimeLevel<48){
            saveTimeNotiLevel(48,context, "11 " + context.getString(R.string.months));
        }else if(hoursReach7500()&&currentNotificationTimeLevel<47){
            saveTimeNotiLevel(47,context, "7500 " + context.getString(R.string.hours));
        }else if(monthsReach10()&&currentNotificationTimeLevel<46){
            saveTimeNotiLevel(46,context, "10 " + context.getString(R.string.months));
        }else if(monthsReach9()&&currentNotificationTimeLevel<45){
            saveTimeNotiLevel(45,context, "9 " + context.getString(R.string.months));
        }else if(daysReach250()&&currentNotificationTimeLevel<44){
            saveTimeNotiLevel(44,context, "250 " + context.getString(R.string.days));
        }else if(monthsReach7()&&currentNotificationTimeLevel<43){
            saveTimeNotiLevel(43,context, "7 " + context.getString(R.string.months));
        }else if(hoursReach5000()&&currentNotificationTimeLevel<42){
            saveTimeNotiLevel(42,context, "5000 " + context.getString(R.string.hours));
        }else if(monthsReach6()&&currentNotificationTimeLevel<41){
            saveTimeNotiLevel(41,context, "6 " + context.getString(R.string.months));
        }else if(hoursReach3000()&&currentNotificationTimeLevel<40){
            saveTimeNotiLevel(40,context, "3000 " + context.getString(R.string.hours));
        }else if(monthsReach4()&&currentNotificationTimeLevel<39){
            saveTimeNotiLevel(39,context, "4 " + context.getString(R.string.months));
        }else if(hoursReach2500()&&currentNotificationTimeLevel<38){
            saveTimeNotiLevel(38,context, "2500 " + context.getString(R.string.hours));
        }else if(monthsReach3()&&currentNotificationTimeLevel<37){
            saveTimeNotiLevel(37,context, "3 " + context.getString(R.string.months));
        }else if(hoursReach2000()&&currentNotificationTimeLevel<36){
            saveTimeNotiLevel(36,context, "2000 " + context.getString(R.string.hours));
        }else if(weeksReach10()&&currentNotificationTimeLevel<35){
            saveTimeNotiLevel(35,context, "10 " + context.getString(R.string.weeks));
        }else if(monthsReach2()&&currentNotificationTimeLevel<34){
            saveTimeNotiLevel(34,context, "2 " + context.getString(R.string.months));
        }else if(weeksReach7()&&currentNotificationTimeLevel<33){
            saveTimeNotiLevel(33,context, "7 " + context.getString(R.string.weeks));
        }else if(weeksReach6()&&currentNotificationTimeLevel<32){
            saveTimeNotiLevel(32,context, "6 " + context.getString(R.string.weeks));
        }else if(hoursReach1000()&&currentNotificationTimeLevel<31){
            saveTimeNotiLevel(31,context, "1000 " + context.getString(R.string.hours));
        }else if(weeksReach5()&&currentNotificationTimeLevel<30){
            saveTimeNotiLevel(30,context, "5 " + context.getString(R.string.weeks));
        }else if(monthsReach1()&&currentNotificationTimeLevel<29){
            saveTimeNotiLevel(29,context, "1 " + context.getString(R.string.month));
        }else if(weeksReach4()&&currentNotificationTimeLevel<28){
            saveTimeNotiLevel(28,context, "4 " + context.getString(R.string.weeks));
        }else if(daysReach25()&&currentNotificationTimeLevel<27){
            saveTimeNotiLevel(27,context, "25 " + context.getString(R.string.days));
        }else if(weeksReach3()&&currentNotificationTimeLevel<26){
            saveTimeNotiLevel(26,context, "3 " + context.getString(R.string.weeks));
        }else if(hoursReach500()&&currentNotificationTimeLevel<25){
            saveTimeNotiLevel(25,context, "500 " + context.getString(R.string.hours));
        }else if(weeksReach2()&&currentNotificationTimeLevel<24){
            saveTimeNotiLevel(24,context, "2 " + context.getString(R.string.weeks));
        }else if(hoursReach250()&&currentNotificationTimeLevel<23){
            saveTimeNotiLevel(23,context, "250 " + context.getString(R.string.hours));
        }else if(hoursReach200()&&currentNotificationTimeLevel<22){
            saveTimeNotiLevel(22,context, "200 " + context.getString(R.string.hours));
        }else if(weeksReach1()&&currentNotificationTimeLevel<21){
            saveTimeNotiLevel(21,context, "1 " + context.getString(R.string.week));
        }else if(hoursReach150()&&currentNotificationTimeLevel<20){
            saveTimeNotiLevel(20,context, "150 " + context.getString(R.string.hours));
        }else if(daysReach6()&&currentNotificationTimeLevel<19){
            saveTimeNotiLevel(19,context, "6 " + context.getString(R.string.days));
        }else if(daysReach5()&&currentNotificationTimeLevel<18){
            saveTimeNotiLevel(18,context, "5 " + context.getString(R.string.days));
        }else if(hoursReach100()&&currentNotificationTimeLevel<17){
            saveTimeNotiLevel(17,context, "100 " + context.getString(R.string.hours));
        }else if(daysReach4()&&currentNotificationTimeLevel<16){
            saveTimeNotiLevel(16,context, "4 " + context.getString(R.string.days));
        }else if(hoursReach80()&&currentNotificationTimeLevel<15){
            saveTimeNotiLevel(15,context, "80 " + context.getString(R.string.hours));
        }else if(daysReach3()&&currentNotificationTimeLevel<14){
            saveTimeNotiLevel(14,context, "3 " + context.getString(R.string.days));
        }else if(hoursReach60()&&currentNotificationTimeLevel<13){
            saveTimeNotiLevel(13,context, "60 " + context.getString(R.string.hours));
        }else if(daysReach2()&&currentNotificationTimeLevel<12){
            saveTimeNotiLevel(12,context, "2 " + context.getString(R.string.days));
        }else if(hoursReach40()&&currentNotificationTimeLevel<11){
            saveTimeNotiLevel(11,context, "40 " + context.getString(R.string.hours));
        }else if(hoursReach36()&&currentNotificationTimeLevel<10){
            saveTimeNotiLevel(10,context, "36 " + context.getString(R.string.hours));
        }else if(hoursReach30()&&currentNotificationTimeLevel<9){
            saveTimeNotiLevel(9,context, "30 " + context.getString(R.string.hours));
        }else if(daysReach1()&&currentNotificationTimeLevel<8){
            saveTimeNotiLevel(8,context, "1 " + context.getString(R.string.day));
        }else if(dayOrHoursReach20()&&currentNotificationTimeLevel<7){
            saveTimeNotiLevel(7,context, "20 " + context.getString(R.string.hours));
        }else if(dayOrHoursReach15()&&currentNotificationTimeLevel<6){
            saveTimeNotiLevel(6,context, "15 " + context.getString(R.string.hours));
        }else if(dayOrHoursReach12()&&currentNotificationTimeLevel<5){
            saveTimeNotiLevel(5,context, "12 " + context.getString(R.string.hours));
        }else if(dayOrHoursReach9()&&currentNotificationTimeLevel<4){
            saveTimeNotiLevel(4,context, "9 " + context.getString(R.string.hours));
        }else if(dayOrHoursReach6()&&currentNotificationTimeLevel<3){
            saveTimeNotiLevel(3,context, "6 " + context.getString(R.string.hours));
        }else if(dayOrHoursReach3()&&currentNotificationTimeLevel<2){
            saveTimeNotiLevel(2,context, "3 " + context.getString(R.string.hours));
        }else if(daysReach1OrHours()&&currentNotificationTimeLevel<1){
            saveTimeNotiLevel(1,context, "1 " + context.getString(R.string.hour));
        }
    }

    /**
     * Reloads every input from preferences, rebuilds the shared time and cigarette fields, and
     * then runs both ladders. Every exception, including a failure inside either ladder, is
     * printed and swallowed, so the receiver never throws.
     */
    private void refreshStats(Context context){

        try{
            // Uses the same preferences file name as saveCigNotiLevel and saveTimeNotiLevel, so
            // the levels read here are the ones those methods write.
            SharedPreferences myPrefs = context.getSharedPreferences("mainActivityQuitSmokingPreffs", Context.MODE_PRIVATE);
            if(null!=myPrefs) {
                //get quitting date from preffs
                quittingDate = myPrefs.getString("quittingDate",currentDate());
                // When no quit time is stored, both values default to the present hour, so
                // hoursSinceDate yields 0 and no milestone fires.
                quittingHour = myPrefs.getString("quittingHour",currentHour());
                String packPerDayString = myPrefs.getString("packsPerDay", "1.0");
                String cigInPackString = myPrefs.getString("cigarettsInPack", "20");
                // A stored level of 0 means nothing has been notified yet; these keys must match
                // the ones written in saveCigNotiLevel and saveTimeNotiLevel, or the same level
                // would be announced again.
                int currentNotificationCigLevel = myPrefs.getInt("cigNoti_level_2",0);
                int currentNotificationTimeLevel = myPrefs.getInt("timeNoti_level_2",0);
                double avoidCigsPerHour;
                try {
                    // Cigarettes per hour are packs per day times cigarettes per pack over 24;
                    // with the defaults "1.0" and "20", that is 20/24 ≈ 0.833. If either string
                    // fails to parse, the rate becomes 0, so cigarettesAvoided stays 0 and the
                    // cigarette ladder never fires while the time ladder still runs.
                    avoidCigsPerHour = Double.valueOf(packPerDayString) * Double.valueOf(cigInPackString) / 24.0;
                }catch (Exception ex){
                    ex.printStackTrace();
                    avoidCigsPerHour = 0.0;
                }
                // Example: at 0.833 per hour after 48 hours, 40.0 truncates to 40, which reaches
                // the 25 rung (level 2) but not 50. hoursSinceDate is evaluated here and again on
                // the next line, both times using the quittingHour field just set.
                cigarettesAvoided = (int) (avoidCigsPerHour * hoursSinceDate(quittingDate));
                float hoursFloat = hoursSinceDate(quittingDate);
                float daysFloat = hoursFloat/24;
                float weeksFloat = daysFloat/7;
                float yearsFloat = daysFloat/365;
                // days is hours/24, weeks is days/7, and years is days/365 with no leap day, so
                // 8760 hours gives days 365 and years exactly 1.0.
                hours = hoursFloat;
                days = daysFloat;
                weeks = weeksFloat;
                years = yearsFloat;
                // The cigarette ladder runs before the time ladder, so an exception in the first
                // skips the second. When both fire in one call, they use different alarm request
                // codes and do not replace each other.
                notifyCigarettesMilestone(currentNotificationCigLevel,context);
                notifyTimeMilestone(currentNotificationTimeLevel,context);
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Hour of day 0–23 from the device's default calendar, with no zero padding;
     * SimpleDateFormat's HH still parses a single digit such as "5".
     */
    private String currentHour(){

        Calendar c = Calendar.getInstance();
        int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        return (hourOfDay+"");
    }

    /**
     * Saves the cigarette level before scheduling, so the level advances even when no alarm
     * manager is available. apply() writes asynchronously, but the in-memory preferences already
     * hold the new value for the next read.
     */
    private void saveCigNotiLevel(int level, Context context, String message){
        SharedPreferences prefs = context.getSharedPreferences("mainActivityQuitSmokingPreffs", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = prefs.edit();
        preferencesEditor.putInt("cigNoti_level_2", level);
        preferencesEditor.apply();
        // Type "1" marks a cigarette badge and selects request code 66 in scheduleNotification.
        scheduleNotification("1", 500, context, message);
    }

    /**
     * Builds an explicit broadcast to Notication_BadgeAchieved carrying the type and message, and
     * sets a wall-clock wake-up alarm delayMs from now. If the alarm manager service is null,
     * nothing is scheduled and the call returns quietly.
     */
    private void scheduleNotification(String type, int delayMs, Context context, String message) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, Notication_BadgeAchieved.class);
        intent.setAction("draralin.herzberg.com.draralin.action.Notication_BadgeAchieved");
        intent.putExtra("type", type);
        intent.putExtra("message", message);

        // PendingIntents match on action and target, not on extras, so each badge kind has its
        // own request code (66 for type "1", 67 for type "2") and its own alarm slot.
        // FLAG_UPDATE_CURRENT puts in the latest message of that kind.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                type.equals("1") ? 66 : 67,
                intent,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0) | PendingIntent.FLAG_UPDATE_CURRENT
        );

        // From Android 12 on, an exact alarm needs the exact-alarm permission. Without it, the
        // inexact setAndAllowWhileIdle still fires in Doze, only possibly later than 500 ms. Older
        // versions use plain set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (am != null && am.canScheduleExactAlarms()) {
                am.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + delayMs,
                        pendingIntent
                );
            } else if (am != null) {
                am.setAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + delayMs,
                        pendingIntent
                );
            }
        } else if (am != null) {
            am.set(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + delayMs,
                    pendingIntent
            );
        }
    }

    /**
     * Same as saveCigNotiLevel, but for the time ladder's key.
     */
    private void saveTimeNotiLevel(int level, Context context, String message){
        SharedPreferences prefs = context.getSharedPreferences("mainActivityQuitSmokingPreffs", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = prefs.edit();
        preferencesEditor.putInt("timeNoti_level_2", level);
        preferencesEditor.apply();
        // Type "2" selects request code 67, so a time badge never overwrites a pending cigarette
        // badge.
        scheduleNotification("2", 500, context, message);
    }

    /**
     * Each predicate below compares a value against one fixed threshold with >=, so a milestone
     * counts as reached exactly at the threshold. They read the fields filled by refreshStats and
     * return false while those are still 0.
     */
    protected boolean hoursReach2500(){
        return hours>=2500;
    }

    protected boolean hoursReach40(){
        return hours>=40;
    }

    protected boolean weeksReach10(){
        return weeks>=10;
    }

    protected boolean cigarettesReach17500(){
        return cigarettesAvoided>=17500;
    }

    protected boolean cigarettesReach8000(){
        return cigarettesAvoided>=8000;
    }

    protected boolean hoursReach250(){
        return hours>=250;
    }

    protected boolean daysReach2(){
        return days>=2;
    }

    protected boolean daysReach6(){
        return days>=6;
    }

    protected boolean cigarettesReach1250(){
        return cigarettesAvoided>=1250;
    }

    protected boolean cigarettesReach2000(){
        return cigarettesAvoided>=2000;
    }

    protected boolean hoursReach2000(){
        return hours>=2000;
    }

    protected boolean cigarettesReach50(){
        return cigarettesAvoided>=50;
    }

    /**
     * Each monthsReach predicate calls monthsSmokeFree afresh, which reparses the dates every
     * time; values near a month boundary can therefore differ between two calls made in the same
     * refresh.
     */
    protected boolean monthsReach6(){
        return monthsSmokeFree()>=6;
    }

    protected boolean monthsReach20(){
        return monthsSmokeFree()>=20;
    }

    protected boolean monthsReach50(){
        return monthsSmokeFree()>=50;
    }

    protected boolean cigarettesReach1500(){
        return cigarettesAvoided>=1500;
    }

    protected boolean cigarettesReach800(){
        return cigarettesAvoided>=800;
    }

    protected boolean cigarettesReach75(){
        return cigarettesAvoided>=75;
    }

    protected boolean cigarettesReach25(){
        return cigarettesAvoided>=25;
    }

    protected boolean cigarettesReach250(){
        return cigarettesAvoided>=250;
    }

    protected boolean weeksReach6(){
        return weeks>=6;
    }

    protected boolean cigarettesReach2500(){
        return cigarettesAvoided>=2500;
    }

    protected boolean cigarettesReach7000(){
        return cigarettesAvoided>=7000;
    }

    protected boolean cigarettesReach70000(){
        return cigarettesAvoided>=70000;
    }

    protected boolean monthsReach9(){
        return monthsSmokeFree()>=9;
    }

    protected boolean daysReach500(){
        return days>=500;
    }

    protected boolean monthsReach15(){
        return monthsSmokeFree()>=15;
    }

    protected boolean hoursReach500(){
        return hours>=500;
    }

    protected boolean cigarettesReach400(){
        return cigarettesAvoided>=400;
    }

    protected boolean hoursReach7500(){
        return hours>=7500;
    }

    protected boolean daysReach250(){
        return days>=250;
    }

    protected boolean monthsReach100(){
        return monthsSmokeFree()>=100;
    }

    protected boolean hoursReach150(){
        return hours>=150;
    }

    protected boolean yearsReach10(){
        return years>=10;
    }

    protected boolean yearsReach4(){
        return years>=4;
    }

    protected boolean hoursReach200(){
        return hours>=200;
    }

    protected boolean yearsReach3(){
        return years>=3;
    }

    protected boolean weeksReach3(){
        return weeks>=3;
    }

    protected boolean yearsReach2(){
        return years>=2;
    }

    protected boolean weeksReach2(){
        return weeks>=2;
    }

    protected boolean cigarettesReach12500(){
        return cigarettesAvoided>=12500;
    }

    protected boolean yearsReach9(){
        return years>=9;
    }

    protected boolean cigarettesReach6000(){
        return cigarettesAvoided>=6000;
    }

    protected boolean cigarettesReach4000(){
        return cigarettesAvoided>=4000;
    }

    protected boolean cigarettesReach1000(){
        return cigarettesAvoided>=1000;
    }

    protected boolean cigarettesReach600(){
        return cigarettesAvoided>=600;
    }

    protected boolean hoursReach80(){
        return hours>=80;
    }

    protected boolean monthsReach75(){
        return monthsSmokeFree()>=75;
    }

    protected boolean monthsReach10(){
        return monthsSmokeFree()>=10;
    }

    protected boolean monthsReach7(){
        return monthsSmokeFree()>=7;
    }

    protected boolean monthsReach4(){
        return monthsSmokeFree()>=4;
    }

    protected boolean monthsReach3(){
        return monthsSmokeFree()>=3;
    }

    protected boolean monthsReach2(){
        return monthsSmokeFree()>=2;
    }

    protected boolean monthsReach30(){
        return monthsSmokeFree()>=30;
    }

    protected boolean monthsReach40(){
        return monthsSmokeFree()>=40;
    }

    protected boolean monthsReach11(){
        return monthsSmokeFree()>=11;
    }

    protected boolean cigarettesReach900(){
        return cigarettesAvoided>=900;
    }

    protected boolean cigarettesReach3000(){
        return cigarettesAvoided>=3000;
    }

    protected boolean cigarettesReach15000(){
        return cigarettesAvoided>=15000;
    }

    protected boolean cigarettesReach90000(){
        return cigarettesAvoided>=90000;
    }

    protected boolean cigarettesReach80000(){
        return cigarettesAvoided>=80000;
    }

    protected boolean cigarettesReach1750(){
        return cigarettesAvoided>=1750;
    }

    protected boolean cigarettesReach60000(){
        return cigarettesAvoided>=60000;
    }

    protected boolean cigarettesReach30000(){
        return cigarettesAvoided>=30000;
    }

    protected boolean cigarettesReach40000(){
        return cigarettesAvoided>=40000;
    }

    protected boolean cigarettesReach50000(){
        return cigarettesAvoided>=50000;
    }

    protected boolean cigarettesReach5000(){
        return cigarettesAvoided>=5000;
    }

    protected boolean cigarettesReach100000(){
        return cigarettesAvoided>=100000;
    }

    protected boolean cigarettesReach10000(){
        return cigarettesAvoided>=10000;
    }

    protected boolean cigarettesReach700(){
        return cigarettesAvoided>=700;
    }

    protected boolean cigarettesReach500(){
        return cigarettesAvoided>=500;
    }

    protected boolean cigarettesReach300(){
        return cigarettesAvoided>=300;
    }

    protected boolean cigarettesReach150(){
        return cigarettesAvoided>=150;
    }

    protected boolean cigarettesReach100(){
        return cigarettesAvoided>=100;
    }

    protected boolean cigarettesReach10(){
        return cigarettesAvoided>=10;
    }

    protected boolean cigarettesReach9000(){
        return cigarettesAvoided>=9000;
    }

    protected boolean monthsReach1(){
        return monthsSmokeFree()>=1;
    }

    protected boolean cigarettesReach3500(){
        return cigarettesAvoided>=3500;
    }

    protected boolean cigarettesReach4500(){
        return cigarettesAvoided>=4500;
    }

    protected boolean daysReach1000(){
        return days>=1000;
    }

    protected boolean daysReach365(){
        return days>=365;
    }

    protected boolean daysReach25(){
        return days>=25;
    }

    protected boolean hoursReach1000(){
        return hours>=1000;
    }

    protected boolean hoursReach100(){
        return hours>=100;
    }

    protected boolean cigarettesReach20000(){
        return cigarettesAvoided>=20000;
    }

    protected boolean hoursReach30(){
        return hours>=30;
    }

    protected boolean weeksReach7(){
        return weeks>=7;
    }

    protected boolean yearsReach8(){
        return years>=8;
    }

    protected boolean yearsReach7(){
        return years>=7;
    }

    protected boolean daysReach5(){
        return days>=5;
    }

    protected boolean yearsReach6(){
        return years>=6;
    }

    protected boolean daysReach4(){
        return days>=4;
    }

    protected boolean daysReach3(){
        return days>=3;
    }

    protected boolean weeksReach5(){
        return weeks>=5;
    }

    protected boolean yearsReach5(){
        return years>=5;
    }

    protected boolean weeksReach4(){
        return weeks>=4;
    }

    protected boolean hoursReach60(){
        return hours>=60;
    }

    protected boolean hoursReach10000(){
        return hours>=10000;
    }

    protected boolean hoursReach5000(){
        return hours>=5000;
    }

    protected boolean hoursReach3000(){
        return hours>=3000;
    }

    protected boolean hoursReach36(){
        return hours>=36;
    }

    protected boolean daysReach1(){
        return days>=1;
    }

    /**
     * True once one hour has passed; the days check adds nothing, because days of 1 or more
     * implies hours of 24 or more.
     */
    protected boolean daysReach1OrHours(){
        return days>=1||hours>=1;
    }

    protected boolean weeksReach1(){
        return weeks>=1;
    }

    /**
     * Because days is hours/24, this and the other dayOrHoursReach checks give the same result as
     * hours >= N alone.
     */
    protected boolean dayOrHoursReach20(){
        return days>=1||hours>=20;
    }

    protected boolean dayOrHoursReach15(){
        return days>=1||hours>=15;
    }

    protected boolean dayOrHoursReach12(){
        return days>=1||hours>=12;
    }

    protected boolean dayOrHoursReach9(){
        return days>=1||hours>=9;
    }

    protected boolean dayOrHoursReach6(){
        return days>=1||hours>=6;
    }

    protected boolean dayOrHoursReach3(){
        return days>=1||hours>=3;
    }

    // full calendar months between the quitting date/hour and now; 0 while the quitting date is still ahead
    public int monthsSmokeFree(){
        // Fallback of 30-day blocks, kept if parsing throws; 95 days gives 3. The calendar count
        // below normally replaces it.
        int result = (int) (days / 30);
        try {
            DateFormat myFormat = new SimpleDateFormat("dd.MM.yyyy.HH");
            Date mQuittingDate = myFormat.parse(quittingDate + "." + quittingHour);
            Date mCurrentDate = myFormat.parse(currentDate() + "." + currentHour());
            // Quit date combined with the current hour of day, used to tell whether the present
            // time of day is earlier than the quit hour.
            Date mFutureDate = myFormat.parse(quittingDate + "." + currentHour());
            Calendar mQuittingCalender = Calendar.getInstance();
            mQuittingCalender.setTime(mQuittingDate);
            Calendar mQuittingCalenderFuture = Calendar.getInstance();
            mQuittingCalenderFuture.setTime(mFutureDate);
            Calendar mCurrentCalender = Calendar.getInstance();
            mCurrentCalender.setTime(mCurrentDate);
            // Only counts when now is on or after the quit time; an earlier current time goes to
            // the else branch and yields 0.
            if (!mCurrentCalender.before(mQuittingCalender)) {
                // If today's hour is earlier than the quit hour, the present day is not complete,
                // so the current date steps back a day. Example: quit 15.3 at 18, now 15.4 at 9
                // becomes 14.4; the borrow then gives 0 months.
                if (mQuittingCalender.after(mQuittingCalenderFuture)) {
                    mCurrentCalender.add(Calendar.DAY_OF_MONTH, -1);
                }
                int monthBorrow = 0;
                // If the current day of month is still before the quitting day of month, the last
                // month is not complete and one month is borrowed. Only the fact that the maximum
                // is non-zero is used; it is turned into a borrow of 1 below.
                if (mQuittingCalender.get(Calendar.DAY_OF_MONTH)
                        > mCurrentCalender.get(Calendar.DAY_OF_MONTH)) {
                    monthBorrow = mQuittingCalender.getActualMaximum(Calendar.DAY_OF_MONTH);
                }
                if (monthBorrow != 0) {
                    monthBorrow = 1;
                }
                int yearBorrow = 0;
                // A borrowed month can push the quit month past the current month; then 12 months
                // are lent from the year. Example: quit 15.11.2015 (month index 10), now 2.1.2016
                // (index 0). Day 15 > 2 borrows 1, 11 > 0 gives 0 + 12 − 11 = 1, and years give
                // 2016 − (2015 + 1) = 0, for a total of 1.
                if (mQuittingCalender.get(Calendar.MONTH) + monthBorrow
                        > mCurrentCalender.get(Calendar.MONTH)) {
                    yearBorrow = 1;
                    result = mCurrentCalender.get(Calendar.MONTH) + 12
                            - (mQuittingCalender.get(Calendar.MONTH) + monthBorrow);
                } else {
                    result = mCurrentCalender.get(Calendar.MONTH)
                            - (mQuittingCalender.get(Calendar.MONTH) + monthBorrow);
                }
                int monthsFromYear = mCurrentCalender.get(Calendar.YEAR)
                        - (mQuittingCalender.get(Calendar.YEAR) + yearBorrow);
                // Clamped so that a year borrow with an equal year never subtracts 12 months from
                // the result.
                if (monthsFromYear < 0) {
                    monthsFromYear = 0;
                }
                int monthsFromYearsdiff = 12 * monthsFromYear;
                result = result + monthsFromYearsdiff;
            } else {
                // Quit time still ahead: no months yet, overriding the day-based fallback.
                result = 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Returns whole wall-clock hours from the quit date at quittingHour to the current date at the
     * current hour. It reads the quittingHour field, not a parameter, so that field must be set
     * first. Both ends are cut to the hour, so minutes never count. A parse failure leaves the
     * result at 0.
     */
    protected float hoursSinceDate(String quittingDate){

        float fHours = 0;

        DateFormat myFormat = new SimpleDateFormat("dd.MM.yyyy.HH");
        try {
            Date mQuittingDate = myFormat.parse(quittingDate+ "." + quittingHour);
            // Parsed in the default time zone, so the millisecond difference is real elapsed time,
            // and 3600000 ms make one hour.
            Date mCurrentDate = myFormat.parse(currentDate() + "." + currentHour());
            long timeDiff = mCurrentDate.getTime()-mQuittingDate.getTime();
            fHours = timeDiff / 1000f / 60f / 60f;

            TimeZone mTimeZone = myFormat.getTimeZone();
            // Moves from real to wall-clock hours across a daylight-saving change. From summer
            // time to standard time, 24 clock hours span 25 real ones, so one is taken off; the
            // opposite change adds one.
            if(mTimeZone.inDaylightTime(mQuittingDate) && !mTimeZone.inDaylightTime(mCurrentDate))
            {
                --fHours;
            }
            else if(!mTimeZone.inDaylightTime(mQuittingDate) && mTimeZone.inDaylightTime
                    (mCurrentDate)){
                ++fHours;
            }

            // Rounds to the nearest whole hour, which clears any float error from the division.
            fHours = Math.round(fHours)	;
        }
        catch (Exception ex)   {
            ex.printStackTrace();
        }

        return fHours;
    }

    //returns current date in format day.month.year (DD.MM.YYYY) ,  for example : 2.1.2016  its January 2 2016
    protected String currentDate(){
        Calendar c = Calendar.getInstance();
        int monthOfYear = c.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so January (0) is written as 1.
        monthOfYear+=1;
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        int yearOfEra = c.get(Calendar.YEAR);
        return (dayOfMonth + "." + monthOfYear + "." + yearOfEra);
    }

    /**
     * All work runs synchronously inside onReceive, and the incoming intent's action and extras
     * are not read.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        refreshStats(context);
    }
}
