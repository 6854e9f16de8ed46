/*
 * Runs a cigarette-reduction screen with three panels: a setup form, a dashboard and a detail
 * panel with a badge grid, switched by one toggle button. The plan values live in static fields of
 * MainActivity_QuitSmoking. onViewCreated copies them into the inputs and counter, and a valid
 * save writes them back, sets planActivated and schedules reminders. onAttach must store the
 * activity before any view callback uses it. The smoked button lowers the remaining count and
 * restamps the last-smoked time. ElapsedTimeTask turns that timestamp into hours and minutes on
 * each resume and on each counted tap.
 */
package draralin.herzberg.com.draralin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.clans.fab.FloatingActionButton;

public class TrackerFragment extends Fragment implements View.OnClickListener{

    /**
     * Set in onAttach; the background lookup, the toasts and every click that reaches the activity
     * rely on it.
     */
    private MainActivity_QuitSmoking mainActivity;
    private TextView counterText, elapsedText;
    private EditText dailyCigarettesInput, goalCigarettesInput, daysToAchieveInput, reminderFrequencyInput;
    private RelativeLayout setupPanel, dashboardPanel, detailPanel, backgroundLayout;
    private FloatingActionButton smokedButton, panelToggleButton;
    private ScrollView scrollContainer;
    /**
     * Gets its adapter and grid layout only in setupBenefitsList, when the detail panel is first
     * shown or a plan is saved.
     */
    private RecyclerView benefitsList;

    public @Override View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ){
        return inflater.inflate(R.layout.tracking_fragment, container, false);
    }

    public void onViewCreated(@NonNull View view,Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        backgroundLayout = view.findViewById(R.id.trackingBackground);

        /*initialize all the views and objects*/
        scrollContainer = view.findViewById(R.id.scrollContainer);
        benefitsList = view.findViewById(R.id.benefitsList);
        setupPanel = view.findViewById(R.id.setupPanel);
        dashboardPanel = view.findViewById(R.id.dashboardPanel);
        detailPanel = view.findViewById(R.id.detailPanel);

        elapsedText = view.findViewById(R.id.elapsedText);
        counterText = view.findViewById(R.id.counterText);
        // The counter and inputs are filled from the activity's static plan values, so a recreated
        // fragment shows the last saved setup.
        counterText.setText(String.valueOf(MainActivity_QuitSmoking.cigsAllowedToday));
        dailyCigarettesInput = view.findViewById(R.id.dailyCigarettesInput);
        dailyCigarettesInput.setText(String.valueOf(MainActivity_QuitSmoking.currentCigarettes));
        goalCigarettesInput = view.findViewById(R.id.smokedTodayInput);
        goalCigarettesInput.setText(String.valueOf(MainActivity_QuitSmoking.goalCigarettes));
        daysToAchieveInput = view.findViewById(R.id.intervalMinutesInput);
        daysToAchieveInput.setText(String.valueOf(MainActivity_QuitSmoking.daysToAchieve));
        reminderFrequencyInput = view.findViewById(R.id.priceInput);
        reminderFrequencyInput.setText(String.valueOf(MainActivity_QuitSmoking.reminderFrequency));

        final Button resetCounter = view.findViewById(R.id.resetCounter);
        resetCounter.setOnClickListener(this);

        /*  initialize the button that saves the setup  */
        final Button saveButton = view.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);

        /*initialize the panel toggle button*/
        panelToggleButton = view.findViewById(R.id.panelToggleButton);
        panelToggleButton.setOnClickListener(this);

        /*register the onClickListener to the smoked button*/
        smokedButton = view.findViewById(R.id.smokedButton);
        smokedButton.setOnClickListener(this);

        ViewAnimations.zoomInView(dashboardPanel, 500);

        // With an active plan, if the dashboard is visible at this point, togglePanels moves
        // straight to the detail panel and builds the badge grid.
        if (MainActivity_QuitSmoking.planActivated) {
            togglePanels();
        }

        applyBackground();
    }

    private void applyBackground(){
        // Errors are printed and swallowed, so a failing lookup leaves the layout's own
        // background.
        try{
            final int backgroundResId = mainActivity.getThemeBackgroundResId();
            // -666 means that no background resource is set
            if(backgroundResId != -666) {
                final Drawable drawable = ContextCompat.getDrawable(mainActivity, backgroundResId);
                backgroundLayout.setBackground(drawable);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume(){
        super.onResume();
        // Starts a fresh task each time because an AsyncTask instance can run only once; this
        // refreshes the elapsed text whenever the fragment resumes.
        new ElapsedTimeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks the panels in a fixed order (dashboard, detail, setup) and acts on the first visible
     * one. Leaving the dashboard shows the detail panel, the smoked button and the badge grid.
     * Leaving the detail or setup panel returns to the dashboard and hides the smoked button. If
     * none of the three is visible, nothing changes.
     */
    private void togglePanels() {
        if (dashboardPanel != null && dashboardPanel.getVisibility() == View.VISIBLE) {
            hidePanel(dashboardPanel);
            showPanel(detailPanel);
            panelToggleButton.setImageResource(R.drawable.ic_arrow_180);
            smokedButton.setVisibility(View.VISIBLE);
            setupBenefitsList();
        }
        else if (detailPanel != null && detailPanel.getVisibility() == View.VISIBLE) {
            hidePanel(detailPanel);
            showPanel(dashboardPanel);
            ViewAnimations.zoomInView(dashboardPanel, 500);
            panelToggleButton.setImageResource(R.drawable.ic_chart);
            smokedButton.setVisibility(View.GONE);
        }
        else if (setupPanel != null && setupPanel.getVisibility() == View.VISIBLE) {
            hidePanel(setupPanel);
            showPanel(dashboardPanel);
            ViewAnimations.zoomInView(dashboardPanel, 500);
            panelToggleButton.setImageResource(R.drawable.ic_chart);
            smokedButton.setVisibility(View.GONE);
        }
    }

    protected void updateCounter(){
        // counterText is null until onViewCreated has run, so earlier calls do nothing.
        if(counterText != null){
            counterText.setText(String.valueOf(MainActivity_QuitSmoking.cigsAllowedToday));
        }
    }

    protected void setupBenefitsList(){
        try {
            DateAdapter dateAdapter = new DateAdapter(mainActivity, this);
            benefitsList.setAdapter(dateAdapter);
            // The column count is the screen width divided by the preferred item width when that
            // width is at least 75 dp, and never below 4. For example, 411 dp over 90 dp gives 4,
            // 800 dp gives 8, and 300 dp over 100 dp gives 3, which is raised to 4.
            int spanCount = 4;
            try{
                final int preferredWidthDp = mainActivity.getResources().getInteger(R.integer.gridItemPreferredWidthDp);
                if(preferredWidthDp >= 75){
                    final int screenWidthDp = MainActivity_QuitSmoking.getScreenWidthDp();
                    spanCount = screenWidthDp / preferredWidthDp;
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            spanCount = spanCount >= 4 ? spanCount : 4;
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setItemPrefetchEnabled(false);
            benefitsList.setLayoutManager(layoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void hidePanel(RelativeLayout panelRef) {
        if (panelRef != null) panelRef.setVisibility(View.GONE);
    }

    protected void showPanel(RelativeLayout panelRef) {
        if (panelRef != null) panelRef.setVisibility(View.VISIBLE);
    }

    public @Override void onClick(View v){
        try {
            final int buttonId = v.getId();
            if(buttonId == R.id.smokedButton){
                // one cigarette was smoked by the user. Decrease the smoking counter
                if(MainActivity_QuitSmoking.cigsAllowedToday >= 1){
                    MainActivity_QuitSmoking.cigsAllowedToday--;
                    counterText.setText(String.valueOf(MainActivity_QuitSmoking.cigsAllowedToday));
                    ViewAnimations.zoomInView(counterText, 500);
                    mainActivity.updateCigsAllowedView();
                    mainActivity.updateDayOfLastClick();
                    // The timestamp is stored before the task starts, so the elapsed text restarts
                    // from 00 : 00.
                    MainActivity_QuitSmoking.lastSmokedTimeStamp = System.currentTimeMillis();
                    new ElapsedTimeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            else if(buttonId == R.id.resetCounter){
                // show the setup panel with default values
                scrollContainer.fullScroll(View.FOCUS_UP);
                // Scrolling to the top first brings the setup inputs into view; the smoked button
                // stays hidden until a valid save.
                hidePanel(dashboardPanel);
                showPanel(setupPanel);// show setup panel and hide dashboard panel
                panelToggleButton.setImageResource(R.drawable.ic_arrow_180);
                smokedButton.setVisibility(View.GONE);
            }
            else if(buttonId == R.id.panelToggleButton){
                // since the plan was not activated before, show Toast to the user
                if(!MainActivity_QuitSmoking.planActivated){
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.button_disabled),
                            Toast.LENGTH_SHORT).show();
                }
                // since the plan was activated, toggle the panels
                else{
                    togglePanels();
                }
            }
            else if(buttonId == R.id.saveButton){// save the setup and start the plan
                // Every field is checked even after an earlier failure, so each bad input gets its
                // own error marker in one pass.
                boolean hasValueError = false;
                final String dailyCigarettesString = dailyCigarettesInput.getText().toString();
                final String goalCigarettesString = goalCigarettesInput.getText().toString();
                final String daysToAchieveString = daysToAchieveInput.getText().toString();
                final String reminderFrequencyString = reminderFrequencyInput.getText().toString();

                int dailyCigarettes=0, goalCigarettes=0, daysToAchieve=0, reminderFrequency=0;
                // One NumberFormatException skips the remaining parses and leaves them at 0.
                // Example: a non-numeric daily count leaves goalCigarettes and daysToAchieve at 0, so
                // those inputs are flagged as well.
                try{
                    dailyCigarettes = Integer.parseInt(dailyCigarettesString);
                    goalCigarettes = Integer.parseInt(goalCigarettesString);
                    daysToAchieve = Integer.parseInt(daysToAchieveString);
                    reminderFrequency = Integer.parseInt(reminderFrequencyString);
                }
                catch(NumberFormatException e){
                    e.printStackTrace();
                    hasValueError = true;
                }

                // The reminder hours only have to be non-empty and parse as an int; there is no range check.
                if(reminderFrequencyString.equals("") ||reminderFrequencyString.length() < 1){
                    reminderFrequencyInput.setError(mainActivity.getString(R.string.not_accepted_input));
                    hasValueError = true;
                }
                // Accepted ranges: daily 1 to 100, goal 0 to daily minus 1 (daily 20
                // allows 0 to 19), days to achieve 1 to 180.
                if(dailyCigarettesString.equals("") || dailyCigarettesString.length() < 1
                        || dailyCigarettes < 1 || dailyCigarettes > 100){
                    dailyCigarettesInput.setError(mainActivity.getString(R.string.not_accepted_input));
                    hasValueError = true;
                }
                if(goalCigarettesString.equals("") || goalCigarettesString.length() < 1
                        || goalCigarettes < 0 || goalCigarettes >= dailyCigarettes){
                    goalCigarettesInput.setError(mainActivity.getString(R.string.not_accepted_input));
                    hasValueError = true;
                }
                if(daysToAchieveString.equals("") || daysToAchieveString.length() < 1
                        || daysToAchieve < 1 || daysToAchieve > 180){
                    daysToAchieveInput.setError(mainActivity.getString(R.string.not_accepted_input));
                    hasValueError = true;
                }
                // if input is valid, store the values and show the GUI
                if(!hasValueError){
                    // set the flag, so that buttons are enabled from the first valid save
                    MainActivity_QuitSmoking.planActivated = true;
                    // A valid save goes straight from setup to the detail panel without passing
                    // through togglePanels.
                    hidePanel(setupPanel);
                    showPanel(detailPanel);

                    MainActivity_QuitSmoking.currentCigarettes = dailyCigarettes; // number of cigarettes per day
                    // The remaining count restarts at the daily count; goalCigarettes is stored
                    // separately and not subtracted.
                    MainActivity_QuitSmoking.cigsAllowedToday = dailyCigarettes;// initial count is the daily number
                    MainActivity_QuitSmoking.goalCigarettes = goalCigarettes; // goal number of cigarettes per day
                    MainActivity_QuitSmoking.daysToAchieve = daysToAchieve;
                    MainActivity_QuitSmoking.reminderFrequency = reminderFrequency;

                    mainActivity.updateCigsAllowedView();
                    mainActivity.markSlowModeDate();

                    setupBenefitsList();

                    // Reminders are scheduled with the value just saved to the static field.
                    mainActivity.scheduleSlowModeNotifications(MainActivity_QuitSmoking.reminderFrequency);

                    counterText.setText(String.valueOf(MainActivity_QuitSmoking.cigsAllowedToday));
                    smokedButton.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (Exception e){
            // Any exception is printed and swallowed, so a failing step skips whatever that click
            // had left to do.
            e.printStackTrace();
        }
    }

    public void onAttach(@NonNull Context context){
        super.onAttach(context);
        // Throws ClassCastException if the hosting activity is any other type.
        mainActivity = (MainActivity_QuitSmoking) context;
    }

    /**
     * Computes the time since the last smoked cigarette off the main thread and posts it to
     * elapsedText as hours : minutes.
     */
    private class ElapsedTimeTask extends AsyncTask<Void, Void, Void> {

        String minutesText, hoursText, displayText;
        float elapsedHours, elapsedMinutes;

        protected Void doInBackground(Void... v) {
            // calculate the elapsed time when last cigarette was smoked
            final long millis = System.currentTimeMillis() - MainActivity_QuitSmoking.lastSmokedTimeStamp;
            // For example, 9,000,000 ms is 150 minutes and 2.5 hours; the minutes are then reduced
            // to 30, giving 02 : 30.
            elapsedMinutes = millis / 60000.0f;
            elapsedHours = elapsedMinutes / 60.0f;
            if(elapsedMinutes>=60) elapsedMinutes = elapsedMinutes%60;

            int minutesToDisplay = (int)elapsedMinutes;
            int hoursToDisplay = (int)elapsedHours;
            // A timestamp in the future gives negative values, which are clamped to 0 so the text
            // reads 00 : 00.
            if(hoursToDisplay<0) hoursToDisplay = 0;
            if(minutesToDisplay<0) minutesToDisplay = 0;

            // pad the hours to two digits
            if(hoursToDisplay > 9) {
                hoursText = String.valueOf(hoursToDisplay);
            }
            else{
                hoursText = "0"+hoursToDisplay;
            }

            // pad the minutes to two digits
            if(minutesToDisplay > 9) {
                minutesText = String.valueOf(minutesToDisplay);
            }
            else{
                minutesText = "0"+minutesToDisplay;
            }

            displayText = hoursText+" : "+minutesText;
            return null;
        }

        protected void onPostExecute(Void v){
            // onPostExecute runs on the main thread after doInBackground, and it is the only place
            // the task touches a view.
            elapsedText.setText(displayText);
        }
    }
}
