/*
 * Runs the main dashboard of a quit-smoking tracker. It restores the user's settings from the
 * preferences file mainActivityQuitSmokingPreffs into static fields, then computes money saved,
 * cigarettes not smoked, life time regained, smoke-free time, health progress, badge count and
 * weight change in AsyncTasks, which write their results into the dashboard views. Tile clicks go
 * through onClick: a full-screen AppLovin MAX or IronSource ad, or a premium dialog, may take the
 * click first, and the stored view id is replayed through handleMenuClick when it closes, opening
 * a fragment in mainPager. Banner and interstitial loads alternate between the two ad libraries on
 * each failure, with proBanner shown when neither has a banner. onResume reloads preferences,
 * lists and alarms and onPause saves them, so the static fields are the shared in-memory copy
 * between those two points.
 */
package draralin.herzberg.com.draralin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.safedk.android.utils.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * Acts as click listener for every dashboard tile and as listener for the MAX banner. Most state
 * is static, so the values outlive a single instance within the process: restartActivity and a
 * configuration change both start from what the previous instance left there.
 */
public class MainActivity_QuitSmoking extends FragmentActivity implements View.OnClickListener, MaxAdViewAdListener {

    /**
     * Placed after the amount, or before it for US and GB locales, by updateMoneyView. When
     * nothing is stored it defaults to the default locale's currency symbol, or to "$" when that
     * lookup throws.
     */
    protected static String currencySymbol;
    private static boolean remindedLast24Hrs;
    private static long reminderStartTime;
    private static boolean tutorialShownOnce;
    /**
     * Incremented on every loadSavedState call, which means once per resume, and reset to 0 when
     * the rating dialog is shown.
     */
    private static int appOpenedCounter;
    /**
     * Counts resumes toward the pedometer promotion and is reset to 0 each time
     * showPromoDialogIfNeeded passes its threshold of ten.
     */
    private static int appOpenedCounterPedometer;
    protected static boolean ratingDone;
    protected static boolean neverShowPedometerDialog;
    /**
     * Unpadded day.month.year text in the form that getTodayDate produces.
     */
    protected static String dayOfLastClick;
    protected static long lastSmokedTimeStamp;
    protected static int motivationReminderFreq;
    protected static int fewestFlips;
    /**
     * Persisted as a Gson JSON array under listOfAllCravingsAsString. loadSavedState replaces a
     * missing or unreadable value with an empty list instead of leaving the field null.
     */
    protected static ArrayList<String> listOfAllCravings;
    /**
     * The ten custom names default to one string resource followed by a space and the index 1 to
     * 10. Both loadSavedState and restoreBackupData build the defaults the same way.
     */
    public static String custom1Name;
    public static String custom2Name;
    public static String custom3Name;
    public static String custom4Name;
    public static String custom5Name;
    public static String custom6Name;
    public static String custom7Name;
    public static String custom8Name;
    public static String custom9Name;
    public static String custom10Name;
    /**
     * A style name. onCreate looks it up by name with getIdentifier, while getThemeResourceId and
     * getThemeBackgroundResId map it through their own fixed tables, and each table has its own
     * default for a name it does not list.
     */
    protected static String themeName;
    /**
     * Kept as text. Each calculation task parses packsPerDay, cigarettesPerPack and pricePerPack
     * itself, and a parse failure makes that task's rate 0 instead of stopping it.
     */
    public static String packsPerDay;
    public static String cigarettesPerPack;
    public static String pricePerPack;
    protected static int cigsAllowedToday;
    protected static int reminderFrequency;
    protected static int daysToAchieve;
    protected static int goalCigarettes;
    protected static int currentCigarettes;
    protected static String slowModeDate;
    protected static boolean motivationRemindersEnabled;
    public static String motivationForReminder;
    public static float moneySpentOnTreats;
    public static int urgeDefeatedCount;
    public static boolean planActivated;
    public static String lastRelapseDate;
    public static float longestStreakHours;
    public static int totalRelapses;
    private static int interstitialAdCounter;
    private static boolean recentlyShownInterstitial;
    private static long startTime;
    public static boolean useIsInEU;
    protected static int treatValue;
    public static boolean checkForGDPR;
    protected static float moneySaved;
    public static boolean userHasConsented;
    protected static int cigarettesSmoked;
    private static long consentTimeStamp;
    protected static String treatName;
    private static String consentMessage;
    protected static String totalTimeToReachTreat;
    /**
     * A day.month.year date without zero padding. Together with quittingHour it is the starting
     * point of every elapsed-time figure, badge alarm and progress percentage.
     */
    protected static String quittingDate;
    /**
     * Two-digit hour of day from 00 to 23. getHoursSince appends it to whatever date it parses.
     */
    protected static String quittingHour;
    /**
     * Life time regained, split into days (major, fractional) and leftover hours below 24 (minor).
     * HoursSmokeFreeTask writes both values and updateTimeView reads them.
     */
    protected static float timeValueMajor;
    protected static float timeValueMinor;
    /**
     * Total days since quitting, with the fraction kept, next to the leftover hours below 24.
     * DaysSmokeFreeTask writes both, and getMonthsSinceQuit uses daysValue as its fallback.
     */
    protected static float daysValue;
    protected static float hoursValue;
    protected static float chosenGoalWeight;
    protected static float lastDailyWeightValue;
    protected static float beforeLastDailyWeightValue;
    protected static String congratulationsDateWeightLoss;
    protected static float firstDailyWeightValue;
    /**
     * Seven colour values resolved from colour resources in onCreate. The array is static, so it
     * keeps the last resolved colours.
     */
    protected static int[] chartColors = new int[7];
    protected static int unitsSpinnerPosition;
    /**
     * Each entry is one colon-separated treat record, built the way createDefaultTreat builds its
     * record. The list is persisted as JSON under the key allTreats.
     */
    protected static List<String> allTreats = new ArrayList<>();
    /**
     * Counts clicks that found no interstitial ready. When a click finds it at 2, the premium
     * dialog is shown and the counter goes back to 0. onPause also resets it.
     */
    private static int premiumPromptCounter = 0;
    /**
     * showInterstitialIfReady sets this false when something full-screen takes over a click.
     * onClick then stops, and the close callback runs the click later through clickedViewId.
     */
    private static boolean clickAllowed = true;
    private static boolean adsEnabled = true;
    protected static ArrayList<String> motivations = new ArrayList<>();
    protected static ArrayList<String> diaryEntries = new ArrayList<>();
    /**
     * Bound to the main looper, so every runnable posted here touches views on the UI thread. It
     * is static and shared, and onPause removes every pending message on it, which cancels ad
     * retries, delayed SDK setup and the tutorial delay.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected static boolean useDarkTheme;
    protected static String languageCode;
    protected static String languageName;
    protected static String chosenGlobalSystem;
    protected RelativeLayout weightLayout;
    private ScrollView scrollView;
    private RelativeLayout backgroundLayout;
    private RelativeLayout treatsLayout;
    private FloatingActionButton shareButton;
    private RelativeLayout promoView;
    private MaxAdView maxBannerView;
    private MaxInterstitialAd maxInterstitial;
    private TextView progressPercentView;
    private TextView yearsView;
    private TextView monthsView;
    private TextView daysCountView;
    private TextView hoursCountView;
    protected IronSourceBannerLayout ironSourceBanner;
    protected ISBannerSize bannerSize;
    protected RelativeLayout bannerContainer;
    private RelativeLayout proBanner;
    /**
     * In-memory copy of the fullScreenShownTime preference, in wall-clock milliseconds from
     * System.currentTimeMillis.
     */
    private long lastFullScreenShownTime;
    /**
     * Holds the fragment opened by a tile. overlayPager sits above it, and onBackPressed closes
     * the overlay before the main pager.
     */
    private ViewPagerCusomSwipe mainPager;
    private ViewPagerCusomSwipe overlayPager;
    private SingleFragmentPagerAdapter pagerAdapter;
    private TextView moneyView;
    private TextView cigarettesView;
    private TextView timeView;
    private TextView daysView;
    private TextView achievementsCountView;
    private TextView urgeCountView;
    private TextView cigsAllowedView;
    private TextView weightChangeView;
    protected RelativeLayout elapsedLayout;
    protected RelativeLayout elapsedLayoutAlt;
    protected RelativeLayout counterLayout;
    protected RelativeLayout progressLayout;
    protected RelativeLayout progressLayoutAlt;
    protected RelativeLayout achievementsLayout;
    protected RelativeLayout entryLayout;
    protected RelativeLayout trackerLayout;
    protected RelativeLayout settingsLayout;
    protected RelativeLayout quitStatusLayout;
    protected RelativeLayout thoughtsLayout;
    protected RelativeLayout statisticsLayout;
    protected RelativeLayout tipsLayout;
    /**
     * Id of the last clicked view, or -1 before any click. Ad close callbacks and
     * onPremiumDialogClosed pass it to handleMenuClick, so the click still takes effect after the
     * interruption.
     */
    protected int clickedViewId = -1;

    /**
     * Chooses the stored language (the device language when none is stored or the value is empty),
     * pairs it with the device country, makes that locale the default and returns a context whose
     * resources use it. It runs from attachBaseContext, so languageCode and languageName are set
     * before onCreate reads anything.
     */
    private Context applyLocale(Context base) {

        languageCode = Locale.getDefault().getLanguage();
        languageName = Locale.getDefault().getDisplayLanguage();

        // The activity's own context is not attached yet at this point, so the preferences are
        // read through base.
        SharedPreferences preferences = base.getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);

        if (preferences != null) {
            languageCode = preferences.getString("currentLanguageCode", Locale.getDefault().getLanguage());
            languageName = preferences.getString("currentLanguageName", Locale.getDefault().getDisplayLanguage());
        }

        // An empty stored code would produce a locale with no language, so it falls back to the
        // device language instead.
        if (languageCode == null || languageCode.equals("")) {
            languageCode = Locale.getDefault().getLanguage();
            languageName = Locale.getDefault().getDisplayLanguage();
        }

        // Keeps the device country, so isCountry and the currency symbol lookup still follow the
        // device region after Locale.setDefault changes the language.
        Locale locale = new Locale(languageCode, Locale.getDefault().getCountry());
        Locale.setDefault(locale);
        // The name is recomputed after setDefault, so it is written in the chosen language itself:
        // code "de" yields "Deutsch".
        languageName = locale.getDisplayLanguage();

        // Apply appropriate update method
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 a new configuration context is returned. Older versions change the
            // existing Resources in place and return base unchanged.
            return createLocaleContext(base, locale);
        } else {
            return createLegacyLocaleContext(base, locale);
        }
    }

    /**
     * Returns a separate context built from a copy of base's configuration with the new locale
     * applied.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private Context createLocaleContext(Context context, Locale locale) {
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    /**
     * updateConfiguration changes the Resources object that base already holds, so the returned
     * context is base itself, now with the new locale applied.
     */
    private Context createLegacyLocaleContext(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return context;
    }


    /**
     * @description   AsyncTask to save Motivations that the user enters
     */
    private class SaveMotivationsTask extends AsyncTask<Void, Void, Void> {

        MainActivity_QuitSmoking activity;

        SaveMotivationsTask(MainActivity_QuitSmoking activity) {
            this.activity = activity;

        }

        /**
         * Writes the static motivations list under the key fileName_listOfMotivations. A null list
         * writes nothing, which leaves the previous file in place. onPause and restoreBackupData
         * run this task on SERIAL_EXECUTOR, so a LoadMotivationsTask queued later on the same
         * executor reads what was written.
         */
        @Override
        protected Void doInBackground(Void... params) {

            try {
                FileStore fileStore;
                if (motivations != null) {
                    fileStore = new FileStore(activity);
                    fileStore.cacheInternalList("fileName_listOfMotivations", motivations);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }


    /**
     * @description   AsyncTask to load saved Motivations
     */
    private class LoadMotivationsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Replaces the static field wholesale with whatever FileStore returns for the key. It runs
         * on a background thread, and nothing refreshes a page that is already showing the old
         * list.
         */
        @Override
        protected Void doInBackground(Void... params) {

            FileStore fileStore = new FileStore(getApplicationContext());
            motivations = fileStore.readInternalList("fileName_listOfMotivations");

            return null;
        }

    }


    /**
     * @description   AsyncTask to save Diary Entries that the user enters
     */
    private class SaveDiaryTask extends AsyncTask<Void, Void, Void> {

        MainActivity_QuitSmoking activity;

        SaveDiaryTask(MainActivity_QuitSmoking activity) {
            this.activity = activity;

        }

        /**
         * Same scheme as SaveMotivationsTask, for diaryEntries under fileName_listOfDiaryEntries.
         * A null list is skipped and the previous file stays.
         */
        @Override
        protected Void doInBackground(Void... params) {

            try {
                FileStore fileStore;

                if (diaryEntries != null) {
                    fileStore = new FileStore(activity);
                    fileStore.cacheInternalList("fileName_listOfDiaryEntries", diaryEntries);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }



    /**
     * @description   AsyncTask to load saved Diary Entries
     */
    private class LoadDiaryTask extends AsyncTask<Void, Void, Void> {

        MainActivity_QuitSmoking activity;

        LoadDiaryTask(MainActivity_QuitSmoking activity) {
            this.activity = activity;

        }

        /**
         * Loads the diary and sorts it newest-first in the same background run, so the list is
         * ordered once this task finishes. The field briefly holds the unsorted list between the
         * assignment and the sort.
         */
        @Override
        protected Void doInBackground(Void... params) {

            FileStore fileStore = new FileStore(activity);
            diaryEntries = fileStore.readInternalList("fileName_listOfDiaryEntries");

            sortDiaryEntries();

            return null;
        }

    }


    /**
     * @description   AsyncTask to calculate the amount of money that the user saved from smoking
     */
    private class MoneySavedTask extends AsyncTask<Void, Void, Void> {
        boolean animate;

        MoneySavedTask(final boolean animate) {
            this.animate = animate;
        }

        /**
         * The cost per hour is price per pack times packs per day divided by 24, and the amount is
         * that rate times the hours since the quit date. Example: 5.0 per pack at 1.0 pack a day
         * is about 0.208 per hour, so 48 hours give 10.0. If either number fails to parse, the
         * rate stays 0 and moneySaved becomes 0.
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            double costPerHour = 0;

            try {
                double packPerDay = Double.parseDouble(packsPerDay);
                double cost = Double.parseDouble(pricePerPack);

                costPerHour = (cost * packPerDay) / 24;

            } catch (Exception e) {
                e.printStackTrace();
            }

            // getHoursSince is negative while the quit time is still ahead, so the amount is
            // negative until then.
            moneySaved = (float) (costPerHour * getHoursSince(quittingDate));

            return null;
        }

        /**
         * onPostExecute runs on the UI thread, which is the thread allowed to change moneyView.
         */
        @Override
        protected void onPostExecute(Void result) {

            updateMoneyView(animate);
        }
    }


    /**
     * @description   AsyncTask to calculate the amount of cigarettes user would have smoked absent quitting
     */
    private class CigarettesSmokedTask extends AsyncTask<Void, Void, Void> {
        boolean animate;

        CigarettesSmokedTask(final boolean animate) {
            this.animate = animate;
        }

        /**
         * The rate is packs per day times cigarettes per pack divided by 24, and the total is cast
         * down to a whole count. Example: one pack of 20 a day over 48 hours is 20 / 24 × 48 = 40.
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            double cigsPerHour = 0;
            try {
                double packPerDay = Double.parseDouble(packsPerDay);
                double cigsPerPack = Double.parseDouble(cigarettesPerPack);
                cigsPerHour = (packPerDay * cigsPerPack) / 24;
            } catch (Exception e) {
                e.printStackTrace();
            }

            cigarettesSmoked = (int) (cigsPerHour * getHoursSince(quittingDate));

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            updateCigarettesView(animate);
            // The count reads cigarettesSmoked, so it starts once that is computed
            new AchievementsCountTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }


    /**
     * @description   AsyncTask to calculate the life time the user would have lost by smoking absent quitting
     */
    private class HoursSmokeFreeTask extends AsyncTask<Void, Void, Void> {
        boolean animate;

        HoursSmokeFreeTask(final boolean animate) {
            this.animate = animate;
        }

        /**
         * Uses the same hourly rate as CigarettesSmokedTask, kept as a float. Example: 20 a day
         * for 30 days is 600 cigarettes, 4200 minutes or 70 hours, so timeValueMajor becomes about
         * 2.92 and timeValueMinor becomes 70 % 24 = 22.
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            float avg_cigsPerHour;
            try {
                float packPerDay = Float.parseFloat(packsPerDay);
                float cigsPerPack = Float.parseFloat(cigarettesPerPack);
                avg_cigsPerHour = (packPerDay * cigsPerPack) / 24;
            } catch (Exception e) {
                e.printStackTrace();
                avg_cigsPerHour = 0;
            }

            // 7 minutes of life time per cigarette, converted to hours (minor) and days (major)
            timeValueMajor = (timeValueMinor = (avg_cigsPerHour * getHoursSince(quittingDate) * 7) / 60) / 24;

            // Only the hours are reduced to below 24. The day figure keeps its fraction, and
            // updateTimeView shows it as a whole number.
            if (timeValueMinor >= 24)
                timeValueMinor = timeValueMinor % 24;

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            updateTimeView(animate);
        }
    }


    /**
     * @description   AsyncTask to calculate the days and hours since the user quit smoking
     */
    private class DaysSmokeFreeTask extends AsyncTask<Void, Void, Void> {
        boolean animate;

        DaysSmokeFreeTask(final boolean animate) {
            this.animate = animate;
        }

        /**
         * Example: 50 hours gives daysValue of about 2.08 and hoursValue of 2. A future quit date
         * gives negative values, which the modulo check leaves unchanged.
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            daysValue = (hoursValue = getHoursSince(quittingDate)) / 24;

            if (hoursValue >= 24)
                hoursValue = hoursValue % 24;

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            updateDaysView(animate);
        }
    }


    /**
     * @description   AsyncTask to determine how many achievement badges out of total the user has received
     */
    private class AchievementsCountTask extends AsyncTask<Void, Void, Void> {
        int achieved = 0;
        int total = 0;
        float hoursSinceQuit = 0f;


        /**
         * A badge counts once its progress reaches 100 percent. Count badges compare
         * cigarettesSmoked with their threshold, and time badges convert the hours since quitting
         * into the badge's unit, with a month taken as 30 days and a year as 365 days. Example:
         * 200 hours is about 8.33 days, or 1.19 weeks, so a one-week badge counts. A unit name
         * outside the five listed never counts.
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            total = TimeBadge.values().length + CountBadge.values().length;
            hoursSinceQuit = getHoursSince(quittingDate);

            for (CountBadge badge : CountBadge.values()) {
                // Integer arithmetic: 40 cigarettes against a threshold of 50 gives 4000 / 50 =
                // 80, so the badge is not counted. Only whole percentages are compared.
                int percent = (cigarettesSmoked * 100) / badge.getThreshold();

                if (percent >= 100)
                    achieved++;

            }

            for (TimeBadge badge : TimeBadge.values()) {

                if (badge.getUnit().equalsIgnoreCase("HOURS")) {

                    float percent = (hoursSinceQuit * 100) / badge.getAmount();

                    if (percent >= 100)
                        achieved++;

                } else if (badge.getUnit().equalsIgnoreCase("DAYS")) {

                    float daysSinceQuit = hoursSinceQuit / 24;
                    float percent = (daysSinceQuit * 100) / badge.getAmount();

                    if (percent >= 100)
                        achieved++;

                } else if (badge.getUnit().equalsIgnoreCase("WEEKS")) {

                    float daysSinceQuit = hoursSinceQuit / 24;
                    float weeksSinceQuit = daysSinceQuit / 7;
                    float percent = (weeksSinceQuit * 100) / badge.getAmount();

                    if (percent >= 100)
                        achieved++;

                } else if (badge.getUnit().equalsIgnoreCase("MONTHS")) {

                    float daysSinceQuit = hoursSinceQuit / 24;
                    float monthsSinceQuit = daysSinceQuit / 30;
                    float percent = (monthsSinceQuit * 100) / badge.getAmount();

                    if (percent >= 100)
                        achieved++;

                } else if (badge.getUnit().equalsIgnoreCase("YEARS")) {

                    float daysSinceQuit = hoursSinceQuit / 24;
                    float yearsSinceQuit = daysSinceQuit / 365;
                    float percent = (yearsSinceQuit * 100) / badge.getAmount();

                    if (percent >= 100)
                        achieved++;
                }
            }

            return null;
        }

        /**
         * Shows the result as "achieved / total". Both numbers come from this run, so the text
         * always matches one consistent pass over the badges.
         */
        @Override
        protected void onPostExecute(Void result) {
            String count = achieved + " / " + total;

            if (achievementsCountView != null)
                achievementsCountView.setText(count);
        }
    }




    /**
     * @description   AsyncTask to calculate the overall health progress recovery percentage
     */
    @SuppressLint("StaticFieldLeak")
    private class ProgressPercentTask extends AsyncTask<Void, Void, Void> {
        private float percentSum;
        private final MainActivity_QuitSmoking activity;


        ProgressPercentTask(MainActivity_QuitSmoking activity) {
            this.activity = activity;
        }

        /**
         * Averages every milestone's progress, each capped at 100. Example with milestones at 12
         * and 48 hours and 24 hours since quitting: 100 and 50 average to 75.
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            if (activity == null)
                return null;

            try {

                float hoursSinceQuit = activity.getHoursSince(quittingDate);

                for (HealthMilestone milestone : HealthMilestone.values()) {

                    // Progress past the milestone is capped below so a long-passed milestone
                    // cannot lift the average above 100.
                    float percent = (hoursSinceQuit * 100) / milestone.getHours();

                    if (percent > 100)
                        percent = 100;

                    percentSum += percent;
                }

                percentSum = percentSum / HealthMilestone.values().length;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * %s formats the float through Float.toString, and the result is cut to 5 characters from
         * 10 upwards or to 4 below. Example: 45.678 becomes "45.67" and 7.25 stays "7.25", each
         * followed by a space and "%".
         */
        @Override
        protected void onPostExecute(Void result) {

            try {
                String format;

                if (percentSum >= 10)
                    format = "%.5s";
                else
                    format = "%.4s";

                String percents = String.format(format, percentSum)+" %";

                progressPercentView.setText(percents);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * @description   AsyncTask to calculate the time since the user quit smoking,
     * shown in years, months, days and hours.
     */
    @SuppressLint("StaticFieldLeak")
    private class TimeSmokeFreeTask extends AsyncTask<Void, Void, Void> {
        String hoursText = "00";
        String daysText = "00";
        String monthsText = "00";
        String yearsText = "00";
        private final MainActivity_QuitSmoking activity;

        TimeSmokeFreeTask(MainActivity_QuitSmoking activity) {
            this.activity = activity;

        }

        /**
         * Each text field keeps "00" unless doInBackground filled it, so a failed calculation
         * shows zeros.
         */
        @Override
        protected void onPostExecute(Void result) {

            try {

                yearsView.setText(yearsText);
                monthsView.setText(monthsText);
                daysCountView.setText(daysText);
                hoursCountView.setText(hoursText);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * First tries exact calendar arithmetic through formatElapsedDuration for days, months and
         * years, with hours taken from the elapsed hours modulo 24. If any parse throws, the catch
         * block estimates months from an average month length instead. All four results go to the
         * views in onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            if (activity == null)
                return null;

            float hoursSinceQuit = activity.getHoursSince(quittingDate);
            // The full span is kept before the modulo because the fallback needs the total number
            // of days.
            float totalHoursSinceQuit = hoursSinceQuit;

            if (hoursSinceQuit >= 24)
                hoursSinceQuit = hoursSinceQuit % 24;

            float yearsSinceQuit = 0;

            // Negative hours mean the quit time is still ahead, and they are shown as 00.
            if (hoursSinceQuit < 0)
                hoursSinceQuit = 0;

            try {
                // Parsing is lenient, so the unpadded day and month of quittingDate are accepted
                // by the dd and MM fields.
                DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy.HH");
                Date quitDate = dateFormat.parse(quittingDate + "." + quittingHour);
                Date currentDateNow = dateFormat.parse(activity.getTodayDate() + "." + activity.getCurrentHour());
                // The quit day at the current hour. Comparing it with the real quit time shows
                // whether the current hour of the day is earlier than the quit hour.
                Date hourDate = dateFormat.parse(quittingDate + "." + activity.getCurrentHour());

                Calendar quitDateCalendar = Calendar.getInstance();
                quitDateCalendar.setTime(quitDate);

                Calendar hourDateCalendar = Calendar.getInstance();
                hourDateCalendar.setTime(hourDate);

                Calendar nowDateCalendar = Calendar.getInstance();
                nowDateCalendar.setTime(currentDateNow);

                // Versicherung gegen Fehleingaben: Wenn jemand das Quittingdate in der Zukunft vom eigenen Standpunkt liegend angibt
                if (!nowDateCalendar.before(quitDateCalendar)) {

                    // If the quit hour is later in the day than now, the current day is not complete yet
                    if (quitDateCalendar.after(hourDateCalendar))
                        nowDateCalendar.add(Calendar.DATE, -1);

                    // Example: quitting on day 20 of a 31-day month, with today being day 5 two
                    // months later, yields "16_01_00", which splits into days, months and years.
                    String result = formatElapsedDuration(quitDateCalendar, nowDateCalendar);
                    String parts[] = result.split("_");

                    if (parts.length == 3) {

                        // Padded to two digits, so 7 hours shows as "07" and 15 shows as "15".
                        hoursText = hoursSinceQuit > 9 ? String.valueOf((int) hoursSinceQuit) : "0" + (int) hoursSinceQuit;
                        daysText = parts[0];
                        monthsText = parts[1];
                        yearsText = parts[2];
                    }
                }


            } catch (Exception e) {
                // Fallback estimate. Example: 9600 hours is 400 days and about 1.09 years. With a
                // ratio of 30.5 the months are 13.1, reduced modulo 12 to 1.1, and the days are
                // 400 − 13 × 30.5 = 3.5, so the fields show 03 days, 01 month and 01 year.
                float daysSinceQuit = totalHoursSinceQuit / 24;
                float yearsRaw = daysSinceQuit / 365;

                // Round up to avoid losing a partial day
                daysSinceQuit = (int) (daysSinceQuit + 0.9f);

                try {
                    // Months are derived from the whole day count before the days are reduced
                    // modulo the month length, so both figures start from the same total.
                    float monthLengthRatio = getMonthLengthRatio(quittingDate, activity.getTodayDate());
                    float monthsSinceQuit = daysSinceQuit / monthLengthRatio;


                    if (hoursSinceQuit >= 24)
                        hoursSinceQuit = hoursSinceQuit % 24;

                    if (daysSinceQuit >= monthLengthRatio)
                        daysSinceQuit = daysSinceQuit % monthLengthRatio;

                    if (monthsSinceQuit >= 12)
                        monthsSinceQuit = monthsSinceQuit % 12;

                    if (hoursSinceQuit < 0)
                        hoursSinceQuit = 0;

                    if (daysSinceQuit < 0)
                        daysSinceQuit = 0;

                    if (monthsSinceQuit < 0)
                        monthsSinceQuit = 0;

                    if (!(yearsRaw < 0))
                        yearsSinceQuit = yearsRaw;

                    hoursText = hoursSinceQuit > 9 ? String.valueOf((int) hoursSinceQuit) : "0" + (int) hoursSinceQuit;
                    daysText = daysSinceQuit > 9 ? String.valueOf((int) daysSinceQuit) : "0" + (int) daysSinceQuit;
                    monthsText = monthsSinceQuit > 9 ? String.valueOf((int) monthsSinceQuit) : "0" + (int) monthsSinceQuit;
                    yearsText = yearsSinceQuit > 9 ? String.valueOf((int) yearsSinceQuit) : "0" + (int) yearsSinceQuit;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                e.printStackTrace();
            }

            return null;
        }
    }


    /**
     * @description   AsyncTask to reset the levels for cigarette- and time-related badge notifications
     */
    @SuppressLint("StaticFieldLeak")
    private class ResetNotificationLevelsTask extends AsyncTask<Void, Void, Void> {
        private final MainActivity_QuitSmoking activity;


        ResetNotificationLevelsTask(MainActivity_QuitSmoking activity) {
            this.activity = activity;
        }

        /**
         * Writes 0 to cigNoti_level_2 and timeNoti_level_2. applyQuitSettings starts this task, so
         * both levels start over whenever the quit settings change. apply() writes the values
         * asynchronously.
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                SharedPreferences.Editor editor = activity.getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE).edit();
                editor.putInt("cigNoti_level_2", 0);
                editor.putInt("timeNoti_level_2", 0);
                editor.apply();

            }catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }



    /**
     * @description   AsyncTask to calculate the weight change since the first weight entry
     */
    @SuppressLint("StaticFieldLeak")
    private class WeightChangeTask extends AsyncTask<Void, Void, Void> {
        String valueText;
        String unitText;
        CharSequence spanned;
        boolean useImperial;
        MainActivity_QuitSmoking activity;

        WeightChangeTask(MainActivity_QuitSmoking activity, boolean useImperial) {

            this.useImperial = useImperial;
            this.activity = activity;
        }

        /**
         * The difference is the last entry minus the first, so it is positive for a gain. It is
         * cut to 4 characters when its magnitude is under 10, to 5 under 99 and to 6 otherwise. In
         * kilograms, 72.5 against 70.0 gives "2.5", and −3.25 becomes "-3.2".
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            try {

                String format = "%.6s";

                // When chosenGlobalSystem equals the string resource tested here, both weights are
                // multiplied by 2.2 before subtracting, so the same 2.5 difference appears as
                // about 5.5.
                if (chosenGlobalSystem != null && chosenGlobalSystem.equalsIgnoreCase(activity.getString(2131886446))) {

                    double lbsLost = (lastDailyWeightValue * 2.2) - (firstDailyWeightValue * 2.2);

                    if (Math.abs(lbsLost) < 10)
                        format = "%.4s";
                    else if (Math.abs(lbsLost) < 99)
                        format = "%.5s";

                    valueText = String.format(format, lbsLost);
                    unitText = activity.getString(2131886472);

                } else {

                    double kgLost = (lastDailyWeightValue * 10.0f - firstDailyWeightValue * 10.0f) / 10.0f;

                    if (Math.abs(kgLost) < 10)
                        format = "%.4s";
                    else if (Math.abs(kgLost) < 99)
                        format = "%.5s";

                    valueText = String.format(format, kgLost);
                    unitText = activity.getString(2131886466);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Joins the value at 16 dp and the unit at 12 dp in a colour resource, separated by a
         * space. If doInBackground failed, valueText is still null, and the resulting exception is
         * caught here.
         */
        @Override
        protected void onPostExecute(Void result) {

            try {
                SpannableString s1 = new SpannableString(valueText);
                s1.setSpan(new AbsoluteSizeSpan(16, true), 0, s1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                SpannableString s2 = new SpannableString(unitText);
                s2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, 2131100631)), 0, s2.length(), 0);
                s2.setSpan(new AbsoluteSizeSpan(12, true), 0, s2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                spanned = TextUtils.concat(s1, " ", s2);
                weightChangeView.setText(spanned);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }



    /***
     * @return      true if no full screen ad was shown within the last minute
     */
    private boolean canShowFullScreenAd() {

        // Reads fullScreenShownTime, which is written when an interstitial closes or the premium
        // dialog appears; −1 means nothing has been shown yet. The elapsed wall-clock time is
        // turned into minutes: 90 seconds is 1.5 and allows an ad, 45 seconds is 0.75 and refuses.
        // Any exception refuses as well.
        boolean canShowFullScreenAd = false;

        try {
            SharedPreferences myPreffs = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);

            if (myPreffs != null) {

                lastFullScreenShownTime = myPreffs.getLong("fullScreenShownTime", -1);

                if (lastFullScreenShownTime == -1) {
                    return true;
                }

                long elapsedMillis = System.currentTimeMillis() - lastFullScreenShownTime;
                float timeSinceInterstitial = (elapsedMillis / 1000f) / 60f;

                if (timeSinceInterstitial > 1) //1 minute
                    canShowFullScreenAd = true;

                return canShowFullScreenAd;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Load the IronSource interstitial ad
     */
    protected void loadIronSourceInterstitial() {

        // Exceptions are swallowed here because this method is also called from the MAX failure
        // runnables, where a throw would have nothing to catch it.
        try {
            IronSource.loadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Load the AppLovin MAX interstitial ad
     */
    protected void loadMaxInterstitial() {

        try {
            maxInterstitial.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Decides what happens to one click. It tries the MAX interstitial, then IronSource, then the
     * premium dialog on every third click that found neither: counter values 0 and 1 only
     * increment, and the click that finds 2 shows the dialog and resets the counter. clickAllowed
     * becomes false only when something full-screen is actually shown. After the dialog path or a
     * miss, a MAX interstitial is requested for the next click.
     */
    protected void showInterstitialIfReady() {

        try {

            // Reset first, so a rate-limited call or a failure further down leaves the click free
            // to go ahead at once.
            clickAllowed = true;

            if (!canShowFullScreenAd())
                return;

            boolean maxInterstitialIsReady = maxInterstitial.isReady();

            if (maxInterstitialIsReady) {

                clickAllowed = false;
                // The promo view is shown beneath the ad, and the close callbacks hide it again
                // 300 ms after the ad closes.
                showPromoView();
                maxInterstitial.showAd();

            } else {

                boolean isInterstitialReady = IronSource.isInterstitialReady();

                if (isInterstitialReady) {

                    clickAllowed = false;
                    showPromoView();
                    IronSource.showInterstitial("interstitial_is_QuitSmoking");

                } else {

                    // Without a ready interstitial, every third attempt shows the premium version dialog
                    if (premiumPromptCounter >= 2) {

                        clickAllowed = false;
                        premiumPromptCounter = 0;

                        DialogFragment myAwesomeDialog = new CountdownDialog();
                        myAwesomeDialog.setCancelable(false);
                        myAwesomeDialog.show(getSupportFragmentManager(), "PremiumVersion");

                        // The time is stored the same way as an ad close, so the one-minute gap in
                        // canShowFullScreenAd also covers the dialog.
                        lastFullScreenShownTime = System.currentTimeMillis();
                        SharedPreferences myPreffs = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);
                        SharedPreferences.Editor editor = myPreffs.edit();
                        editor.putLong("fullScreenShownTime", lastFullScreenShownTime);
                        editor.apply();

                    } else {
                        premiumPromptCounter++;
                    }

                    loadMaxInterstitial();
                }
            }

        } catch (Exception e) {
            clickAllowed = true;
            e.printStackTrace();
        }
    }


    /**
     * Replays the click that the premium dialog held back. The dialog is shown as not cancelable,
     * and clickedViewId still holds the id captured in onClick.
     */
    protected void onPremiumDialogClosed(CountdownDialog dialog) {

        try {

            if (dialog != null)
                dialog.dismiss();

            if (clickedViewId != -1)
                handleMenuClick(clickedViewId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @description Loads and handles the banner ad
     */
    private void loadIronSourceBanner(final boolean autoRequest) {

        // Rebuilds the IronSource banner view on every call: the old banner is destroyed and
        // removed, and a new one is centred in bannerContainer with its own listener. With
        // autoRequest false, as from onCreate, only the view is built. With true, as after a MAX
        // failure, MAX is hidden and paused and this banner is loaded.
        try {

            //Destroy any previous banner before trying to rebuild
            IronSource.destroyBanner(ironSourceBanner);
            bannerContainer.removeView(ironSourceBanner);

            // bannerSize is assigned as a side effect inside the argument, so the field always
            // matches the last banner built.
            ironSourceBanner = IronSource.createBanner(this, bannerSize = ISBannerSize.BANNER);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

            bannerContainer.addView(ironSourceBanner, layoutParams);

            ironSourceBanner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
                @Override
                public void onAdLoaded(AdInfo adInfo) {

                    // Hide the ProBanner
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (proBanner.getVisibility() == View.VISIBLE)
                                proBanner.setVisibility(View.GONE);
                        }
                    });

                }

                @Override
                public void onAdClicked(AdInfo adInfo) {
                }

                // A failed load hides both banners and shows proBanner immediately, then tries MAX
                // again after 10 seconds. MAX failing in turn retries this banner after 1 second,
                // so the two libraries keep alternating until one of them fills the slot.
                @Override
                public void onAdLoadFailed(IronSourceError ironSourceError) {

                    //Hide all banners and show the ProBanner
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                hideMaxBanner();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0);

                    //Retry with the AppLovin MAX banner
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                showMaxBanner();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 10000);
                }

                @Override
                public void onAdLeftApplication(AdInfo adInfo) {
                }

                @Override
                public void onAdScreenPresented(AdInfo adInfo) {
                }

                @Override
                public void onAdScreenDismissed(AdInfo adInfo) {
                }

            });


            if (autoRequest) {

                maxBannerView.setVisibility(View.GONE);
                maxBannerView.stopAutoRefresh();

                ironSourceBanner.setVisibility(View.VISIBLE);
                IronSource.loadBanner(ironSourceBanner, "banner_isDirect_QuitSmoking");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set consent to show ads from IronSource
     */
    private void setIronSourceConsent() {

        // Outside the EU consent is always passed as true; inside it, only after userHasConsented.
        // Nothing here ever passes false. It is called when the SDK finishes initializing and
        // again from onConsentGiven.
        try {
            if (useIsInEU) {

                if (userHasConsented)
                    IronSource.setConsent(true);
            } else {
                IronSource.setConsent(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the system display metrics, not the activity's. Example: 16 dp at 480 dpi is 16 × 480 /
     * 160 = 48 px, truncated to an int.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * (Resources.getSystem().getDisplayMetrics().densityDpi / 160.0F));
    }


    /**
     * Example: 1080 pixels at 480 dpi is 1080 / (480 / 160) = 360 dp.
     */
    public static int getScreenWidthDp() {
        int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        float density = Resources.getSystem().getDisplayMetrics().densityDpi;
        float screenWidthDp = widthPixels / (density / 160);
        return (int) screenWidthDp;
    }


    /**
     * Unlike the two static helpers, this reads the metrics of the display this activity's window
     * is on.
     */
    protected int getScreenWidthPx() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }


    /**
     * Changes visibility only when it differs from the target, and does nothing when the view is
     * missing.
     */
    private void showPromoView() {

        try {

            if (promoView != null && promoView.getVisibility() == RelativeLayout.GONE)
                promoView.setVisibility(RelativeLayout.VISIBLE);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void hidePromoView() {

        try {

            if (promoView != null && promoView.getVisibility() == RelativeLayout.VISIBLE)
                promoView.setVisibility(RelativeLayout.GONE);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dispatches by view id. The ids are the ones that got listeners in onCreate, so each tile
     * opens its fragment in mainPager after toggleMainPager shows the pager. Some tiles also check
     * reminder permissions, the promo id hides the promo view, proBanner opens a market URI and
     * the share button shares a screenshot. Unknown ids do nothing. Ad close callbacks and
     * onPremiumDialogClosed call this with the stored id.
     */
    private void handleMenuClick(int which) {

        if (which == 2131362549) {

            try {
                Uri uri = Uri.parse("market://details?id=com.example.easyquitsmokingpro");
                // startActivitySafely does nothing for a null intent, and the try block catches
                // the throw when no app can handle the market scheme.
                startActivitySafely(MainActivity_QuitSmoking.this, new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (which == 2131362532)
            hidePromoView();

        else if (which == 2131362535) {

            toggleMainPager();
            showFragment(new TreatsFragment());

        } else if (which == 2131362104) {

            toggleMainPager();
            showFragment(new ElapsedTimeFragment());
            // The elapsed-time and counter pages check notification and exact-alarm permission
            // each time they open.
            checkPermissionsAndRequest();

        } else if (which == 2131362109) {

            toggleMainPager();
            showFragment(new ElapsedTimeFragment());
            checkPermissionsAndRequest();

        } else if (which == 2131362110) {

            toggleMainPager();
            showFragment(new CounterFragment());
            checkPermissionsAndRequest();

        } else if (which == 2131362498) {

            toggleMainPager();
            showFragment(new ProgressFragment());

        }  else if (which == 2131362106) {

            toggleMainPager();
            showFragment(new ProgressFragment());

        }  else if (which == 2131362102) {

            toggleMainPager();
            showFragment(new AchievementsFragment());

        } else if (which == 2131362107) {

            toggleMainPager();
            showFragment(new EntryActionListener());

            // The motivations page checks permissions only while reminders are enabled, since only
            // then does it rely on scheduled alarms.
            if (motivationRemindersEnabled) {
                checkPermissionsAndRequest();
            }

        } else if (which == 2131362105) {

            toggleMainPager();
            showFragment(new TipsFragment());

        }  else if (which == 2131362574) {

            toggleMainPager();
            showFragment(new WeightFragment());

        }  else if (which == 2131362100) {

            toggleMainPager();
            showFragment(new TrackerFragment());

        } else if (which == 2131362101) {

            toggleMainPager();
            showFragment(new SettingsFragment());

        } else if (which == 2131362099) {

            toggleMainPager();
            showFragment(new ThoughtListFragment());

        } else if (which == 2131362108) {

            toggleMainPager();
            showFragment(new QuitStatusFragment());

        } else if (which == 2131362103) {

            toggleMainPager();
            showFragment(new StatisticsFragment());

        } else if (which == 2131362239){

            shareScreenshot(MainActivity_QuitSmoking.this);

        }

    }

    /**
     * Flips the pager's visibility. Callers rely on the pager being hidden, as onBackPressed
     * leaves it, so that the flip shows it.
     */
    private void toggleMainPager() {

        if (mainPager.getVisibility() == View.VISIBLE)
            mainPager.setVisibility(View.GONE);
        else
            mainPager.setVisibility(View.VISIBLE);

    }


    /**
     * When clickAllowed stays true (no ad ready, the one-minute gap not yet over, or the click
     * only counting toward the premium dialog) the menu action runs at once in this same call.
     */
    @Override
    public void onClick(View view) {

        //Pass view's ID to allow showing fragment on AD dismissal
        clickedViewId = view.getId();

        //Show full screen AD, if ready, and wait for dismissal to follow through
        showInterstitialIfReady();

        if (!clickAllowed)
            return;

        handleMenuClick(view.getId());
    }


    /**
     * Opens the fragment in overlayPager, which lies above mainPager, with swiping off and a 300
     * ms zoom-in. Back closes this overlay before anything else.
     */
    protected void showFragmentInPager(Fragment fragment) {

        try {

            overlayPager.setVisibility(RelativeLayout.VISIBLE);

            pagerAdapter = new SingleFragmentPagerAdapter (getSupportFragmentManager (), fragment);
            overlayPager.setAdapter(pagerAdapter);
            overlayPager.setSwipingPages (false);
            ViewAnimations.zoomInView(overlayPager, 300);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * @description   Show the given fragment in the main pager
     */
    protected void showFragment(Fragment fragment) {

        // Each call builds a new adapter around the single fragment passed in, replacing whatever
        // page was shown. Swiping is off because there is no second page to swipe to.
        try {
            pagerAdapter = new SingleFragmentPagerAdapter(getSupportFragmentManager(), fragment);
            mainPager.setAdapter(pagerAdapter);
            mainPager.setSwipingPages(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The try block catches anything showFragment lets through, so a failed page switch stays
     * silent.
     */
    public void showWeightFragment() {

        try {
            showFragment(new WeightFragment());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @description   Activity will call this method after user selects a date
     */
    public void onQuitDateSelected(int year, int monthOfYear, int dayOfMonth) {


        // Stores day.month.year unpadded, using monthOfYear exactly as passed. The new date
        // reaches SettingsFragment only when that fragment is the page currently shown in the
        // visible main pager.
        quittingDate = dayOfMonth + "." + monthOfYear + "." + year;

        //Update the date text in SettingsFragment if active
        if (mainPager.getVisibility() == View.VISIBLE) {
            if (pagerAdapter != null && pagerAdapter.getItem(0) instanceof SettingsFragment)
                ((SettingsFragment) pagerAdapter.getItem(0)).setDateText(quittingDate);
        }

    }


    /**
     * @description   Activity will call this method after user selects a slow mode effective date
     */
    public void markSlowModeDate() {

        // Records today's unpadded date as the day slow mode took effect.
        slowModeDate = getTodayDate();

    }


    protected void updateDayOfLastClick() {

        dayOfLastClick = getTodayDate();

    }


    /**
     * @description   Returns the given date plus user-provided number of days
     */
    public String addDaysToDate(String date, int daysToAdd) {

        // Parses the d.M.yyyy text leniently and returns zero-padded dd.MM.yyyy, so day 28 of
        // February plus 3 days rolls into March. On a parse failure it returns today's date in the
        // unpadded getTodayDate format instead.
        String futureDate = getTodayDate();

        try {

            DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateFormat.parse(date));
            cal.add(Calendar.DATE, daysToAdd);
            futureDate = dateFormat.format(cal.getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return futureDate;
    }


    /**
     * @description   Activity will call this method after user selects a relapse date
     */
    public void onRelapseDateSelected(int year, int monthOfYear, int dayOfMonth) {

        // Forwards the relapse date only to a visible ThoughtListFragment. Nothing in the
        // activity's state is changed here.
        String relapseDate = dayOfMonth + "." + monthOfYear + "." + year;

        //Update the date text in ThoughtListFragment if active
        if (mainPager.getVisibility() == View.VISIBLE) {
            if (pagerAdapter != null && pagerAdapter.getItem(0) instanceof ThoughtListFragment)
                ((ThoughtListFragment) pagerAdapter.getItem(0)).setStatusText(relapseDate);
        }
    }



    /**
     * Runs on the thread pool, so it can overlap with the calculation tasks started on resume.
     */
    public void exportMotivations() {
        new ExportMotivationsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }


    /**
     * @description   AsyncTask to export the motivations to external storage
     */
    @SuppressLint("StaticFieldLeak")
    private class ExportMotivationsTask extends AsyncTask<Void, Void, Integer> {
        private final MainActivity_QuitSmoking activity;


        ExportMotivationsTask(MainActivity_QuitSmoking activity) {
            this.activity = activity;
        }

        /**
         * FileStore returns how many entries it exported, and onPostExecute uses that count to
         * choose between the result dialog and the failure toast.
         */
        @Override
        protected Integer doInBackground(Void... arg0) {

            FileStore fileStore = new FileStore(activity);
            return fileStore.writeExternalList("DraraLin_Motivations", motivations);
        }

        @Override
        protected void onPostExecute(Integer exportedCount) {

            // Zero counts as failure, so exporting an empty list shows the toast and not the
            // dialog.
            if (exportedCount > 0) {

                Bundle bundle = new Bundle();
                bundle.putInt("listSize", exportedCount);
                ListSizeDialog d = new ListSizeDialog();
                d.setArguments(bundle);
                d.show(getSupportFragmentManager(), "ExportResult_Dialog");
            }
            else
                Toast.makeText(activity, getString(2131886360), Toast.LENGTH_SHORT).show();

        }
    }


    public void exportDiary() {
        new ExportDiaryTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }


    /**
     * @description   AsyncTask to export the diary entries to external storage
     */
    @SuppressLint("StaticFieldLeak")
    private class ExportDiaryTask extends AsyncTask<Void, Void, Integer> {
        private final MainActivity_QuitSmoking activity;


        ExportDiaryTask(MainActivity_QuitSmoking activity) {
            this.activity = activity;
        }

        /**
         * Same scheme as ExportMotivationsTask, for diaryEntries under the export name
         * DraraLin_DiaryData.
         */
        @Override
        protected Integer doInBackground(Void... arg0) {

            FileStore fileStore = new FileStore(activity);
            return fileStore.writeExternalList("DraraLin_DiaryData", diaryEntries);
        }

        @Override
        protected void onPostExecute(Integer exportedCount) {

            if (exportedCount > 0) {

                Bundle bundle = new Bundle();
                bundle.putInt("listSize", exportedCount);
                ListSizeDialog d = new ListSizeDialog();
                d.setArguments(bundle);
                d.show(getSupportFragmentManager(), "ExportResult_Dialog");
            }
            else
                Toast.makeText(activity, getString(2131886360), Toast.LENGTH_SHORT).show();

        }
    }

    public void importMotivations() {
        new ImportMotivationsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }


    /**
     * @description   AsyncTask to import the motivations from external storage
     */
    @SuppressLint("StaticFieldLeak")
    private class ImportMotivationsTask extends AsyncTask<Void, Void, Void> {
        private final MainActivity_QuitSmoking activity;


        ImportMotivationsTask(MainActivity_QuitSmoking activity) {
            this.activity = activity;
        }

        /**
         * Merges the imported entries into the in-memory list: exact duplicates are skipped and
         * new entries are appended after the existing ones. Nothing is written here; the merged
         * list is saved on the next onPause through SaveMotivationsTask.
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            FileStore fileStore;

            try {
                fileStore = new FileStore(activity);
                List<String> importedMotivations = fileStore.importExternalList("DraraLin_Motivations", "fileName_listOfMotivations");

                if (importedMotivations != null && importedMotivations.size() > 0) {
                    if (motivations == null)
                        motivations = new ArrayList<>();

                    for (String s : importedMotivations) {
                        if (!motivations.contains(s))
                            motivations.add(s);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Rebuilds the page that the entry tile opens, so it shows the merged list, and repeats
         * that tile's permission check.
         */
        @Override
        protected void onPostExecute(Void result) {

            showFragment(new EntryActionListener());

            if (motivationRemindersEnabled) {
                checkPermissionsAndRequest();
            }
        }
    }


    public void importDiary() {
        new ImportDiaryTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }


    /**
     * @description   AsyncTask to import the diary entries from external storage
     */
    @SuppressLint("StaticFieldLeak")
    private class ImportDiaryTask extends AsyncTask<Void, Void, Void> {
        private final MainActivity_QuitSmoking activity;


        ImportDiaryTask(MainActivity_QuitSmoking activity) {
            this.activity = activity;
        }

        /**
         * Same merge as ImportMotivationsTask, followed by sortDiaryEntries, so imported entries
         * end up in date order with the rest.
         */
        @Override
        protected Void doInBackground(Void... arg0) {


            FileStore fileStore;

            try {
                fileStore = new FileStore(activity);
                List<String> importedEntries = fileStore.importExternalList("DraraLin_DiaryData", "fileName_listOfDiaryEntries");

                if (importedEntries != null && importedEntries.size() > 0) {
                    if (diaryEntries == null)
                        diaryEntries = new ArrayList<>();

                    for (String s : importedEntries) {
                        if (!diaryEntries.contains(s))
                            diaryEntries.add(s);
                    }


                    sortDiaryEntries();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Reopens the diary page so it shows the merged, sorted list.
         */
        @Override
        protected void onPostExecute(Void result) {

            showFragment(new ThoughtListFragment());

        }
    }


    /**
     * Finishes this instance and starts a new one, with FLAG_ACTIVITY_CLEAR_TOP clearing any copy
     * above it in the task. Static fields survive the restart, and this instance still saves state
     * in its own onPause.
     */
    public void restartActivity() {
        try {
            Intent intent = new Intent(getApplicationContext(), MainActivity_QuitSmoking.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivitySafely(MainActivity_QuitSmoking.this, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs the back logic first, closing the current page, then starts the permission request
     * chain.
     */
    protected void exitAndCheckPermissions() {
        try {
            onBackPressed();
            requestNotificationPermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only API 31 and later can deny exact alarms, so older versions and any exception report
     * true.
     */
    protected boolean canScheduleExactAlarms() {
        try {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33. Below that, and on any
     * exception, the method reports it as granted.
     */
    protected boolean hasNotificationPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Until the tutorial has been shown both checks count as granted, so no dialog interrupts
     * first use. Afterwards, a missing permission opens SettingsDialog. The return value says
     * whether both permissions are present, and an exception returns true.
     */
    protected boolean checkPermissionsAndRequest() {
        boolean hasNotificationPermission;
        boolean canScheduleExactAlarms;
        try {
            hasNotificationPermission = tutorialShownOnce ? hasNotificationPermission() : true;
            canScheduleExactAlarms = tutorialShownOnce ? canScheduleExactAlarms() : true;
            if (!hasNotificationPermission || !canScheduleExactAlarms) {
                try {
                    new SettingsDialog().show(getSupportFragmentManager(), "PermissionsRequest");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true; // Default to 'granted' to avoid blocking the user.
        }
        return hasNotificationPermission && canScheduleExactAlarms;
    }


    /**
     * When exact alarms are denied, sends the user to the system screen with request code 2345 and
     * returns false. It returns true when nothing is needed or when the call failed.
     */
    protected boolean requestExactAlarmPermission() {

        try {

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                startActivityForResultSafely(this, new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + getPackageName())), 2345);
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }


    /**
     * Opens the exact-alarm screen directly, without a request code, and only on API 31 and later.
     */
    protected void openExactAlarmSettings() {

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                startActivitySafely(this, new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + getPackageName())));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On API 33 and later it asks for notifications with code 1234, and onRequestPermissionsResult
     * then continues with the exact-alarm step. On API 31 and 32 it goes straight to the
     * exact-alarm step, and below 31 nothing is needed.
     */
    protected boolean requestNotificationPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1234);
                    return false;
                }
                return true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return requestExactAlarmPermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }



    /**
     * A package URI on the app-details action opens this app's own system settings page.
     */
    protected void openAppSettings() {

        try {

            Intent myIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            myIntent.setData(uri);
            startActivitySafely(MainActivity_QuitSmoking.this, myIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Code 1234 shows a toast when notifications are denied and always continues with
     * requestExactAlarmPermission, so the two prompts come one after the other. An empty
     * grantResults array, as after an interrupted request, shows no toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            if (requestCode == 1234) {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(this, getString(2131886365), Toast.LENGTH_LONG).show();
                requestExactAlarmPermission();
            } else if (requestCode == 2345) {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(this, getString(2131886366), Toast.LENGTH_LONG).show();
                else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(this, getString(2131886665), Toast.LENGTH_LONG).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     *  @description Show the pedometer promotion dialogue
     */
    private void showPromoDialogIfNeeded() {

        // Called once per loadSavedState. The tenth resume, when the counter passes 9, resets the
        // counter and either shows PromoDialog or, when either pedometer package is installed,
        // switches the prompt off for good through neverShowPedometerDialog.
        try {

            int c = ++appOpenedCounterPedometer;

            if (!neverShowPedometerDialog && c > 9) {
                appOpenedCounterPedometer = 0;

                if (isPackageInstalled("easypedeometer.example.com.stepcounter") || isPackageInstalled("easypedeometer.example.com.stepcounterpro"))
                    neverShowPedometerDialog = true;
                else {
                    new PromoDialog().show(getSupportFragmentManager(), "MyDialog_Pedometer");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes the badge data in a Bundle under badgeName, badgeDesc and imageID, so the dialog gets
     * the same values back when it is recreated.
     */
    public void showBadgeInfoDialog(int whichImage, String title, String description) {

        try {
            Bundle bundle = new Bundle();
            bundle.putString("badgeName", title);
            bundle.putString("badgeDesc", description);
            bundle.putInt("imageID", whichImage);

            BadgeDialogFragment badgeDialog = new BadgeDialogFragment();
            badgeDialog.setArguments(bundle);
            badgeDialog.show(getSupportFragmentManager(), "Dialog_BadgeInfo");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes the SIM country, falling back to the locale country when there is none, and
     * upper-cases it because getSimCountryIso returns lower case. Any exception gives false.
     */
    private boolean isEuropeanUser(Context context) {

        boolean isEuropean = false;

        try {

            String countryCode = null;

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager != null) {
                countryCode = telephonyManager.getSimCountryIso();
            }

            // An empty SIM country, as on a device without a SIM, also falls back to the locale.
            if (countryCode == null || countryCode.length() <= 0) {
                countryCode = Locale.getDefault().getCountry();
            }

            String[] europeanCountries = new String[]{
                    "BE", //Belgium
                    "GR", //Greece
                    "LT", //Lithuania
                    "PT", //Portugal
                    "BG", //Bulgaria
                    "ES", //Spain
                    "LU", //Luxembourg
                    "RO", //Romania
                    "CZ", //Czech Republic
                    "FR", //France
                    "HU", //Hungary
                    "SI", //Slovenia
                    "DK", //Denmark
                    "HR", //Croatia
                    "MT", //Malta
                    "SK", //Slovakia
                    "DE", //Germany
                    "IT", //Italy
                    "NL", //Netherlands
                    "FI", //Finland
                    "EE", //Estonia
                    "CY", //Cyprus
                    "AT", //Austria
                    "SE", //Sweden
                    "IE", //Ireland
                    "LV", //Latvia
                    "PL", //Poland
                    "GB", //United Kingdom
                    "CH", //Switzerland
                    "NO", //Norway
                    "IS", //Iceland
                    "LI" //Liechtenstein
            };

            isEuropean = Arrays.asList(europeanCountries).contains(countryCode.toUpperCase());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isEuropean;
    }


    /**
     * Checked on every resume. While all three conditions hold, the dialog comes back each time,
     * and it cannot be dismissed by back or by touching outside it.
     */
    protected void showPrivacyPolicyUpdate() {

        try {

            if (checkForGDPR && useIsInEU && !userHasConsented) {

                DialogFragment myAwesomeDialog = new PolicyDialogFragment();
                myAwesomeDialog.setCancelable(false);
                myAwesomeDialog.show(getSupportFragmentManager(), "PrivacyPolicyUpdate_GDPR");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The flags are set before the consent calls because both of those read userHasConsented. The
     * consent time and the text consented to are then recorded, the MAX banner is started and
     * everything is saved with saveConsentPrefs.
     */
    public void onConsentGiven(PolicyDialogFragment dialog) {

        if (dialog != null)
            dialog.dismiss();

        userHasConsented = true;
        checkForGDPR = false;

        try {

            setMaxConsent();
            setIronSourceConsent();

        } catch (Exception e) {
            e.printStackTrace();
        }


        //Record when and to what the user consented
        consentTimeStamp = System.currentTimeMillis();
        // Stores the current wording of the consent string next to the timestamp, so the record
        // shows what was agreed to at that time.
        consentMessage = getString(2131886682);

        showMaxBanner();

        //Save all info above
        saveConsentPrefs(MainActivity_QuitSmoking.this);

    }


    /**
     * Writes only the consent keys, under the same names saveState uses, so the choice is stored
     * at once rather than at the next onPause.
     */
    protected void saveConsentPrefs(MainActivity_QuitSmoking activity) {

        try {

            SharedPreferences myPreffs = activity.getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);
            SharedPreferences.Editor editor = myPreffs.edit();

            editor.putBoolean("checkForGDPR_NEW", checkForGDPR);
            editor.putBoolean("useIsInEU_NEW", useIsInEU);
            editor.putBoolean("userHasConsented", userHasConsented);
            editor.putLong("consentTimeStamp", consentTimeStamp);
            editor.putString("consentMessageAndChoices", consentMessage);

            editor.apply();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Follows the same EU rule as setIronSourceConsent and also marks the user as not
     * age-restricted. It runs after SDK initialization and again on consent.
     */
    private void setMaxConsent() {

        try {

            if (useIsInEU) {

                if (userHasConsented)
                    AppLovinPrivacySettings.setHasUserConsent(true, this);

            } else {

                AppLovinPrivacySettings.setHasUserConsent(true, this);

            }

            AppLovinPrivacySettings.setIsAgeRestrictedUser(false, this);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * getPackageInfo throws when the package is not installed; the catch turns that, and any other
     * failure, into false.
     */
    protected boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The null check covers a layout that lacks this view, since onCreate keeps going when lookups
     * fail.
     */
    protected void updateUrgeCountView() {

        if (urgeCountView != null)
            urgeCountView.setText(String.valueOf(urgeDefeatedCount));
    }


    /**
     * The try and null check let fragments call this even before onCreate has found the view.
     */
    public void updateCigsAllowedView() {

        try {
            if (cigsAllowedView != null)
                cigsAllowedView.setText(String.valueOf(cigsAllowedToday));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds styled text: numbers at 16 dp, unit strings at 11 dp in a colour resource. Under one
     * day only the hours and the second unit appear. Example: 50 hours shows 2, unit, 2, second
     * unit, while 5 hours shows 5 and the second unit only.
     */
    private void updateDaysView(boolean animate) {

        if (daysView != null) {

            int dip = 16;
            int dip2 = 11;

            String daysVal = String.valueOf((int)daysValue);
            SpannableString s1 = new SpannableString(daysVal);
            s1.setSpan(new AbsoluteSizeSpan(dip, true), 0, s1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            String hoursVal = String.valueOf((int)hoursValue);
            SpannableString s2 = new SpannableString(hoursVal);
            s2.setSpan(new AbsoluteSizeSpan(dip, true), 0, s2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            String unit = getString(2131886332);
            SpannableString s3 = new SpannableString(unit);
            s3.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, 2131100631)), 0, s3.length(), 0);
            s3.setSpan(new AbsoluteSizeSpan(dip2, true), 0, s3.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            String unit2 = getString(2131886438);
            SpannableString s4 = new SpannableString(unit2);
            s4.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, 2131100631)), 0, s4.length(), 0);
            s4.setSpan(new AbsoluteSizeSpan(dip2, true), 0, s4.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            CharSequence daysString;

            if (daysValue >= 1)
                daysString = TextUtils.concat(s1, " ", s3, " ",s2, " ", s4);
            else
                daysString = TextUtils.concat(s2, " ", s4);


            daysView.setText(daysString);

            if (animate)
                ViewAnimations.tiltAroundPivot(daysView);

        }
    }


    /**
     * Same layout as updateDaysView. Days are cast to int and cut to at most three characters;
     * hours keep their fraction and are cut to four characters, so 4.6666665 shows as "4.66".
     */
    private void updateTimeView(boolean animate) {

        if (timeView != null) {

            int dip = 16;
            int dip2 = 11;

            String majorStr = String.format("%.3s", (int)timeValueMajor);
            SpannableString s1 = new SpannableString(majorStr);
            s1.setSpan(new AbsoluteSizeSpan(dip, true), 0, s1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            String minorStr = String.format("%.4s", timeValueMinor);
            SpannableString s2 = new SpannableString(minorStr);
            s2.setSpan(new AbsoluteSizeSpan(dip, true), 0, s2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            String unit = getString(2131886332);
            SpannableString s3 = new SpannableString(unit);
            s3.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, 2131100631)), 0, s3.length(), 0);
            s3.setSpan(new AbsoluteSizeSpan(dip2, true), 0, s3.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            String unit2 = getString(2131886438);
            SpannableString s4 = new SpannableString(unit2);
            s4.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, 2131100631)), 0, s4.length(), 0);
            s4.setSpan(new AbsoluteSizeSpan(dip2, true), 0, s4.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            CharSequence timeString;

            if (timeValueMajor >= 1)
                timeString = TextUtils.concat(s1, " ", s3, " ",s2, " ", s4);
            else
                timeString = TextUtils.concat(s2, " ", s4);


            timeView.setText(timeString);

            if (animate)
                ViewAnimations.tiltAroundPivot(timeView);

        }
    }


    /**
     * The amount is truncated, not rounded, so 10.97 shows as 10. US and GB locales put the symbol
     * first and all others put it last; the locale country stays the device's, as applyLocale
     * keeps it.
     */
    private void updateMoneyView(boolean animate) {

        String moneyText = ((int) moneySaved) + " " + currencySymbol;

        if (isCountry("US") || isCountry("GB") )
            moneyText = currencySymbol + " " + ((int)moneySaved);

        if (moneyView != null) {
            moneyView.setText(moneyText);

            if (animate) {
                ViewAnimations.tiltAroundPivot(moneyView);
            }
        }
    }


    private void updateCigarettesView(boolean animate) {

        if (cigarettesView != null) {
            cigarettesView.setText(String.valueOf(cigarettesSmoked));

            if (animate) {
                ViewAnimations.tiltAroundPivot(cigarettesView);
            }
        }
    }



    /**
     * Keeps the larger of the stored streak and the hours since lastRelapseDate. getHoursSince
     * returns 0 for an unparsable date, which never raises the record.
     */
    private void updateLongestStreak(){

        try {

            float streakHours = getHoursSince(lastRelapseDate);

            if (streakHours > longestStreakHours)
                longestStreakHours = streakHours;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Swaps in the localized context before any resource is loaded, so layouts and strings use the
     * chosen language from the start.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(applyLocale(base));
    }


    /**
     * Maps the theme name to a resource id that saveState stores as themeResourceID. Names that
     * are not listed, null included, keep the default id. onCreate does not use this method; it
     * looks the style up by name instead.
     */
    private int getThemeResourceId() {

        int initTheme = 2131231409;

        try {

            if ("AppTheme_Purple_Gradient".equals(themeName))
                initTheme = 2131231176;

            else if ("AppTheme_Pink_Gradient".equals(themeName))
                initTheme = 2131231172;

            else if ("AppTheme_Blue_Gradient".equals(themeName))
                initTheme = 2131231158;

            else if ("AppTheme_Teal_Gradient".equals(themeName))
                initTheme = 2131231178;

            else if ("AppTheme_Orange_Gradient".equals(themeName))
                initTheme = 2131231166;

            else if ("AppTheme_Grey_Gradient".equals(themeName))
                initTheme = 2131231164;

            else if ("AppTheme_PinkOrange_Gradient".equals(themeName))
                initTheme = 2131231174;

            else if ("AppTheme_PinkBlue_gradient".equals(themeName))
                initTheme = 2131231171;

            else if ("AppTheme_BluePurple_gradient".equals(themeName))
                initTheme = 2131231162;

            else if ("AppTheme_BlueLightPink_gradient".equals(themeName))
                initTheme = 2131231160;

            else if ("AppTheme_PinkPastel_gradient".equals(themeName))
                initTheme = 2131231168;

            else if ("AppTheme_Black".equals(themeName))
                initTheme = 2131231075;

            else if ("AppTheme_Purple".equals(themeName))
                initTheme = 2131231084;
            else if ("AppTheme_Purple_900".equals(themeName))
                initTheme = 2131231085;
            else if ("AppTheme_PurpleLight".equals(themeName))
                initTheme = 2131231086;
            else if ("AppTheme_PurpleLight_900".equals(themeName))
                initTheme = 2131231087;
            else if ("AppTheme_Teal".equals(themeName))
                initTheme = 2131231090;
            else if ("AppTheme_Teal_900".equals(themeName))
                initTheme = 2131231091;
            else if ("AppTheme_Green".equals(themeName))
                initTheme = 2131231073;
            else if ("AppTheme_Green_900".equals(themeName))
                initTheme = 2131231074;
            else if ("AppTheme_LightGreen".equals(themeName))
                initTheme = 2131231078;
            else if ("AppTheme_LightGreen_900".equals(themeName))
                initTheme = 2131231079;
            else if ("AppTheme_Indigo".equals(themeName))
                initTheme = 2131231076;
            else if ("AppTheme_Indigo_900".equals(themeName))
                initTheme = 2131231077;
            else if ("AppTheme_Red".equals(themeName))
                initTheme = 2131231088;
            else if ("AppTheme_Red_900".equals(themeName))
                initTheme = 2131231089;
            else if ("AppTheme_Orange".equals(themeName))
                initTheme = 2131231080;
            else if ("AppTheme_Orange_900".equals(themeName))
                initTheme = 2131231081;
            else if ("AppTheme_DeepOrange".equals(themeName))
                initTheme = 2131231071;
            else if ("AppTheme_DeepOrange_900".equals(themeName))
                initTheme = 2131231072;

            else if ("AppTheme_Yellow".equals(themeName))
                initTheme = 2131231092;
            else if ("AppTheme_Yellow_900".equals(themeName))
                initTheme = 2131231093;
            else if ("AppTheme_Cyan".equals(themeName))
                initTheme = 2131231069;
            else if ("AppTheme_Cyan_900".equals(themeName))
                initTheme = 2131231070;
            else if ("AppTheme_Blue".equals(themeName))
                initTheme = 2131231067;
            else if ("AppTheme_Blue_900".equals(themeName))
                initTheme = 2131231068;

            else if ("AppTheme_Pink".equals(themeName))
                initTheme = 2131231082;
            else if ("AppTheme_Pink_900".equals(themeName))
                initTheme = 2131231083;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return initTheme;
    }


    /**
     * Order matters here. Preferences are read before setTheme, and setTheme runs before
     * setContentView so the layout inflates with that theme. Views then get listeners, backup
     * extras are restored, ad objects are set up and the two ad SDKs start after 100 and 300 ms.
     * The dashboard values are filled in onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            SharedPreferences myPreffs = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);

            if (myPreffs != null) {
                themeName = myPreffs.getString("THEME_NAME_3", "AppTheme_BlueLightPink_gradient");
                // The default is one day before now in elapsedRealtime, which is more than the 10
                // hours loadSavedState checks, so a first launch does not count as a recent
                // interstitial.
                startTime = myPreffs.getLong("startTime", SystemClock.elapsedRealtime() - 24 * 60 * 60 * 1000);
                userHasConsented = myPreffs.getBoolean("userHasConsented", false);
                chosenGlobalSystem = myPreffs.getString("chosenGlobalSystem", getString(2131886530));
                chosenGoalWeight = myPreffs.getFloat("chosenGoalWeight", 0);
                lastDailyWeightValue = myPreffs.getFloat("lastDailyWeightValue", 0);
                beforeLastDailyWeightValue = myPreffs.getFloat("beforeLastDailyWeightValue", 0);
                congratulationsDateWeightLoss = myPreffs.getString("congratulationsDate_weightLoss", "");
                firstDailyWeightValue = myPreffs.getFloat("firstDailyWeightValue", 0);
                unitsSpinnerPosition = myPreffs.getInt("spnr_position_units", 0);

                checkForGDPR = myPreffs.getBoolean("checkForGDPR_NEW", true);
                // isEuropeanUser is evaluated on every launch as the argument, but its result is
                // used only when no stored value exists.
                useIsInEU = myPreffs.getBoolean("useIsInEU_NEW", isEuropeanUser(this));
            }

            // getIdentifier returns 0 when no style has that name.
            setTheme(getResources().getIdentifier(themeName, "style", getPackageName()));

            setContentView(2131558428);

            // Hold back the first draw for up to one second
            final long created = System.currentTimeMillis();
            // Holds the first frame back until at least one second has passed since creation.
            final View content = findViewById(android.R.id.content);
            final ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Returning false cancels that draw pass. Once a second has passed the
                    // listener removes itself and lets drawing continue.
                    if (System.currentTimeMillis() - created >= 1000) {
                        content.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                    return false;
                }
            };

            content.getViewTreeObserver().addOnPreDrawListener(listener);

            // Backstop that removes the listener after four seconds in case no later pre-draw pass
            // arrives. onPause clearing mainHandler would cancel this backstop as well.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    content.getViewTreeObserver().removeOnPreDrawListener(listener);
                }
            }, 4000);


            // Every tile id found from here on is also an id that handleMenuClick matches, so
            // adding a tile needs both a lookup here and a branch there.
            mainPager = findViewById(2131362441);
            overlayPager = findViewById(2131362946);

            treatsLayout = findViewById(2131362535);
            treatsLayout.setOnClickListener(this);

            elapsedLayout = findViewById(2131362104);
            elapsedLayout.setOnClickListener(this);

            elapsedLayoutAlt = findViewById(2131362109);
            elapsedLayoutAlt.setOnClickListener(this);

            counterLayout = findViewById(2131362110);
            counterLayout.setOnClickListener(this);

            progressLayout = findViewById(2131362498);
            progressLayout.setOnClickListener(this);

            progressLayoutAlt = findViewById(2131362106);
            progressLayoutAlt.setOnClickListener(this);

            achievementsLayout = findViewById(2131362102);
            achievementsLayout.setOnClickListener(this);

            entryLayout = findViewById(2131362107);
            entryLayout.setOnClickListener(this);

            tipsLayout = findViewById(2131362105);
            tipsLayout.setOnClickListener(this);

            weightLayout = findViewById(2131362574);
            weightLayout.setOnClickListener(this);

            trackerLayout = findViewById(2131362100);
            trackerLayout.setOnClickListener(this);

            settingsLayout = findViewById(2131362101);
            settingsLayout.setOnClickListener(this);

            thoughtsLayout = findViewById(2131362099);
            thoughtsLayout.setOnClickListener(this);

            quitStatusLayout = findViewById(2131362108);
            quitStatusLayout.setOnClickListener(this);

            statisticsLayout = findViewById(2131362103);
            statisticsLayout.setOnClickListener(this);

            progressPercentView = findViewById(2131362902);
            yearsView = findViewById(2131362756);
            monthsView = findViewById(2131362754);
            daysCountView = findViewById(2131362750);
            hoursCountView = findViewById(2131362752);


            /** IRON SOURCE BANNER **/
            bannerContainer = findViewById(2131362504);

            final TextView header_TopTextView = findViewById(2131362834);

            /**** Monetization ****/
            proBanner = findViewById(2131362549);
            // proBanner and promoView also go through onClick, so tapping them can trigger the
            // interstitial logic before their own action runs.
            proBanner.setOnClickListener(this);

            promoView = findViewById(2131362532);
            promoView.setOnClickListener(this);


            chartColors[0] = ContextCompat.getColor(this, 2131099777);
            chartColors[1] = ContextCompat.getColor(this, 2131099827);
            chartColors[2] = ContextCompat.getColor(this, 2131099802);
            chartColors[3] = ContextCompat.getColor(this, 2131099814);
            chartColors[4] = ContextCompat.getColor(this, 2131099892);
            chartColors[5] = ContextCompat.getColor(this, 2131099852);
            chartColors[6] = ContextCompat.getColor(this, 2131099844);

            // restoreBackupData runs before the banner and SDK setup and before onResume, so
            // loadSavedState reads the restored preferences on this same launch.
            try {
                // Restore backup data passed in by the intent, if any, only from the caller the platform names
                // (set for a caller that starts this activity for a result)
                Bundle bundle = getIntent().getExtras();

                if (bundle != null) {
                    String callingPackage = getCallingPackage();

                    if (callingPackage != null && (callingPackage.length() > 1) &&
                            callingPackage.equalsIgnoreCase("com.example.draralin")) {
                        restoreBackupData(bundle);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            /** INITIALIZE MAX BANNER **/
            maxBannerView = findViewById(2131361879);
            // This activity is the banner's listener: onAdLoaded hides proBanner and
            // onAdLoadFailed hands the slot to IronSource.
            maxBannerView.setListener(this);

            maxBannerView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            maxBannerView.setVisibility(View.GONE);

            /** INITIALIZE MAX INTERSTITIAL **/
            maxInterstitial = new MaxInterstitialAd("YOUR_MAX_INTERSTITIAL_AD_UNIT_ID", this);

            maxInterstitial.setListener(new MaxAdViewAdListener() {

                // Stamps startTime with elapsedRealtime. saveState stores it, and loadSavedState
                // compares it with a 10-hour window.
                @Override
                public void onAdDisplayed(@NonNull MaxAd maxAd) {

                    interstitialAdCounter = 0;
                    startTime = SystemClock.elapsedRealtime();
                    long passedTime = SystemClock.elapsedRealtime() - startTime;
                    recentlyShownInterstitial = passedTime < (1000 * 60 * 60 * 3);
                }

                // A failed MAX load or show immediately requests an IronSource interstitial, and
                // IronSource failures request MAX, so the two libraries keep trying each other.
                @Override
                public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {

                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                loadIronSourceInterstitial();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }, 0);

                }

                @Override
                public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {

                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                loadIronSourceInterstitial();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }, 0);

                }

                // Records the close time for the one-minute gap, then after 300 ms hides the promo
                // view and carries out the click the ad held back.
                @Override
                public void onAdHidden(@NonNull MaxAd maxAd) {

                    try {
                        lastFullScreenShownTime = System.currentTimeMillis();
                        SharedPreferences myPreffs = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);
                        SharedPreferences.Editor editor = myPreffs.edit();
                        editor.putLong("fullScreenShownTime", lastFullScreenShownTime);
                        editor.apply();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Hide the promo view and continue with the clicked menu item
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                hidePromoView();

                                if (clickedViewId != -1)
                                    handleMenuClick(clickedViewId);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }, 300);

                }

                @Override
                public void onAdClicked(@NonNull MaxAd maxAd) {

                }

                @Override
                public void onAdLoaded(@NonNull MaxAd maxAd) {

                }

                @Override
                public void onAdExpanded(@NonNull MaxAd maxAd) {

                }

                @Override
                public void onAdCollapsed(@NonNull MaxAd maxAd) {

                }
            });

            // SDK setup is deferred 100 ms after onCreate. Consent is applied only once
            // initialization reports back, using the flags read from preferences above.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    /** INITIALIZE MAX **/

                    try {

                        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(MainActivity_QuitSmoking.this);

                        appLovinSdk.setMediationProvider("max");
                        appLovinSdk.getSettings().setLocationCollectionEnabled( false );
                        appLovinSdk.getSettings().setMuted( true );

                        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, MainActivity_QuitSmoking.this);

                        AppLovinPrivacySettings.setDoNotSell(true, MainActivity_QuitSmoking.this);


                        AppLovinSdk.initializeSdk(MainActivity_QuitSmoking.this, new AppLovinSdk.SdkInitializationListener() {
                            @Override
                            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {

                                setMaxConsent();
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }, 100);


            /** INITIALIZE IRONSOURCE INTERSTITIAL **/

            IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {

                @Override
                public void onAdClicked(AdInfo adInfo) {

                }

                @Override
                public void onAdReady(AdInfo adInfo) {

                }

                // Mirrors the MAX interstitial listener: a failed load or show falls back to
                // loading MAX, and a close records the time and replays the click after 300 ms.
                @Override
                public void onAdLoadFailed(IronSourceError ironSourceError) {

                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                loadMaxInterstitial();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }, 0);

                }

                @Override
                public void onAdOpened(AdInfo adInfo) {

                }

                @Override
                public void onAdShowSucceeded(AdInfo adInfo) {

                }

                @Override
                public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {

                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                loadMaxInterstitial();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }, 0);

                }

                // The preference write is posted to the main thread, while the 300 ms replay is
                // posted separately, so the close time is stored before the click is handled.
                @Override
                public void onAdClosed(AdInfo adInfo) {

                    try {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                lastFullScreenShownTime = System.currentTimeMillis();
                                SharedPreferences myPreffs = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);
                                SharedPreferences.Editor editor = myPreffs.edit();
                                editor.putLong("fullScreenShownTime", lastFullScreenShownTime);
                                editor.apply();

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Hide the promo view and continue with the clicked menu item
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                hidePromoView();

                                if (clickedViewId != -1)
                                    handleMenuClick(clickedViewId);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }, 300);

                }

            });


            // Posted before onResume posts its own 300 ms showMaxBanner, so with equal delays this
            // runs first and ironSourceBanner exists by the time showMaxBanner hides it.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {

                        /* IRONSOURCE INITIALIZATION */
                        loadIronSourceBanner(false);
                        IronSource.setMetaData("do_not_sell", "true");
                        IronSource.setMetaData("is_child_directed","false");
                        IronSource.setMetaData("Chartboost_Coppa","false");
                        IronSource.setMetaData("UnityAds_coppa","false");
                        IronSource.setMetaData("Vungle_coppa","false");

                        // Consent is set only after IronSource reports that initialization is
                        // complete.
                        IronSource.init(MainActivity_QuitSmoking.this, "YOUR_IRONSOURCE_APP_KEY", new InitializationListener() {
                            @Override
                            public void onInitializationComplete() {

                                setIronSourceConsent();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }, 300);


            moneyView = findViewById(2131362933);
            cigarettesView = findViewById(2131362700);
            timeView = findViewById(2131362809);
            daysView = findViewById(2131362887);
            achievementsCountView = findViewById(2131362930);

            urgeCountView = findViewById(2131362927);
            cigsAllowedView = findViewById(2131362760);


            scrollView = findViewById(2131362336);
            weightChangeView = findViewById(2131362918);

            backgroundLayout = findViewById(2131362534);

            // The share button is a tile like the others and goes through onClick and the ad logic
            // before shareScreenshot runs.
            shareButton = findViewById(2131362239);
            shareButton.setOnClickListener(this);

            applyBackground();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only gradient themes replace the background; the sentinel −666 leaves the layout's own
     * background in place.
     */
    private void applyBackground() {

        try {

            int drawableId = getThemeBackgroundResId();

            if (drawableId != -666) {
                Drawable drawable = ContextCompat.getDrawable(this, drawableId);
                backgroundLayout.setBackground(drawable);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Returns -666 when the theme has no gradient background
    protected int getThemeBackgroundResId() {
        switch (themeName) {

            case "AppTheme_Blue_Gradient":
                return 2131231010;

            case "AppTheme_BlueLightPink_gradient":
                return 2131231011;

            case "AppTheme_Purple_Gradient":
                return 2131231390;

            case "AppTheme_PinkBlue_gradient":
                return 2131231383;

            case "AppTheme_BluePurple_gradient":
                return 2131231012;

            case "AppTheme_PinkPastel_gradient":
                return 2131231379;

            case "AppTheme_Orange_Gradient":
                return 2131231371;

            case "AppTheme_Teal_Gradient":
                return 2131231437;

            case "AppTheme_Pink_Gradient":
                return 2131231384;

            case "AppTheme_Grey_Gradient":
                return 2131231197;

            case "AppTheme_PinkOrange_Gradient":
                return 2131231385;


            default:
                return -666;
        }

    }


    /**
     * Closes the overlay pager first, then the main pager, one per press. Only when both are
     * hidden does back reach the tutorial check and the default behaviour.
     */
    @Override
    public void onBackPressed() {

        if (overlayPager.getVisibility() == View.VISIBLE) {
            overlayPager.setVisibility(View.GONE);
            return;
        }

        if (mainPager.getVisibility() == View.VISIBLE) {
            mainPager.setVisibility(View.GONE);
            return;
        }

        // If the tutorial flag is still false, it is set and the activity is restarted;
        // super.onBackPressed still runs afterwards.
        if (!tutorialShownOnce) {
            tutorialShownOnce = true;
            restartActivity();
        }

        super.onBackPressed();
    }


    /**
     * Releases the IronSource banner, the MAX banner and the interstitial. Exceptions are
     * swallowed because any of them may be missing if onCreate stopped early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            IronSource.destroyBanner(ironSourceBanner);
            maxBannerView.destroy();
            maxInterstitial.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @description   Persist the counting data for the next activity pass
     */
    @Override
    public void onPause() {
        // Saves preferences, then queues the list saves on SERIAL_EXECUTOR so that the loads
        // onResume queues on the same executor run after them. Widgets are then refreshed, and
        // every pending mainHandler message is dropped, which cancels delayed ad loads, ad retries
        // and tutorial steps.
        super.onPause();

        // The premium dialog count starts over after every pause.
        premiumPromptCounter = 0;

        saveState(MainActivity_QuitSmoking.this);

        new SaveMotivationsTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
        new SaveDiaryTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);

        // Refreshed after saveState, whose apply() updates the shared preferences in memory at
        // once, so the widgets are asked to update after the latest values are stored.
        updateAppWidgets();

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        try {
            IronSource.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reloads state and lists, shows the consent dialog if it is due, starts the MAX banner and
     * interstitial after 300 ms, hides the promo view after 3 s, reschedules three alarm sets and
     * starts the tutorial once.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadSavedState(MainActivity_QuitSmoking.this);

        new LoadMotivationsTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
        new LoadDiaryTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);

        showPrivacyPolicyUpdate();

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    showMaxBanner();
                    loadMaxInterstitial();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }, 300);


        // Three seconds gives an interstitial opened from the resumed state time to appear before
        // the promo view is cleared.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    hidePromoView();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }, 3000);


        // The open-app reminder is cancelled and set again here, so its first alarm is always 72
        // hours after the latest resume.
        scheduleOpenAppReminder();
        scheduleBadgeChecker();
        scheduleWidgetUpdates();

        try {
            IronSource.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The flag is set before the first step, so an exception inside it cannot make the
        // tutorial restart on every resume. The flag is persisted by the next onPause.
        if (!tutorialShownOnce) {
            try {
                tutorialShownOnce = true;
                showTutorialStep(0);
            } catch (Exception e) {
                tutorialShownOnce = true;
                e.printStackTrace();
            }
        }
    }


    /**
     * Sends ACTION_APPWIDGET_UPDATE to each widget provider with all of its placed ids, which is
     * the same broadcast the system uses for scheduled widget updates.
     */
    private void updateAppWidgets() {

        try {

            Intent intent = new Intent(this, Widget_Money.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(getApplication());

            // search for all added widgets of application and update them
            int[] ids = widgetManager.getAppWidgetIds(new ComponentName(getApplication(), Widget_Money.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(intent);

            Intent intent2 = new Intent(this, Widget_Time.class);
            intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

            // search for all added widgets of application and update them
            int[] ids2 = widgetManager.getAppWidgetIds(new ComponentName(getApplication(), Widget_Time.class));
            intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
            sendBroadcast(intent2);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Copies backup extras into the two lists and into every preference key that loadSavedState
     * reads, so the key names must match exactly, including spellings such as cigarettsInPack.
     * Most values take effect on this launch; the theme and language apply only on the next
     * creation, because setTheme and attachBaseContext have already run.
     */
    private void restoreBackupData(Bundle backupExtras) throws Exception {

        ArrayList<String> backupDiaries = backupExtras.getStringArrayList("DRARALIN_LISTOFDIARIES");
        if (backupDiaries != null && backupDiaries.size() > 0) {
            diaryEntries = backupDiaries;
            // The save is queued on SERIAL_EXECUTOR before onResume queues LoadDiaryTask on the
            // same executor, so the reload reads the restored list.
            new SaveDiaryTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
        }

        ArrayList<String> backupMotivations = backupExtras.getStringArrayList("DRARALIN_LISTOFMOTIVATIONS");
        if (backupMotivations != null && backupMotivations.size() > 0) {
            motivations = backupMotivations;
            new SaveMotivationsTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
        }


        SharedPreferences myPreffs = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);

        if (myPreffs != null) {

            SharedPreferences.Editor editor = myPreffs.edit();

            // Defaults here do not all match loadSavedState's (for example "5" and "5.0" for the
            // price), so a missing extra stores the value shown here.
            editor.putFloat("moneySaved", backupExtras.getFloat("moneySaved", 0.0f));
            editor.putInt("treatvalue", backupExtras.getInt("treatvalue", 1000));
            editor.putString("treatName",  backupExtras.getString("treatName", getString(2131886417)));
            editor.putString("quittingDate",  backupExtras.getString("quittingDate", getTodayDate()));
            editor.putString("quittingHour",  backupExtras.getString("quittingHour", getCurrentHour()));
            editor.putString("packsPerDay",  backupExtras.getString("packsPerDay", "1.0"));
            editor.putString("cigarettsInPack",  backupExtras.getString("cigarettsInPack", "20"));
            editor.putString("pricePerPack",  backupExtras.getString("pricePerPack", "5"));
            editor.putString("totalTimeToReachTREAT",  backupExtras.getString("totalTimeToReachTREAT", ""));
            editor.putInt("cigs_allowed_tdy", backupExtras.getInt("cigs_allowed_tdy", 0));
            editor.putFloat("moneySpentOnTreats", backupExtras.getFloat("moneySpentOnTreats", 0.0f));
            editor.putInt("urgeDefeatedCounter", backupExtras.getInt("urgeDefeatedCounter", 0));
            editor.putInt("reminder_Freq", backupExtras.getInt("reminder_Freq", 0));
            editor.putInt("daysTo_Achieve", backupExtras.getInt("daysTo_Achieve", 0));
            editor.putInt("goal_cigs", backupExtras.getInt("goal_cigs", 20));
            editor.putInt("current_cigs", backupExtras.getInt("current_cigs", 20));
            editor.putString("slowModeDate", backupExtras.getString("slowModeDate", getTodayDate()));
            editor.putBoolean("useDarkTheme", backupExtras.getBoolean("useDarkTheme", false));
            editor.putBoolean("motivationReminders", backupExtras.getBoolean("motivationReminders", false));
            editor.putString("motivationForReminder", backupExtras.getString("motivationForReminder", ""));
            editor.putBoolean("planHasBeenActivated", backupExtras.getBoolean("planHasBeenActivated", false));
            editor.putString("dayOfLastClick", backupExtras.getString("dayOfLastClick", getTodayDate()));
            editor.putString("lastRelapseDate", backupExtras.getString("lastRelapseDate", getTodayDate()));
            editor.putFloat("longestStreak_Hours", backupExtras.getFloat("longestStreak_Hours", 0.0f));

            editor.putString("chosenGlobalSystem",  backupExtras.getString("chosenGlobalSystem", getString(2131886530)));
            editor.putFloat("chosenGoalWeight", backupExtras.getFloat("chosenGoalWeight", 0.0f));
            editor.putFloat("lastDailyWeightValue", backupExtras.getFloat("lastDailyWeightValue", 0.0f));
            editor.putFloat("beforeLastDailyWeightValue", backupExtras.getFloat("beforeLastDailyWeightValue", 0.0f));
            editor.putString("congratulationsDate_weightLoss",  backupExtras.getString("congratulationsDate_weightLoss", ""));
            editor.putFloat("firstDailyWeightValue", backupExtras.getFloat("firstDailyWeightValue", 0.0f));
            editor.putInt("spnr_position_units", backupExtras.getInt("spnr_position_units", 0));

            editor.putInt("totalRelapses", backupExtras.getInt("totalRelapses", 0));
            editor.putInt("fewestFlips_2", backupExtras.getInt("fewestFlips_2", 999));
            editor.putInt("motivationReminder_Freq", backupExtras.getInt("motivationReminder_Freq", 1));

            String defName = getString(2131886668);
            editor.putString("custom1Name", backupExtras.getString("custom1Name", defName+" 1"));
            editor.putString("custom2Name", backupExtras.getString("custom2Name", defName+" 2"));
            editor.putString("custom3Name", backupExtras.getString("custom3Name", defName+" 3"));
            editor.putString("custom4Name", backupExtras.getString("custom4Name", defName+" 4"));
            editor.putString("custom5Name", backupExtras.getString("custom5Name", defName+" 5"));
            editor.putString("custom6Name", backupExtras.getString("custom6Name", defName+" 6"));
            editor.putString("custom7Name", backupExtras.getString("custom7Name", defName+" 7"));
            editor.putString("custom8Name", backupExtras.getString("custom8Name", defName+" 8"));
            editor.putString("custom9Name", backupExtras.getString("custom9Name", defName+" 9"));
            editor.putString("custom10Name", backupExtras.getString("custom10Name", defName+" 10"));

            editor.putString("listOfAllCravingsAsString", backupExtras.getString("listOfAllCravingsAsString", ""));
            editor.putString("allTreats", backupExtras.getString("allTreats", ""));

            String currentCurrencyString;
            try {
                currentCurrencyString = Currency.getInstance(Locale.getDefault()).getSymbol();
            } catch (Exception e) {
                e.printStackTrace();
                currentCurrencyString = "$";
            }
            editor.putString("currentCurrency", backupExtras.getString("currentCurrency", currentCurrencyString));
            // themeName is updated in memory as well as stored, so the next saveState keeps the
            // restored theme.
            editor.putString("THEME_NAME_3", themeName = backupExtras.getString("THEME_NAME_3", "AppTheme_BlueLightPink_gradient"));


            String currentLanguageCodeString = backupExtras.getString("currentLanguageCode", Locale.getDefault().getLanguage());
            String currentLanguageNameString = backupExtras.getString("currentLanguageName", Locale.getDefault().getDisplayLanguage());

            editor.putString("currentLanguageCode", currentLanguageCodeString);
            editor.putString("currentLanguageName", currentLanguageNameString);

            //Update immediately
            languageCode = currentLanguageCodeString;
            languageName = currentLanguageNameString;
            // The weight values are set in memory too, because onCreate read them from preferences
            // earlier and loadSavedState does not read them again.
            chosenGlobalSystem = backupExtras.getString("chosenGlobalSystem", getString(2131886530));
            chosenGoalWeight = backupExtras.getFloat("chosenGoalWeight", 0.0f);
            lastDailyWeightValue = backupExtras.getFloat("lastDailyWeightValue", 0.0f);
            beforeLastDailyWeightValue = backupExtras.getFloat("beforeLastDailyWeightValue", 0.0f);
            congratulationsDateWeightLoss = backupExtras.getString("congratulationsDate_weightLoss", "");
            firstDailyWeightValue = backupExtras.getFloat("firstDailyWeightValue", 0);
            unitsSpinnerPosition = backupExtras.getInt("spnr_position_units", 0);

            FileStore fileStore = new FileStore(this);
            ArrayList<String> backupWeights = backupExtras.getStringArrayList("daily_weightsList_fileName");

            // The weight list is written only when the backup holds entries, so an empty backup
            // leaves the stored weights in place.
            if (backupWeights != null && backupWeights.size() > 0)
                fileStore.writeInternalList("dailyWightprogressList", backupWeights);


            editor.apply();

        }

        Toast.makeText(this, getString(2131886447), Toast.LENGTH_LONG).show();

    }


    /**
     * @description   Load the saved settings and pass their values to our AsyncTasks for calculation
     */
    protected void loadSavedState(MainActivity_QuitSmoking activity) {

        // Restores every field from preferences, then starts the calculation tasks on the thread
        // pool and refreshes the directly bound views. The counters for the rating and pedometer
        // prompts also advance here, once per resume.
        try {
            SharedPreferences myPreffs = activity.getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);

            if (myPreffs != null) {
                interstitialAdCounter = myPreffs.getInt("interstitialADCounter", 0);
                moneySaved = myPreffs.getFloat("moneySaved", 0);
                treatValue = myPreffs.getInt("treatvalue", 1000);
                treatName = myPreffs.getString("treatName", getString(2131886417));
                quittingDate = myPreffs.getString("quittingDate", getTodayDate());
                quittingHour = myPreffs.getString("quittingHour", getCurrentHour());
                // The default depends on quittingDate read one line above, so these two reads must
                // stay in this order.
                lastRelapseDate = myPreffs.getString("lastRelapseDate", quittingDate);
                packsPerDay = myPreffs.getString("packsPerDay", "1.0");
                cigarettesPerPack = myPreffs.getString("cigarettsInPack", "20");
                pricePerPack =  myPreffs.getString("pricePerPack", "5.0");
                totalTimeToReachTreat =  myPreffs.getString("totalTimeToReachTREAT", " ");
                cigsAllowedToday = myPreffs.getInt("cigs_allowed_tdy", 0);
                moneySpentOnTreats = myPreffs.getFloat("moneySpentOnTreats", 0);
                urgeDefeatedCount = myPreffs.getInt("urgeDefeatedCounter", 0);
                reminderFrequency = myPreffs.getInt("reminder_Freq", 0);
                daysToAchieve = myPreffs.getInt("daysTo_Achieve", 1);
                goalCigarettes = myPreffs.getInt("goal_cigs", 20);
                currentCigarettes = myPreffs.getInt("current_cigs", 20);
                slowModeDate = myPreffs.getString("slowModeDate", getTodayDate());
                motivationRemindersEnabled = myPreffs.getBoolean("motivationReminders", false);
                motivationForReminder = myPreffs.getString("motivationForReminder", "");
                reminderStartTime = myPreffs.getLong("reminderStartTime", SystemClock.elapsedRealtime());
                planActivated = myPreffs.getBoolean("planHasBeenActivated", false);
                tutorialShownOnce = myPreffs.getBoolean("istutorialShownOnce", false);
                appOpenedCounter = myPreffs.getInt("appOpenedCounter", 0);
                ratingDone = myPreffs.getBoolean("ratingDone_final_2", false);
                dayOfLastClick = myPreffs.getString("dayOfLastClick", getTodayDate());
                lastSmokedTimeStamp = myPreffs.getLong("lastSmoked_TimeStamp", System.currentTimeMillis());
                longestStreakHours = myPreffs.getFloat("longestStreak_Hours", 0);
                totalRelapses = myPreffs.getInt("totalRelapses", 0);
                appOpenedCounterPedometer = myPreffs.getInt("appOpenedCounter_Pedometer", 0);
                neverShowPedometerDialog = myPreffs.getBoolean("neverShowPedometerDialog", false);
                motivationReminderFreq = myPreffs.getInt("motivationReminder_Freq", 1);
                consentTimeStamp = myPreffs.getLong("consentTimeStamp", 0);
                consentMessage = myPreffs.getString("consentMessageAndChoices", getString(2131886682));
                fewestFlips = myPreffs.getInt("fewestFlips_2", 999);
                useDarkTheme = myPreffs.getBoolean("useDarkTheme", false);

                // Currency.getInstance throws for a locale without a supported country, hence the
                // "$" default.
                String currentCurrencyString = "$";
                try {
                    currentCurrencyString = Currency.getInstance(Locale.getDefault()).getSymbol();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                currencySymbol =  myPreffs.getString("currentCurrency", currentCurrencyString);

                String defName = getString(2131886668);
                custom1Name = myPreffs.getString("custom1Name", defName+" 1");
                custom2Name = myPreffs.getString("custom2Name", defName+" 2");
                custom3Name = myPreffs.getString("custom3Name", defName+" 3");
                custom4Name = myPreffs.getString("custom4Name", defName+" 4");
                custom5Name = myPreffs.getString("custom5Name", defName+" 5");
                custom6Name = myPreffs.getString("custom6Name", defName+" 6");
                custom7Name = myPreffs.getString("custom7Name", defName+" 7");
                custom8Name = myPreffs.getString("custom8Name", defName+" 8");
                custom9Name = myPreffs.getString("custom9Name", defName+" 9");
                custom10Name = myPreffs.getString("custom10Name", defName+" 10");

                try {

                    listOfAllCravings = new ArrayList<>();
                    Gson gson = new Gson();
                    String json = myPreffs.getString("listOfAllCravingsAsString", "");

                    // An empty string means no list has been saved yet, so the fresh empty list
                    // stays. JSON text that parses to null is replaced with an empty list as well.
                    if (!json.equals("")) {

                        listOfAllCravings = gson.fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());

                        if (listOfAllCravings == null)
                            listOfAllCravings = new ArrayList<>();
                    }


                } catch (Exception e) {
                    listOfAllCravings = new ArrayList<>();
                    e.printStackTrace();
                }


                try {

                    // Unlike the cravings, a missing, null or unreadable treat list is replaced
                    // with one default treat. createDefaultTreat uses treatName and treatValue,
                    // which are read above.
                    allTreats = new ArrayList<>();
                    Gson gson = new Gson();
                    String json = myPreffs.getString("allTreats", "");

                    if (!json.equals("")) {

                        allTreats  = gson.fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());

                        if (allTreats == null)
                            createDefaultTreat();

                    } else
                        createDefaultTreat();


                } catch (Exception e) {

                    createDefaultTreat();
                    e.printStackTrace();
                }

            }

            // Measured in elapsed realtime: 3 hours after startTime counts as recent, 11 hours
            // does not.
            long timeSinceInterstitial = SystemClock.elapsedRealtime() - startTime;
            recentlyShownInterstitial = timeSinceInterstitial < (1000 * 60 * 60 * 10); //10 hours

            long timeSinceReminder = SystemClock.elapsedRealtime() - reminderStartTime;
            remindedLast24Hrs = timeSinceReminder > (1000 * 60 * 60 * 24); //24 hours

        } catch (Exception e) {
            e.printStackTrace();
        }

        /**********************************************
         * Populate all visible categories with values based on data above *
         **********************************************/
        try {
            // The tasks run in parallel; each writes its own static fields and updates its view in
            // onPostExecute. AchievementsCountTask is started by CigarettesSmokedTask, not here,
            // because it reads cigarettesSmoked.
            new MoneySavedTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            new CigarettesSmokedTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            new HoursSmokeFreeTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            new DaysSmokeFreeTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            new ProgressPercentTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            new TimeSmokeFreeTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            new WeightChangeTask(activity, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

            // Runs after lastRelapseDate and quittingHour are loaded, since getHoursSince needs
            // both.
            updateLongestStreak();
            updateUrgeCountView();
            updateCigsAllowedView();

            //Show the rating dialog after every 13th app launch until rated
            try {

                int m = ++appOpenedCounter;

                if (!ratingDone && m > 12) {

                    appOpenedCounter = 0;

                    new FeedbackDialog().show(getSupportFragmentManager(), "MyDialog_Rating");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            showPromoDialogIfNeeded();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * @description   Tutorial information
     */
    protected void showTutorialStep(int step) throws Exception {

        // Each step scrolls to a tile and shows a showcase, and dismissing it calls this method
        // again with the next step, so steps 0 to 4 run in sequence. Step 5 opens SettingsFragment
        // and, 500 ms later, passes it step 6. Step 6 only sets the flag.
        String desc = "";

        switch (step)
        {
            case 0:
                scrollToView(progressLayout);
                desc = getString(2131886819);
                showShowcaseTip(progressLayout, 50, desc, step + 1);
                break;

            case 1:
                scrollToView(achievementsLayout);
                desc = getString(2131886821);
                showShowcaseTip(achievementsLayout, 50, desc, step + 1);
                break;

            case 2:
                scrollToView(treatsLayout);
                desc = getString(2131886817);
                showShowcaseTip(treatsLayout, 50, desc, step + 1);
                break;

            case 3:
                scrollToView(elapsedLayout);
                desc = getString(2131886816);
                showShowcaseTip(elapsedLayout, 50, desc, step + 1);
                break;

            case 4:
                scrollToView(trackerLayout);
                desc = getString(2131886820);
                showShowcaseTip(trackerLayout, 50, desc, step + 1);
                break;

            case 5:
                // Captured as final so the delayed runnable can pass it on after this call
                // returns.
                final int nextStep = step + 1;
                toggleMainPager();
                final SettingsFragment settingsFragment = new SettingsFragment();
                showFragment(settingsFragment);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        settingsFragment.updateCounter(nextStep);
                    }
                }, 500);
                break;

            case 6:
                tutorialShownOnce = true;
                break;

            default:
                break;
        }
    }


    /**
     * @description   Show sequential tips using MaterialShowCaseView
     */
    protected void showShowcaseTip(View view, int shapePadding, String desc, final int step) {

        // step is the number of the step to run after this tip is dismissed, not the number of the
        // tip being shown. The dismiss label differs when that next step is 6.
        try {
            String dismiss = getResources().getString(2131886617);

            if (step == 6)
                dismiss = getResources().getString(2131886641);


            new MaterialShowcaseView.Builder(this)
                    .setTarget(view)
                    .setShapePadding(shapePadding)
                    .setDismissOnTouch(true)
                    .setContentTextColor(Color.WHITE)
                    .setMaskColour(Color.parseColor("#de000000"))
                    .setDismissTextColor(ContextCompat.getColor(this, 2131099737))
                    .setListener(new IShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                        }

                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {

                            try {
                                showTutorialStep(step);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setDismissText(dismiss)
                    .setContentText(desc)
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a toast built from two string resources and switches the main pager to the statistics
     * page.
     */
    protected void showStartMessage() {
        Toast.makeText(this, getString(2131886318) + " " + getString(2131886149), Toast.LENGTH_SHORT).show();
        showFragment(new StatisticsFragment());
    }


    /**
     * @description   Shows the weight loss congratulations once per day when the weight dropped, otherwise the message
     */
    protected void showWeightProgressMessage(final String message) {

        // After 500 ms, the congratulations page opens in the overlay pager when the last weight
        // is below the one before it and has not been shown today; otherwise the given message is
        // shown as a toast. Because today's date is recorded, a second drop on the same day only
        // gets the toast.
        try {

            final String today = getTodayDate();
            final MainActivity_QuitSmoking activity = this;

            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The date is compared as unpadded getTodayDate text, so it must have been
                    // stored in that same format.
                    if (lastDailyWeightValue < beforeLastDailyWeightValue
                            && !congratulationsDateWeightLoss.equalsIgnoreCase(today)) {

                        congratulationsDateWeightLoss = today;
                        StatsFragment congratsFragment = new StatsFragment();
                        showFragmentInPager(congratsFragment);

                    } else {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                }
            }, 500);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the quit settings, treats the quit date as the last relapse, reruns every
     * calculation with animation, resets the notification levels and reschedules the badge alarms.
     */
    public void applyQuitSettings(String quitTime, String quitDate, String numPacks, String cigsPerPack, String cost, String currency) {

        quittingHour = quitTime;
        quittingDate = quitDate;
        packsPerDay = numPacks;
        cigarettesPerPack = cigsPerPack;
        pricePerPack = cost;
        currencySymbol = currency;
        lastRelapseDate = quitDate;

        // Runs after lastRelapseDate has been replaced, so the streak is measured from the new
        // quit date; the stored record can only grow.
        updateLongestStreak();

        new MoneySavedTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        new CigarettesSmokedTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        new HoursSmokeFreeTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        new DaysSmokeFreeTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        new ProgressPercentTask(MainActivity_QuitSmoking.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        new TimeSmokeFreeTask(MainActivity_QuitSmoking.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        new ResetNotificationLevelsTask(MainActivity_QuitSmoking.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        new WeightChangeTask(MainActivity_QuitSmoking.this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        scheduleBadgeChecker();
    }


    /**
     * @description   Resets the quit date (days == -1) or moves it forward by 7 or 30 days
     */
    public void changeQuitDate(int days, String newQuitDate, String newQuitHour) {

        // days −1 sets the given date and hour and clears totalRelapses; 7 or 30 move the current
        // quit date forward by that many days; any other value does nothing.
        try {

            if (days == -1) {

                quittingDate = newQuitDate;
                quittingHour = newQuitHour;
                totalRelapses = 0;

                Toast.makeText(this, getString(2131886696) + "\n" + quittingDate, Toast.LENGTH_SHORT).show();
                applyQuitSettings(quittingHour, quittingDate, packsPerDay, cigarettesPerPack, pricePerPack, currencySymbol);

            } else if (days == 7 || days == 30) {

                DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                Calendar cal = Calendar.getInstance();
                cal.setTime(dateFormat.parse(quittingDate));
                cal.add(Calendar.DATE, days);

                String[] parts = dateFormat.format(cal.getTime()).split("\\.");

                if (parts.length == 3) {

                    // Rebuilt through parseInt to drop the zero padding, so "08.04" becomes 8.4,
                    // matching getTodayDate.
                    quittingDate = Integer.parseInt(parts[0]) + "." + Integer.parseInt(parts[1]) + "."
                            + Integer.parseInt(parts[2]);

                    Toast.makeText(this, getString(2131886695) + "\n" + days + " " + getString(2131886332), Toast.LENGTH_SHORT).show();
                    applyQuitSettings(quittingHour, quittingDate, packsPerDay, cigarettesPerPack, pricePerPack, currencySymbol);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void updateWeightChange() {
        new WeightChangeTask(this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }


    /**
     * Cancels and re-creates the hourly alarm that broadcasts to CheckWidgets_Receiver, starting
     * now. RTC does not wake the device, so an update due during sleep waits until the device
     * wakes.
     */
    private void scheduleWidgetUpdates() {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        AlarmManager alarmMgr;
        PendingIntent alarmIntent;
        alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, CheckWidgets_Receiver.class);
        intent.setAction("draralin.example.com.draralin.action.widgetUpdater");

        // FLAG_IMMUTABLE exists only from API 23. With FLAG_UPDATE_CURRENT, a PendingIntent with
        // the same request code and an equal intent is reused, not duplicated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alarmIntent = PendingIntent.getBroadcast(this, 124, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        else
            alarmIntent = PendingIntent.getBroadcast(this, 124, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Cancelling first means a repeat call never leaves a second hourly alarm behind.
        alarmMgr.cancel(alarmIntent);

        //Repeat every hour
        alarmMgr.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, alarmIntent);

    }


    /**
     * @description   Schedule a repeating reminder to open the app, first after 72 hours, then every 48 hours
     *
     */
    private void scheduleOpenAppReminder() {

        // Uses request code 111 and RTC_WAKEUP, so the reminder wakes the device: first 72 hours
        // from now, then every 48 hours.
        try {

            long firstReminderDelay = TimeUnit.MILLISECONDS.convert(72, TimeUnit.HOURS);
            long reminderInterval =  TimeUnit.MILLISECONDS.convert(48, TimeUnit.HOURS);

            Calendar cal = Calendar.getInstance();
            AlarmManager alarmMgr;
            PendingIntent alarmIntent;
            alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(this, Alert_Rcvr_openAppReminder.class);
            intent.setAction("draralin.example.com.draralin.action.openAppReminder");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                alarmIntent = PendingIntent.getBroadcast(this, 111, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            else
                alarmIntent = PendingIntent.getBroadcast(this, 111, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            alarmMgr.cancel(alarmIntent);

            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + firstReminderDelay, reminderInterval, alarmIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * @description   Schedule a repeating alarm for the motivation reminders at the chosen frequency
     *
     */
    protected void scheduleMotivationReminders(){

        // Frequencies 3, 2 and 1 mean every 5, 9 and 17 hours, with the first alarm 10 s from now.
        // Any other value leaves an existing alarm untouched, and nothing happens while reminders
        // are off.
        if (!motivationRemindersEnabled)
            return;

        AlarmManager alarmMgr;
        PendingIntent alarmIntent;
        alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, CheckMotivations_Receiver.class);
        intent.setAction("draralin.example.com.draralin.action.motivationUpdater");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alarmIntent = PendingIntent.getBroadcast(this, 126, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        else
            alarmIntent = PendingIntent.getBroadcast(this, 126, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        if (motivationReminderFreq == 3) {
            alarmMgr.cancel(alarmIntent);
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + 10000, 5 * AlarmManager.INTERVAL_HOUR, alarmIntent);
        } else if (motivationReminderFreq == 2) {
            alarmMgr.cancel(alarmIntent);
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + 10000, 9 * AlarmManager.INTERVAL_HOUR, alarmIntent);
        } else if (motivationReminderFreq == 1) {
            alarmMgr.cancel(alarmIntent);
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + 10000, 17 * AlarmManager.INTERVAL_HOUR, alarmIntent);
        }

    }


    /**
     * @description   Cancel the motivation reminder alarm
     *
     */
    protected void cancelMotivationReminder() {

        // Rebuilds the PendingIntent with code 123 for Alert_Receiver_MR. Extras do not take part
        // in PendingIntent matching, so this cancels an alarm set with the same receiver, action
        // and code whatever extra it carried.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(this, Alert_Receiver_MR.class);
        intent.setAction("draralin.example.com.draralin.action.motivationReminder");
        intent.putExtra("motivationForReminder",  motivationForReminder);
        PendingIntent alarmIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alarmIntent = PendingIntent.getBroadcast(this, 123, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        else
            alarmIntent = PendingIntent.getBroadcast(this, 123, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(alarmIntent);

    }



    /**
     * @description   Schedule notifications for slow mode alerts every x hours
     */
    protected void scheduleSlowModeNotifications(int startFreq) {

        // startFreq is the number of hours between alerts: 3 gives every 3 hours, starting 10 s
        // from now. Zero or less only cancels.
        AlarmManager alarmMgr;
        PendingIntent alarmIntent;
        alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, CheckSlowModeNotifications_Receiver.class);
        intent.setAction("draralin.example.com.draralin.action.slowmodenotificationUpdater");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alarmIntent = PendingIntent.getBroadcast(this, 164, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        else
            alarmIntent = PendingIntent.getBroadcast(this, 164, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        //If no reminder frequency, there aren't push notifications
        if (startFreq <= 0) {
            alarmMgr.cancel(alarmIntent);
            return;
        }

        alarmMgr.cancel(alarmIntent);
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + 10000, AlarmManager.INTERVAL_HOUR * startFreq, alarmIntent);
    }


    /**
     * @description   Schedule the hourly badge checker and the one-time alarms for each badge
     */
    private void scheduleBadgeChecker() {

        // Sets an inexact hourly check plus one alarm per badge, each measured from the quit date
        // and hour. Nothing is scheduled while the quit time is still ahead. Called on resume and
        // after the quit settings change.
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            // Example for the delay below: at minute 45 it is (61 − 45) × 60000 ms, or 16 minutes.
            int minute = cal.get(Calendar.MINUTE);
            //So the receiver fires one minute after the next full hour
            int badgeCheckerTime = (61 - minute) * 60000;

            /**
             * Only check for badge completion if quit timer is no longer in negative number
             */
            if (getHoursSince(quittingDate) < 0)
                return;

            AlarmManager alarmMgr;
            PendingIntent alarmIntent;

            alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(this, CheckBadges_Receiver.class);
            intent.setAction("draralin.example.com.draralin.action.badgeChecker");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                alarmIntent = PendingIntent.getBroadcast(this, 125, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            else
                alarmIntent = PendingIntent.getBroadcast(this, 125, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // There is no cancel beforehand because setting an alarm for an equal PendingIntent
            // replaces the earlier one.
            alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + badgeCheckerTime, AlarmManager.INTERVAL_HOUR, alarmIntent);

            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy.HH:mm");
            // Minutes are fixed at :00, so every badge time falls on the quit hour.
            Date qutDate = sdf.parse(quittingDate + "." + quittingHour + ":00");
            Calendar c = Calendar.getInstance();
            c.setTime(qutDate);
            c.setTimeZone(sdf.getTimeZone());

            scheduleBadgeAlarms(sdf, c, qutDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * For each unit, a resource int array gives the amounts and a parallel string array gives the
     * action names, paired by index. Request codes are the amount plus 1111, 2222, 3333, 4444 or
     * 5555 depending on the unit, so a 3-day badge uses 2225.
     */
    private void scheduleBadgeAlarms(SimpleDateFormat sdf, Calendar badgeCheckCal, Date qutDate) {

        try {

            /**
             * Hour-based badges
             */
            final int[] hourArray = getResources().getIntArray(2130903048);
            final String[] hourStringArray = getResources().getStringArray(2130903043);

            for (int i = 0; i < hourArray.length; i++) {

                // The calendar is reset to the quit time before each add, so every offset is
                // counted from the quit date and never accumulates.
                badgeCheckCal.setTime(qutDate);
                badgeCheckCal.setTimeZone(sdf.getTimeZone());
                badgeCheckCal.add(Calendar.HOUR_OF_DAY, hourArray[i]);

                scheduleBadgeAlarm(hourArray[i] + 1111, hourStringArray[i], badgeCheckCal.getTimeInMillis(), sdf.format(badgeCheckCal.getTime()));
            }

            /**
             * Day-based badges
             */
            final int[] dayArray = getResources().getIntArray(2130903047);
            final String[] dayStringArray = getResources().getStringArray(2130903042);

            for (int i = 0; i < dayArray.length; i++) {

                badgeCheckCal.setTime(qutDate);
                badgeCheckCal.setTimeZone(sdf.getTimeZone());
                badgeCheckCal.add(Calendar.DATE, dayArray[i]);

                scheduleBadgeAlarm(dayArray[i] + 2222, dayStringArray[i], badgeCheckCal.getTimeInMillis(), sdf.format(badgeCheckCal.getTime()));
            }

            /**
             * Week-based badges
             */
            final int[] weekArray = getResources().getIntArray(2130903050);
            final String[] weekStringArray = getResources().getStringArray(2130903045);

            for (int i = 0; i < weekArray.length; i++) {

                badgeCheckCal.setTime(qutDate);
                badgeCheckCal.setTimeZone(sdf.getTimeZone());
                badgeCheckCal.add(Calendar.WEEK_OF_YEAR, weekArray[i]);

                scheduleBadgeAlarm(weekArray[i] + 3333, weekStringArray[i], badgeCheckCal.getTimeInMillis(), sdf.format(badgeCheckCal.getTime()));
            }

            /**
             * Month-based badges
             */
            final int[] monthArray = getResources().getIntArray(2130903049);
            final String[] monthStringArray = getResources().getStringArray(2130903044);

            for (int i = 0; i < monthArray.length; i++) {

                badgeCheckCal.setTime(qutDate);
                badgeCheckCal.setTimeZone(sdf.getTimeZone());
                badgeCheckCal.add(Calendar.MONTH, monthArray[i]);

                scheduleBadgeAlarm(monthArray[i] + 4444, monthStringArray[i], badgeCheckCal.getTimeInMillis(), sdf.format(badgeCheckCal.getTime()));
            }

            /**
             * Year-based badges
             */
            final int[] yearArray = getResources().getIntArray(2130903051);
            final String[] yearStringArray = getResources().getStringArray(2130903046);

            for (int i = 0; i < yearArray.length; i++) {

                badgeCheckCal.setTime(qutDate);
                badgeCheckCal.setTimeZone(sdf.getTimeZone());
                badgeCheckCal.add(Calendar.YEAR, yearArray[i]);

                scheduleBadgeAlarm(yearArray[i] + 5555, yearStringArray[i], badgeCheckCal.getTimeInMillis(), sdf.format(badgeCheckCal.getTime()));
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sets one one-shot alarm per badge, told apart by its action. It is exact and allowed while
     * idle when exact alarms are permitted, inexact but still allowed while idle when they are
     * not, and plain exact before API 23.
     */
    private void scheduleBadgeAlarm(int requestCode, String badgeAction, long milis, String alarmDate) {

        try {

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(getApplicationContext(), CheckBadges_Receiver.class);
            //The action identifies the badge
            intent.setAction(badgeAction);

            PendingIntent alarmIntent;
            int version = Build.VERSION.SDK_INT;

            // FLAG_ONE_SHOT makes the PendingIntent usable once, so each badge alarm delivers only
            // one broadcast.
            if (version >= Build.VERSION_CODES.M)
                alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
            else
                alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (alarmManager != null) {

                if (version >= Build.VERSION_CODES.M && canScheduleExactAlarms())
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, milis, alarmIntent);
                else if (version >= Build.VERSION_CODES.M) // without the exact-alarm permission
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, milis, alarmIntent);
                else
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, milis, alarmIntent);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Entries are split on "_"; only when both have exactly four parts is the third part parsed as
     * dd.MM.yyyy, and the later date sorts first. Anything else, including a parse failure,
     * compares as equal.
     */
    protected void sortDiaryEntries() {

        if (diaryEntries == null || diaryEntries.size() < 1)
            return;

        // Newest entries first, by the date in the third "_" separated part
        Collections.sort(diaryEntries, new Comparator<String>() {
            @Override
            public int compare(String string1, String string2) {

                String[] parts1 = string1.split("_");
                String[] parts2 = string2.split("_");

                int sortDate = 0;

                if (parts1.length == 4 && parts2.length == 4) {

                    String date1 = parts1[2];
                    String date2 = parts2[2];

                    DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

                    try {

                        Date d1 = sdf.parse(date1);
                        Date d2 = sdf.parse(date2);

                        if (d1.after(d2)) {
                            sortDate = -1;
                        } else if (d1.before(d2)) {
                            sortDate = 1;
                        }

                    } catch (ParseException pe) {

                    }
                }

                return sortDate;
            }
        });
    }


    /**
     * @description   Persist all settings to the shared preferences
     */
    protected void saveState(MainActivity_QuitSmoking activity) {

        // Writes every field under the key loadSavedState reads, plus themeResourceID from
        // getThemeResourceId. apply() updates memory at once and writes to disk in the background.
        try {
            SharedPreferences myPreffs = activity.getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);
            SharedPreferences.Editor editor = myPreffs.edit();

            editor.putString("THEME_NAME_3", themeName);
            editor.putInt("interstitialADCounter", interstitialAdCounter);
            editor.putLong("startTime", startTime);
            editor.putFloat("moneySaved", moneySaved);
            editor.putInt("treatvalue", treatValue);
            editor.putString("treatName", treatName);
            editor.putString("quittingDate", quittingDate);
            editor.putString("quittingHour", quittingHour);
            editor.putString("packsPerDay", packsPerDay);
            editor.putString("cigarettsInPack", cigarettesPerPack);
            editor.putString("pricePerPack", pricePerPack);
            editor.putString("totalTimeToReachTREAT", totalTimeToReachTreat);
            editor.putInt("cigs_allowed_tdy", cigsAllowedToday);
            editor.putFloat("moneySpentOnTreats", moneySpentOnTreats);
            editor.putInt("reminder_Freq", reminderFrequency);
            editor.putInt("daysTo_Achieve", daysToAchieve);
            editor.putInt("goal_cigs", goalCigarettes);

            editor.putString("slowModeDate", slowModeDate);
            editor.putBoolean("motivationReminders", motivationRemindersEnabled);
            editor.putString("motivationForReminder",  motivationForReminder);
            editor.putBoolean("isRemindedLast24Hrs",  remindedLast24Hrs);
            editor.putLong("reminderStartTime", reminderStartTime);
            editor.putInt("urgeDefeatedCounter", urgeDefeatedCount);
            editor.putBoolean("planHasBeenActivated", planActivated);
            editor.putBoolean("istutorialShownOnce", tutorialShownOnce);
            editor.putInt("appOpenedCounter", appOpenedCounter);
            editor.putBoolean("ratingDone_final_2", ratingDone);
            editor.putInt("current_cigs", currentCigarettes);
            editor.putString("dayOfLastClick", dayOfLastClick);
            editor.putLong("lastSmoked_TimeStamp", lastSmokedTimeStamp);
            editor.putString("currentCurrency", currencySymbol);

            editor.putString("lastRelapseDate", lastRelapseDate);
            editor.putFloat("longestStreak_Hours", longestStreakHours);
            editor.putInt("totalRelapses", totalRelapses);
            editor.putInt("appOpenedCounter_Pedometer", appOpenedCounterPedometer);
            editor.putBoolean("neverShowPedometerDialog", neverShowPedometerDialog);
            editor.putInt("motivationReminder_Freq", motivationReminderFreq);

            editor.putBoolean("checkForGDPR_NEW", checkForGDPR);
            editor.putBoolean("useIsInEU_NEW", useIsInEU);
            editor.putBoolean("userHasConsented", userHasConsented);
            editor.putLong("consentTimeStamp", consentTimeStamp);
            editor.putString("consentMessageAndChoices", consentMessage);

            editor.putInt("fewestFlips_2", fewestFlips);

            editor.putString("custom1Name", custom1Name);
            editor.putString("custom2Name", custom2Name);
            editor.putString("custom3Name", custom3Name);
            editor.putString("custom4Name", custom4Name);
            editor.putString("custom5Name", custom5Name);
            editor.putString("custom6Name", custom6Name);
            editor.putString("custom7Name", custom7Name);
            editor.putString("custom8Name", custom8Name);
            editor.putString("custom9Name", custom9Name);
            editor.putString("custom10Name", custom10Name);


            editor.putBoolean("useDarkTheme", useDarkTheme);

            editor.putString("currentLanguageCode", languageCode);
            editor.putString("currentLanguageName", languageName);
            editor.putString("chosenGlobalSystem", chosenGlobalSystem);
            editor.putFloat("chosenGoalWeight", chosenGoalWeight);
            editor.putFloat("lastDailyWeightValue", lastDailyWeightValue);
            editor.putFloat("beforeLastDailyWeightValue", beforeLastDailyWeightValue);
            editor.putString("congratulationsDate_weightLoss", congratulationsDateWeightLoss);
            editor.putFloat("firstDailyWeightValue", firstDailyWeightValue);
            editor.putInt("spnr_position_units", unitsSpinnerPosition);

            editor.putInt("themeResourceID", getThemeResourceId());

            // Lists are written only when non-null, so a null list keeps its last stored JSON.
            if (listOfAllCravings != null) {
                Gson gson = new Gson();
                String json = gson.toJson(listOfAllCravings);
                editor.putString("listOfAllCravingsAsString", json);
            }

            if (allTreats != null) {
                Gson gson = new Gson();
                String json2 = gson.toJson(allTreats);
                editor.putString("allTreats", json2);
            }


            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * No zero padding, and Calendar months start at 0, hence the +1: the fifth of March gives
     * "5.3." followed by the year.
     */
    protected String getTodayDate() {

        Calendar now = Calendar.getInstance();
        return now.get(Calendar.DAY_OF_MONTH) + "." + (now.get(Calendar.MONTH) + 1) + "." + now.get(Calendar.YEAR);
    }


    /**
     * Two digits on the 24-hour clock, so 9 becomes "09", which matches the HH field in the date
     * formats.
     */
    protected String getCurrentHour() {

        Calendar calendar = Calendar.getInstance();
        return String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY));
    }


    /**
     * Parses the given date with quittingHour, whatever date is passed, against today at the
     * current hour, so minutes are ignored. Example: hour 14 on the quit day, and now hour 10 two
     * days later, gives 44. The result is rounded to a whole hour and is negative for a future
     * date; a parse failure returns 0.
     */
    protected float getHoursSince(String sinceWhen) {

        float sinceWhenInHr = 0;

        DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy.HH");

        try {
            Date sinceDate = sdf.parse(sinceWhen + "." + quittingHour);
            Date currentDate = sdf.parse(getTodayDate() + "." + getCurrentHour());

            sinceWhenInHr = (currentDate.getTime() - sinceDate.getTime()) / (3_600_000.0f);

            TimeZone tz = sdf.getTimeZone();
            // Correct the difference by one hour if a daylight saving change lies between both dates
            if (tz.inDaylightTime(sinceDate) && !tz.inDaylightTime(currentDate))
                --sinceWhenInHr;
            else if (!tz.inDaylightTime(sinceDate) && tz.inDaylightTime(currentDate))
                ++sinceWhenInHr;

            // The daylight-saving adjustment can leave the value a whole hour off, and rounding
            // keeps the result whole.
            sinceWhenInHr = Math.round(sinceWhenInHr);

        } catch (Exception e1) {
            e1.printStackTrace();
        }


        return sinceWhenInHr;
    }


    /**
     * @return   the number of whole months between the quit date and now, 0 if the quit date lies in the future
     */
    public int getMonthsSinceQuit() {

        // Uses the same borrowing as formatElapsedDuration but returns years × 12 + months.
        // Example: day 20 to day 5 two months later borrows one month, giving 2 − 1 = 1. If
        // parsing fails it falls back to daysValue / 30, so 95 days give 3.
        int months = (int) (daysValue / 30.0f);

        try {
            DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy.HH");
            Date quitDate = dateFormat.parse(quittingDate + "." + quittingHour);
            Date currentDateNow = dateFormat.parse(getTodayDate() + "." + getCurrentHour());
            Date hourDate = dateFormat.parse(quittingDate + "." + getCurrentHour());

            Calendar quitCalendar = Calendar.getInstance();
            quitCalendar.setTime(quitDate);

            Calendar hourCalendar = Calendar.getInstance();
            hourCalendar.setTime(hourDate);

            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(currentDateNow);

            int totalMonths = 0;

            if (!nowCalendar.before(quitCalendar)) {

                // As in TimeSmokeFreeTask, the current day is not counted as complete while the
                // current hour is earlier than the quit hour.
                if (quitCalendar.after(hourCalendar))
                    nowCalendar.add(Calendar.DATE, -1);

                int dayCarry = 0;

                if (quitCalendar.get(Calendar.DAY_OF_MONTH) > nowCalendar.get(Calendar.DAY_OF_MONTH))
                    dayCarry = quitCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                if (dayCarry != 0)
                    dayCarry = 1;

                int yearCarry;

                if (quitCalendar.get(Calendar.MONTH) + dayCarry > nowCalendar.get(Calendar.MONTH)) {
                    months = nowCalendar.get(Calendar.MONTH) + 12 - (quitCalendar.get(Calendar.MONTH) + dayCarry);
                    yearCarry = 1;
                } else {
                    months = nowCalendar.get(Calendar.MONTH) - (quitCalendar.get(Calendar.MONTH) + dayCarry);
                    yearCarry = 0;
                }

                int years = nowCalendar.get(Calendar.YEAR) - (quitCalendar.get(Calendar.YEAR) + yearCarry);

                // Negative years only happen when the borrow pushes the difference below zero, and
                // those are counted as 0.
                if (years >= 0)
                    totalMonths = years;

                totalMonths = totalMonths * 12 + months;
            }

            return totalMonths;

        } catch (Exception e) {
            e.printStackTrace();
            return months;
        }
    }


    /**
     * @return   the elapsed days, months and years between both calendars as "dd_mm_yy";
     *           a negative year count is returned as 0
     */
    public static String formatElapsedDuration(Calendar oldCal, Calendar newCal) throws Exception {

        // Subtracts field by field with borrowing: when the old day of month is larger, one month
        // of the old month's length is borrowed, and the borrow moves on to months and years the
        // same way. Example: day 20 of a 31-day month to day 5 two months later gives 5 + 31 − 20
        // = 16 days and 1 month, returned as "16_01_00".
        int carry = 0;
        int months = 0;

        if (oldCal.get(Calendar.DAY_OF_MONTH) > newCal.get(Calendar.DAY_OF_MONTH)) {
            carry = oldCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        int days = 0;

        if (carry != 0) {
            days = newCal.get(Calendar.DAY_OF_MONTH) + carry - oldCal.get(Calendar.DAY_OF_MONTH);
            carry = 1;
        } else {
            days = newCal.get(Calendar.DAY_OF_MONTH) - oldCal.get(Calendar.DAY_OF_MONTH);
        }


        // Calendar months start at 0; when the borrow passes the new month, 12 months are borrowed
        // from the year instead.
        if (oldCal.get(Calendar.MONTH) + carry > newCal.get(Calendar.MONTH)) {
            months = newCal.get(Calendar.MONTH) + 12 - (oldCal.get(Calendar.MONTH) + carry);
            carry = 1;
        } else {
            months = newCal.get(Calendar.MONTH) - (oldCal.get(Calendar.MONTH) + carry);
            carry = 0;
        }

        int years = newCal.get(Calendar.YEAR) - (oldCal.get(Calendar.YEAR) + carry);

        if (years < 0)
            years = 0;


        String str = "";

        String mDay = days > 9 ? "" + days : "0" + days;
        str = str + mDay + "_";

        String mMonth = months > 9 ? "" + months : "0" + months;
        str = str + mMonth + "_";

        String mYear = years > 9 ? "" + years : "0" + years;
        str = str + mYear;

        return str;
    }


    /**
     * Creates the treat list with one default treat
     */
    private void createDefaultTreat(){

        // Builds one treat record of eight colon-separated fields: an id made of PT_ and a random
        // UUID, the name, the value, false, true, the same id again, 0 and today's date. An empty
        // name or a value below 1 is first replaced by the defaults.
        try {

            allTreats = new ArrayList<>();

            if (treatName.equalsIgnoreCase(""))
                treatName = getString(2131886417);

            if (treatValue < 1)
                treatValue = 1000;

            String alarmIntentId ="PT_" + UUID.randomUUID().toString();
            String treat = alarmIntentId + ":";
            treat = treat + treatName + ":";
            treat = treat + treatValue + ":";
            treat = treat + "false" + ":";
            treat = treat + "true" + ":";
            treat = treat + alarmIntentId + ":";
            treat = treat + "0" + ":";
            treat = treat + getTodayDate();

            if (!allTreats.contains(treat))
                allTreats.add(treat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Average month length between the months of both dates ("dd.MM.yyyy"),
     * used when the exact calendar calculation fails.
     */
    protected static float getMonthLengthRatio(String quitDate, String todaysDate) {

        // Each value is the mean length of the months from the quit month up to the month before
        // today's, with February at 28 days. Example: January to March averages 31 and 28 to 29.5,
        // and January to June is 151 / 5 = 30.2. When both months are the same, the method returns
        // that month's own length. Months are compared as text, with and without a leading zero.
        try {

            String[] oldDate = quitDate.split("\\.");
            String[] newDate = todaysDate.split("\\.");

            if (oldDate.length == 3 && newDate.length == 3) {

                String oldMonth = oldDate[1];
                String newMonth = newDate[1];

                if (oldMonth.equalsIgnoreCase("01") || oldMonth.equalsIgnoreCase("1")) {

                    if (newMonth.equalsIgnoreCase("02") || newMonth.equalsIgnoreCase("2"))
                        return 31.0f;
                    if (newMonth.equalsIgnoreCase("03") || newMonth.equalsIgnoreCase("3"))
                        return 29.5f;
                    if (newMonth.equalsIgnoreCase("04") || newMonth.equalsIgnoreCase("4") ||
                            newMonth.equalsIgnoreCase("05") || newMonth.equalsIgnoreCase("5"))
                        return 30.0f;
                    if (newMonth.equalsIgnoreCase("06") || newMonth.equalsIgnoreCase("6"))
                        return 30.2f;
                    if (newMonth.equalsIgnoreCase("07") || newMonth.equalsIgnoreCase("7"))
                        return 30.166666f;
                    if (newMonth.equalsIgnoreCase("08") || newMonth.equalsIgnoreCase("8"))
                        return 30.285715f;
                    if (newMonth.equalsIgnoreCase("09") || newMonth.equalsIgnoreCase("9"))
                        return 30.375f;
                    if (newMonth.equalsIgnoreCase("10"))
                        return 30.333334f;
                    if (newMonth.equalsIgnoreCase("11"))
                        return 30.4f;
                    if (newMonth.equalsIgnoreCase("12"))
                        return 30.363636f;

                    return 31.0f;
                }


                if (oldMonth.equalsIgnoreCase("02") || oldMonth.equalsIgnoreCase("2")) {

                    if (newMonth.equalsIgnoreCase("01") || newMonth.equalsIgnoreCase("1"))
                        return 30.363636f;
                    if (newMonth.equalsIgnoreCase("03") || newMonth.equalsIgnoreCase("3"))
                        return 28.0f;
                    if (newMonth.equalsIgnoreCase("04") || newMonth.equalsIgnoreCase("4"))
                        return 29.5f;
                    if (newMonth.equalsIgnoreCase("05") || newMonth.equalsIgnoreCase("5"))
                        return 29.666666f;
                    if (newMonth.equalsIgnoreCase("06") || newMonth.equalsIgnoreCase("6") ||
                            newMonth.equalsIgnoreCase("07") || newMonth.equalsIgnoreCase("7"))
                        return 30.0f;
                    if (newMonth.equalsIgnoreCase("08") || newMonth.equalsIgnoreCase("8"))
                        return 30.166666f;
                    if (newMonth.equalsIgnoreCase("09") || newMonth.equalsIgnoreCase("9"))
                        return 30.285715f;
                    if (newMonth.equalsIgnoreCase("10"))
                        return 30.25f;
                    if (newMonth.equalsIgnoreCase("11"))
                        return 30.333334f;
                    if (newMonth.equalsIgnoreCase("12"))
                        return 30.3f;

                    return 28.0f;
                }


                if (oldMonth.equalsIgnoreCase("03") || oldMonth.equalsIgnoreCase("3")) {

                    if (newMonth.equalsIgnoreCase("01") || newMonth.equalsIgnoreCase("1"))
                        return 30.6f;
                    if (newMonth.equalsIgnoreCase("02") || newMonth.equalsIgnoreCase("2"))
                        return 30.636364f;
                    if (newMonth.equalsIgnoreCase("04") || newMonth.equalsIgnoreCase("4"))
                        return 31.0f;
                    if (newMonth.equalsIgnoreCase("05") || newMonth.equalsIgnoreCase("5"))
                        return 30.5f;
                    if (newMonth.equalsIgnoreCase("06") || newMonth.equalsIgnoreCase("6"))
                        return 30.666666f;
                    if (newMonth.equalsIgnoreCase("07") || newMonth.equalsIgnoreCase("7"))
                        return 30.5f;
                    if (newMonth.equalsIgnoreCase("08") || newMonth.equalsIgnoreCase("8"))
                        return 30.6f;
                    if (newMonth.equalsIgnoreCase("09") || newMonth.equalsIgnoreCase("9"))
                        return 30.666666f;
                    if (newMonth.equalsIgnoreCase("10"))
                        return 30.571428f;
                    if (newMonth.equalsIgnoreCase("11"))
                        return 30.625f;
                    if (newMonth.equalsIgnoreCase("12"))
                        return 30.555555f;

                    return 31.0f;
                }


                if (oldMonth.equalsIgnoreCase("04") || oldMonth.equalsIgnoreCase("4")) {

                    if (newMonth.equalsIgnoreCase("01") || newMonth.equalsIgnoreCase("1"))
                        return 30.555555f;
                    if (newMonth.equalsIgnoreCase("02") || newMonth.equalsIgnoreCase("2"))
                        return 30.6f;
                    if (newMonth.equalsIgnoreCase("03") || newMonth.equalsIgnoreCase("3"))
                        return 30.363636f;
                    if (newMonth.equalsIgnoreCase("05") || newMonth.equalsIgnoreCase("5"))
                        return 30.0f;
                    if (newMonth.equalsIgnoreCase("06") || newMonth.equalsIgnoreCase("6"))
                        return 30.5f;
                    if (newMonth.equalsIgnoreCase("07") || newMonth.equalsIgnoreCase("7"))
                        return 30.333334f;
                    if (newMonth.equalsIgnoreCase("08") || newMonth.equalsIgnoreCase("8"))
                        return 30.5f;
                    if (newMonth.equalsIgnoreCase("09") || newMonth.equalsIgnoreCase("9"))
                        return 30.6f;
                    if (newMonth.equalsIgnoreCase("10"))
                        return 30.5f;
                    if (newMonth.equalsIgnoreCase("11"))
                        return 30.571428f;
                    if (newMonth.equalsIgnoreCase("12"))
                        return 30.5f;

                    return 30.0f;
                }


                if (oldMonth.equalsIgnoreCase("05") || oldMonth.equalsIgnoreCase("5")) {

                    if (newMonth.equalsIgnoreCase("01") || newMonth.equalsIgnoreCase("1"))
                        return 30.625f;
                    if (newMonth.equalsIgnoreCase("02") || newMonth.equalsIgnoreCase("2"))
                        return 30.666666f;
                    if (newMonth.equalsIgnoreCase("03") || newMonth.equalsIgnoreCase("3"))
                        return 30.4f;
                    if (newMonth.equalsIgnoreCase("04") || newMonth.equalsIgnoreCase("4"))
                        return 30.454546f;
                    if (newMonth.equalsIgnoreCase("06") || newMonth.equalsIgnoreCase("6"))
                        return 31.0f;
                    if (newMonth.equalsIgnoreCase("07") || newMonth.equalsIgnoreCase("7"))
                        return 30.5f;
                    if (newMonth.equalsIgnoreCase("08") || newMonth.equalsIgnoreCase("8"))
                        return 30.666666f;
                    if (newMonth.equalsIgnoreCase("09") || newMonth.equalsIgnoreCase("9"))
                        return 30.75f;
                    if (newMonth.equalsIgnoreCase("10"))
                        return 30.6f;
                    if (newMonth.equalsIgnoreCase("11"))
                        return 30.666666f;
                    if (newMonth.equalsIgnoreCase("12"))
                        return 30.571428f;

                    return 31.0f;
                }


                if (oldMonth.equalsIgnoreCase("06") || oldMonth.equalsIgnoreCase("6")) {

                    if (newMonth.equalsIgnoreCase("01") || newMonth.equalsIgnoreCase("1"))
                        return 30.571428f;
                    if (newMonth.equalsIgnoreCase("02") || newMonth.equalsIgnoreCase("2"))
                        return 30.625f;
                    if (newMonth.equalsIgnoreCase("03") || newMonth.equalsIgnoreCase("3"))
                        return 30.333334f;
                    if (newMonth.equalsIgnoreCase("04") || newMonth.equalsIgnoreCase("4"))
                        return 30.4f;
                    if (newMonth.equalsIgnoreCase("05") || newMonth.equalsIgnoreCase("5"))
                        return 30.363636f;
                    if (newMonth.equalsIgnoreCase("07") || newMonth.equalsIgnoreCase("7"))
                        return 30.0f;
                    if (newMonth.equalsIgnoreCase("08") || newMonth.equalsIgnoreCase("8"))
                        return 30.5f;
                    if (newMonth.equalsIgnoreCase("09") || newMonth.equalsIgnoreCase("9"))
                        return 30.666666f;
                    if (newMonth.equalsIgnoreCase("10"))
                        return 30.5f;
                    if (newMonth.equalsIgnoreCase("11"))
                        return 30.6f;
                    if (newMonth.equalsIgnoreCase("12"))
                        return 30.5f;

                    return 30.0f;
                }


                if (oldMonth.equalsIgnoreCase("07") || oldMonth.equalsIgnoreCase("7")) {

                    if (newMonth.equalsIgnoreCase("01") || newMonth.equalsIgnoreCase("1"))
                        return 30.666666f;
                    if (newMonth.equalsIgnoreCase("02") || newMonth.equalsIgnoreCase("2"))
                        return 30.714285f;
                    if (newMonth.equalsIgnoreCase("03") || newMonth.equalsIgnoreCase("3"))
                        return 30.375f;
                    if (newMonth.equalsIgnoreCase("04") || newMonth.equalsIgnoreCase("4"))
                        return 30.444445f;
                    if (newMonth.equalsIgnoreCase("05") || newMonth.equalsIgnoreCase("5"))
                        return 30.4f;
                    if (newMonth.equalsIgnoreCase("06") || newMonth.equalsIgnoreCase("6"))
                        return 30.454546f;
                    if (newMonth.equalsIgnoreCase("08") || newMonth.equalsIgnoreCase("8") ||
                            newMonth.equalsIgnoreCase("09") || newMonth.equalsIgnoreCase("9"))
                        return 31.0f;
                    if (newMonth.equalsIgnoreCase("10"))
                        return 30.666666f;
                    if (newMonth.equalsIgnoreCase("11"))
                        return 30.75f;
                    if (newMonth.equalsIgnoreCase("12"))
                        return 30.6f;

                    return 31.0f;
                }


                if (oldMonth.equalsIgnoreCase("08") || oldMonth.equalsIgnoreCase("8")) {

                    if (newMonth.equalsIgnoreCase("01") || newMonth.equalsIgnoreCase("1"))
                        return 30.6f;
                    if (newMonth.equalsIgnoreCase("02") || newMonth.equalsIgnoreCase("2"))
                        return 30.666666f;
                    if (newMonth.equalsIgnoreCase("03") || newMonth.equalsIgnoreCase("3"))
                        return 30.285715f;
                    if (newMonth.equalsIgnoreCase("04") || newMonth.equalsIgnoreCase("4"))
                        return 30.375f;
                    if (newMonth.equalsIgnoreCase("05") || newMonth.equalsIgnoreCase("5"))
                        return 30.333334f;
                    if (newMonth.equalsIgnoreCase("06") || newMonth.equalsIgnoreCase("6"))
                        return 30.4f;
                    if (newMonth.equalsIgnoreCase("07") || newMonth.equalsIgnoreCase("7"))
                        return 30.363636f;
                    if (newMonth.equalsIgnoreCase("09") || newMonth.equalsIgnoreCase("9"))
                        return 31.0f;
                    if (newMonth.equalsIgnoreCase("10"))
                        return 30.5f;
                    if (newMonth.equalsIgnoreCase("11"))
                        return 30.666666f;
                    if (newMonth.equalsIgnoreCase("12"))
                        return 30.5f;

                    return 31.0f;
                }


                if (oldMonth.equalsIgnoreCase("09") || oldMonth.equalsIgnoreCase("9")) {

                    if (newMonth.equalsIgnoreCase("01") || newMonth.equalsIgnoreCase("1"))
                        return 30.5f;
                    if (newMonth.equalsIgnoreCase("02") || newMonth.equalsIgnoreCase("2"))
                        return 30.6f;
                    if (newMonth.equalsIgnoreCase("03") || newMonth.equalsIgnoreCase("3"))
                        return 30.166666f;
                    if (newMonth.equalsIgnoreCase("04") || newMonth.equalsIgnoreCase("4"))
                        return 30.285715f;
                    if (newMonth.equalsIgnoreCase("05") || newMonth.equalsIgnoreCase("5"))
                        return 30.25f;
                    if (newMonth.equalsIgnoreCase("06") || newMonth.equalsIgnoreCase("6"))
                        return 30.333334f;
                    if (newMonth.equalsIgnoreCase("07") || newMonth.equalsIgnoreCase("7"))
                        return 30.3f;
                    if (newMonth.equalsIgnoreCase("08") || newMonth.equalsIgnoreCase("8"))
                        return 30.363636f;
                    if (newMonth.equalsIgnoreCase("10"))
                        return 30.0f;
                    if (newMonth.equalsIgnoreCase("11"))
                        return 30.5f;
                    if (newMonth.equalsIgnoreCase("12"))
                        return 30.333334f;

                    return 30.0f;
                }


                if (oldMonth.equalsIgnoreCase("10")) {

                    if (newMonth.equalsIgnoreCase("01") || newMonth.equalsIgnoreCase("1"))
                        return 30.666666f;
                    if (newMonth.equalsIgnoreCase("02") || newMonth.equalsIgnoreCase("2"))
                        return 30.75f;
                    if (newMonth.equalsIgnoreCase("03") || newMonth.equalsIgnoreCase("3"))
                        return 30.2f;
                    if (newMonth.equalsIgnoreCase("04") || newMonth.equalsIgnoreCase("4"))
                        return 30.333334f;
                    if (newMonth.equalsIgnoreCase("05") || newMonth.equalsIgnoreCase("5"))
                        return 30.285715f;
                    if (newMonth.equalsIgnoreCase("06") || newMonth.equalsIgnoreCase("6"))
                        return 30.375f;
                    if (newMonth.equalsIgnoreCase("07") || newMonth.equalsIgnoreCase("7"))
                        return 30.333334f;
                    if (newMonth.equalsIgnoreCase("08") || newMonth.equalsIgnoreCase("8"))
                        return 30.4f;
                    if (newMonth.equalsIgnoreCase("09") || newMonth.equalsIgnoreCase("9"))
                        return 30.454546f;
                    if (newMonth.equalsIgnoreCase("11"))
                        return 31.0f;
                    if (newMonth.equalsIgnoreCase("12"))
                        return 30.5f;

                    return 31.0f;
                }


                if (oldMonth.equalsIgnoreCase("11")) {

                    if (newMonth.equalsIgnoreCase("01") || newMonth.equalsIgnoreCase("1"))
                        return 30.5f;
                    if (newMonth.equalsIgnoreCase("02") || newMonth.equalsIgnoreCase("2"))
                        return 30.666666f;
                    if (newMonth.equalsIgnoreCase("03") || newMonth.equalsIgnoreCase("3"))
                        return 30.0f;
                    if (newMonth.equalsIgnoreCase("04") || newMonth.equalsIgnoreCase("4"))
                        return 30.2f;
                    if (newMonth.equalsIgnoreCase("05") || newMonth.equalsIgnoreCase("5"))
                        return 30.166666f;
                    if (newMonth.equalsIgnoreCase("06") || newMonth.equalsIgnoreCase("6"))
                        return 30.285715f;
                    if (newMonth.equalsIgnoreCase("07") || newMonth.equalsIgnoreCase("7"))
                        return 30.25f;
                    if (newMonth.equalsIgnoreCase("08") || newMonth.equalsIgnoreCase("8"))
                        return 30.333334f;
                    if (newMonth.equalsIgnoreCase("09") || newMonth.equalsIgnoreCase("9"))
                        return 30.4f;
                    if (newMonth.equalsIgnoreCase("10"))
                        return 30.363636f;

                    // "12" and any other month
                    return 30.0f;
                }


                if (oldMonth.equalsIgnoreCase("12")) {

                    if (newMonth.equalsIgnoreCase("01") || newMonth.equalsIgnoreCase("1") ||
                            newMonth.equalsIgnoreCase("02") || newMonth.equalsIgnoreCase("2"))
                        return 31.0f;
                    if (newMonth.equalsIgnoreCase("03") || newMonth.equalsIgnoreCase("3"))
                        return 30.0f;
                    if (newMonth.equalsIgnoreCase("04") || newMonth.equalsIgnoreCase("4"))
                        return 30.25f;
                    if (newMonth.equalsIgnoreCase("05") || newMonth.equalsIgnoreCase("5"))
                        return 30.2f;
                    if (newMonth.equalsIgnoreCase("06") || newMonth.equalsIgnoreCase("6"))
                        return 30.333334f;
                    if (newMonth.equalsIgnoreCase("07") || newMonth.equalsIgnoreCase("7"))
                        return 30.285715f;
                    if (newMonth.equalsIgnoreCase("08") || newMonth.equalsIgnoreCase("8"))
                        return 30.375f;
                    if (newMonth.equalsIgnoreCase("09") || newMonth.equalsIgnoreCase("9"))
                        return 30.444445f;
                    if (newMonth.equalsIgnoreCase("10"))
                        return 30.4f;
                    if (newMonth.equalsIgnoreCase("11"))
                        return 30.454546f;

                    return 31.0f;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fallback when the month cannot be determined
        return 31.416f;
    }


    /**
     * Compares with the default locale's country, which applyLocale leaves as the device's, so the
     * language setting does not affect the result.
     */
    protected boolean isCountry(String countryCode) {
        boolean result = false;

        try {
            result = Locale.getDefault().getCountry().equals(countryCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Logs the call, then ignores a null intent. An intent that no activity can handle still
     * throws, and every caller shown here wraps the call in try.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        context.startActivity(intent);
    }


    /**
     * The result comes back through onActivityResult with the given request code.
     */
    public static void startActivityForResultSafely(ComponentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) return;
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * MAX banner loaded: proBanner is hidden, posted to mainHandler like the IronSource callback.
     */
    @Override
    public void onAdLoaded(@NonNull MaxAd ad) {

        // Hide the ProBanner
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (proBanner.getVisibility() == View.VISIBLE)
                    proBanner.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAdDisplayed(@NonNull MaxAd ad) {
    }

    @Override
    public void onAdHidden(@NonNull MaxAd ad) {
    }

    @Override
    public void onAdClicked(@NonNull MaxAd ad) {
    }

    /**
     * Hiding comes first, so proBanner is on screen during the one-second wait before IronSource
     * is tried.
     */
    @Override
    public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {

        // Hide the MAX banner
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    hideMaxBanner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);


        // Retry with the IronSource banner
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    loadIronSourceBanner(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);

    }

    @Override
    public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
    }

    @Override
    public void onAdExpanded(@NonNull MaxAd ad) {
    }

    @Override
    public void onAdCollapsed(@NonNull MaxAd ad) {
    }


    /**
     * Hides the IronSource banner, makes the MAX banner visible, restarts auto-refresh and
     * requests an ad. onAdLoaded or onAdLoadFailed then decides what stays on screen.
     */
    private void showMaxBanner() {

        try {

            ironSourceBanner.setVisibility(View.GONE);
            maxBannerView.setVisibility(View.VISIBLE);
            maxBannerView.startAutoRefresh();
            maxBannerView.loadAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides both library banners and shows proBanner in their place; it is used as the first step
     * whenever a banner load fails.
     */
    private void hideMaxBanner() {

        try {
            maxBannerView.setVisibility(View.GONE);
            maxBannerView.stopAutoRefresh();
            ironSourceBanner.setVisibility(View.GONE);
            proBanner.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * fullScroll jumps to the very top or bottom of scrollView.
     */
    protected void scrollToEdge(boolean top) {

        if (top)
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        else
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);

    }


    /**
     * Posted so that it runs after the pending layout pass, when getTop holds the laid-out offset.
     * getTop is measured relative to the view's parent.
     */
    protected void scrollToView(final View view) {

        try {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0,view.getTop());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Hides the share button, waits 300 ms so that a frame without it is drawn, then hands
     * backgroundLayout to ScreenshotSharer and shows the button again.
     */
    private void shareScreenshot(final MainActivity_QuitSmoking activity){

        try {

            // Hide the share button so it is not part of the image
            if (shareButton != null) {
                shareButton.setVisibility(View.GONE);
            }

            // The file name carries the float hours since quitting, so 48 hours gives a name
            // ending in "48.0.png".
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {

                        new ScreenshotSharer(activity).shareViewImage(backgroundLayout, "EasyQuit_StopSmokingMain" + getHoursSince(quittingDate) + ".png");

                        if (shareButton != null) {
                            shareButton.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 300);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
