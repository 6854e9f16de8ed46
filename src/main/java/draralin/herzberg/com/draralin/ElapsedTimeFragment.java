/*
 * Shows the time since the quit date as years, months, days and hours, plus a staggered grid of
 * TimeBenefitAdapter cards, then applies the theme background. onViewCreated finds the views and
 * starts ElapsedTimeTask. Its doInBackground builds zero-padded strings from
 * MainActivity_QuitSmoking.quittingDate, quittingHour and the activity's clock methods, and its
 * onPostExecute writes them to the views. The main path parses dates and lets
 * formatElapsedDuration split the span. If any step there throws, a fallback derives the values
 * from total hours and getMonthLengthRatio.
 */
package draralin.herzberg.com.draralin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ElapsedTimeFragment extends Fragment {

    /**
     * Set in onViewCreated and written later by ElapsedTimeTask.onPostExecute on the main thread.
     */
    private TextView hoursView, daysView, monthsView, yearsView;
    private MainActivity_QuitSmoking activity;

    private RelativeLayout rootLayout;

    private void applyBackground()
    {
        try {
            int res_id = activity.getThemeBackgroundResId();
            if (res_id != -666) {
                Drawable myDrawable = ContextCompat.getDrawable(activity,res_id);
                rootLayout.setBackground(myDrawable);
            }

        } catch (Exception e) {e.printStackTrace();}

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (MainActivity_QuitSmoking) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_timer,
             container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = view.findViewById(R.id.cigsFragLayout);
        yearsView = view.findViewById(R.id.y_large);
        monthsView = view.findViewById(R.id.m_large);
        daysView = view.findViewById(R.id.d_large);
        hoursView = view.findViewById(R.id.h_large);
        // Started only after the four views above are found, since onPostExecute writes to them; a
        // new task runs each time the view is created.
        ElapsedTimeTask elapsedTimeTask = new ElapsedTimeTask(activity);
        elapsedTimeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); //run on the thread pool rather than the serial executor
        RecyclerView TimeBenefitsRecyclerView =  view.findViewById(R.id.timedebuffs);
        TimeBenefitAdapter TimeBenefitsAdapter = new TimeBenefitAdapter(activity);
        TimeBenefitsRecyclerView.setAdapter(TimeBenefitsAdapter);
        RecyclerView.LayoutManager staggeredGridLayoutManager;
        int columns = MainActivity_QuitSmoking.getScreenWidthDp() / 100;
        int maxcols = 4;
        if (columns > maxcols)
            columns = maxcols;
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setItemPrefetchEnabled(false);
        TimeBenefitsRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        applyBackground();
    }

    @SuppressLint("StaticFieldLeak")
    private class ElapsedTimeTask extends AsyncTask<Void, Void, Void> {

        private MainActivity_QuitSmoking activity;

        /**
         * Each value starts as "00" and stays so when the quit moment lies after now or the
         * computation fails.
         */
        String hours = "00";
        String days = "00";
        String months = "00";
        String years = "00";

        ElapsedTimeTask(MainActivity_QuitSmoking ctx) {
            activity = ctx;
        }

        /**
         * Runs on the main thread after doInBackground and copies the four strings into the views;
         * any exception is only logged.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                yearsView.setText(years);
                monthsView.setText(months);
                daysView.setText(days);
                hoursView.setText(hours);
            } catch (Exception e) {e.printStackTrace();}

        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            // Without the activity nothing is computed and the fields stay "00".
            if (activity == null) return null;
            // Hours since quitting are reduced to the hour of the day and floored at zero, e.g.
            // 50.5 hours gives 2.5, shown as "02".
            float hourOfDay = activity.getHoursSince(MainActivity_QuitSmoking.quittingDate);
            if (hourOfDay >= 24f) hourOfDay = hourOfDay % 24f;
            if (hourOfDay < 0f) hourOfDay = 0f;

            try {
                // The format string parameter of a SimpleDateFormat are case sensitive
                @SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy.HH");
                //The value of the date string should be a valid value respective to the format string.

                Date valueDate_Quit = null, valueDate_zp = null, valueDate_Now = null;

                // All three use the dd.MM.yyyy.HH pattern. They are the quit moment, the current
                // moment, and the quit date at the current hour, which serves only to compare
                // hours.
                valueDate_Quit = formatter.parse(MainActivity_QuitSmoking.quittingDate + "." + MainActivity_QuitSmoking.quittingHour);
                valueDate_zp = formatter.parse(activity.getTodayDate() + "." + activity.getCurrentHour());
                valueDate_Now = formatter.parse(MainActivity_QuitSmoking.quittingDate + "." + activity.getCurrentHour());


                Calendar calendar_Quit = Calendar.getInstance();
                calendar_Quit.setTime(valueDate_Quit);
                Calendar calendar_Now = Calendar.getInstance();
                calendar_Now.setTime(valueDate_Now);
                Calendar calendar_zp = Calendar.getInstance();
                calendar_zp.setTime(valueDate_zp);
                // Counts only when now is not before the quit moment. If the quit hour is later
                // than the current hour, the current date steps back one day so an unfinished day
                // is not counted. For example, quitting 10.03 at 18 with now at 12.03 at 09
                // compares 10.03 at 18 with 11.03 at 09.
                if (!calendar_zp.before(calendar_Quit))
                {
                    if (calendar_Quit.after(calendar_Now)) {
                        calendar_zp.add(Calendar.DATE, -1);
                    }


                    // The result is days, months and years joined by underscores, in that order;
                    // any other number of parts leaves all four fields at "00".
                    String daysMonthsYears = MainActivity_QuitSmoking.formatElapsedDuration(calendar_Quit, calendar_zp);
                    String[] parts = daysMonthsYears.split("_");

                    if (parts.length == 3) {
                        // Hours under 10 get a leading zero, so 9.5 becomes "09" and 13.2 becomes
                        // "13".
                        if (hourOfDay > 9.0f) hours = String.valueOf((int) hourOfDay);
                        else hours = "0" + ((int) hourOfDay);

                        days = parts[0];
                        months = parts[1];
                        years = parts[2];

                    }
                }

            }
            catch (Exception e) //fallback
            {
                // The fallback builds the values from the total hours since quitting, as hourOfDay
                // holds only the hour of the day; a failure inside it is logged and leaves the
                // fields at "00".
                float daysElapsed = activity.getHoursSince(MainActivity_QuitSmoking.quittingDate) / 24;
                // roundedDays is (int)(days + 0.9), so 2.2 gives 3 and 2.05 gives 2.
                float hoursValue, daysValue, yearsValue;
                //days count
                float roundedDays = (int) ((daysElapsed + 0.9f));
                //year count
                yearsValue = daysElapsed / 365;
                try {
                    // Days are reduced modulo this month length and months modulo 12. For example,
                    // 400 days with a ratio of 30.4 give 13.16 months, shown as "01", 4.8 days,
                    // shown as "04", and 1.09 years, shown as "01".
                    float monthLength = MainActivity_QuitSmoking.getMonthLengthRatio(MainActivity_QuitSmoking.quittingDate, activity.getTodayDate());
                    //month count
                    float monthsValue = roundedDays / monthLength;

                    if (hourOfDay >= 24.0f) hourOfDay = hourOfDay % 24.0f;
                    if (roundedDays >= monthLength) roundedDays = roundedDays % monthLength;
                    if (monthsValue >= 12.0f) monthsValue = monthsValue % 12.0f;
                    hoursValue = hourOfDay;
                    daysValue = roundedDays;
                    //Set negatives to zero
                    if (hoursValue < 0) hoursValue = 0;
                    if (daysValue < 0) daysValue = 0;
                    if (monthsValue < 0) monthsValue = 0;
                    if (yearsValue < 0) yearsValue = 0;

                    // Each value is truncated to an int and padded to two digits below 10; longer
                    // values print in full.
                    if (hoursValue > 9)
                        hours = String.valueOf((int) hoursValue);
                    else hours = "0" + ((int) hoursValue);
                    if (daysValue > 9)
                        days = String.valueOf((int) daysValue);
                    else days = "0" + ((int) daysValue);
                    if (monthsValue > 9)
                        months = String.valueOf((int) monthsValue);
                    else months = "0" + ((int) monthsValue);
                    if (yearsValue > 9)
                        years = String.valueOf((int) yearsValue);
                    else years = "0" + ((int) yearsValue);
                } catch (Exception e2) {e2.printStackTrace();}
                // The parse exception is logged only after the fallback has set the fields.
                e.printStackTrace();
            }
            return null;

        }
    }


}
