/*
 * Runs the quit-smoking app's settings screen. onAttach keeps the host MainActivity_QuitSmoking,
 * onViewCreated fills inputs and spinners from that activity's static fields and registers this
 * fragment as click listener, and onClick handles every tap by matching the view id. Changes go
 * back the same way: static fields such as theme, plan, language code and reminder flag are
 * written, then activity methods like applyQuitSettings, saveState or restartActivity are called.
 * Side panels for FAQ, contact, feedback and ads open through showPanel and close through
 * hidePanels. Store pages, web pages, email, sharing and the separate pro app are all started as
 * external activities.
 */
package draralin.herzberg.com.draralin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

/**
 * Implements View.OnClickListener itself, so one onClick serves every view registered with
 * setOnClickListener(this) in onViewCreated, setupSpinners and setupThemeButtons. A new button
 * needs both a registration and a matching id branch in onClick; without the branch the tap does
 * nothing.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

    //edit settings
    private Button sendButton;
    /**
     * showPanel and hidePanels toggle these panels, and applyBackground puts the theme drawable on
     * backgroundLayout. All are looked up in onViewCreated, so they are null until the view
     * exists.
     */
    private RelativeLayout backgroundLayout, faqPanel, contactPanel, feedbackPanel, adPanel, premiumPanel;
    /**
     * The first four are prefilled from the activity's static values and read back as raw strings
     * when set_quit_date is tapped. messageInput holds the text of the feedback email.
     */
    private EditText packsPerDayInput, currencyInput, cigarettesPerPackInput, priceInput, messageInput;
    /**
     * dateView both shows the quit date and supplies chosenDate on save, so whatever setDateText
     * writes there is what gets applied. headlineView and subtitleView are the swappable texts of
     * the ad panel.
     */
    private TextView dateView, counterView, headlineView, subtitleView, languageNameView;
    /**
     * planSpinner and hourSpinner are preselected from the stored plan and hour. topicSpinner
     * picks the feedback kind. languageSpinner holds the categorySpinner view, and its positions
     * index languageCodes.
     */
    private Spinner planSpinner, hourSpinner,topicSpinner, languageSpinner;
    /**
     * Subject of the feedback email, set by topicSpinner's listener. It is null until that
     * listener first runs. Position 1 leaves the previous value in place because that topic opens
     * the store instead of sending mail.
     */
    private String emailSubject;
    /**
     * Host activity, set in onAttach. Nearly every method calls through it, so none of them may
     * run before the fragment is attached.
     */
    private MainActivity_QuitSmoking activity;
    /**
     * Filled from R.array.categoriesNames in setupSpinners; entry n is the code stored when
     * languageSpinner position n is chosen.
     */
    private String[] languageCodes;

    /**
     * Turns the stored two-digit hour string into an hourSpinner position by using the hour itself
     * as the index, so item n of R.array.AvailableHours must be hour n. Example: "07" gives 7 and
     * "23" gives 23. "00", any text outside "01" to "23" such as "7", and a null hour all give 0;
     * switching on null throws a NullPointerException, which the catch below absorbs.
     */
    private int hourToPosition() {
        String hourString = "0";
        int hour = 0;

        try{
            hourString = MainActivity_QuitSmoking.quittingHour;

            switch (hourString){
                case "01":
                    hour = 1;
                    break;
                case "02":
                    hour = 2;
                    break;
                case "03":
                    hour = 3;
                    break;
                case "04":
                    hour = 4;
                    break;
                case "05":
                    hour = 5;
                    break;
                case "06":
                    hour = 6;
                    break;
                case "07":
                    hour = 7;
                    break;
                case "08":
                    hour = 8;
                    break;
                case "09":
                    hour = 9;
                    break;
                case "10":
                    hour = 10;
                    break;
                case "11":
                    hour = 11;
                    break;
                case "12":
                    hour = 12;
                    break;
                case "13":
                    hour = 13;
                    break;
                case "14":
                    hour = 14;
                    break;
                case "15":
                    hour = 15;
                    break;
                case "16":
                    hour = 16;
                    break;
                case "17":
                    hour = 17;
                    break;
                case "18":
                    hour = 18;
                    break;
                case "19":
                    hour = 19;
                    break;
                case "20":
                    hour = 20;
                    break;
                case "21":
                    hour = 21;
                    break;
                case "22":
                    hour = 22;
                    break;
                case "23":
                    hour = 23;
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Still 0 when no case matched or an exception was caught.
        return hour;
    }

    /**
     * Maps the stored plan text to a planSpinner index. The result is 1 when the text equals the
     * quit_immediately string, ignoring case, and 0 otherwise, so R.array.UserPlans must list that
     * plan second. A null stored plan throws inside the try and also gives 0.
     */
    private int getPlanPosition() {
        String currentPlan = MainActivity_QuitSmoking.chosenGlobalSystem;

        int planPos = 0;

        try{
            if(currentPlan.equalsIgnoreCase(activity.getString(R.string.quit_immediately))){
                planPos = 1;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return planPos;
    }

    /**
     * Returns false, so onViewCreated shows the purchase row and the premium panel.
     */
    private boolean isPremiumUnlocked(){
        return false;
    }

    /**
     * Opens the group page as an ordinary web link. The Facebook branch of onClick falls back to
     * this whenever the app route is not available or fails. An exception from starting the
     * intent, such as no app able to view the link, is only logged.
     */
    private void openFacebookGroup() {
        String face_group_url = "https://www.facebook.com/groups/1234567890";
        Uri uri = Uri.parse(face_group_url);
        Intent facebookGroupIntent =  new Intent(Intent.ACTION_VIEW, uri);

        try{
            startActivitySafely(activity, facebookGroupIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies the diary and motivation lists, the stored preference values and the daily weight
     * lines into pluginIntent as extras, then starts it for a result. Every preference read
     * supplies a default, so a fresh install still sends a full set of keys. A null pluginIntent
     * throws NullPointerException at the first putExtra, and the premium_panel branch in onClick
     * catches it.
     */
    private void launchProApp(Intent pluginIntent) throws Exception {
        // Tells the receiving app which package the data comes from.
        pluginIntent.putExtra("DRARALIN_PACKAGE", activity.getPackageName());

        FileStore listOfDiaryEntriesFileStore = new FileStore(activity);
        ArrayList<String> listOfDiaries = listOfDiaryEntriesFileStore.readInternalList("fileName_listOfDiaryEntries");
        // A list is attached only when it is non-null and non-empty, so the receiver has to treat
        // a missing key as no entries.
        if (listOfDiaries != null && listOfDiaries.size() > 0) {
            pluginIntent.putExtra("DRARALIN_LISTOFDIARIES", listOfDiaries);
        }

        FileStore listOfMotivationsFileStore = new FileStore(activity);
        ArrayList<String> listOfMotivations = listOfMotivationsFileStore.readInternalList("fileName_listOfMotivations");
        if (listOfMotivations != null && listOfMotivations.size() > 0) {
            pluginIntent.putExtra("DRARALIN_LISTOFMOTIVATIONS", listOfMotivations);
        }

        // Mode 0 is Context.MODE_PRIVATE. A key spelled differently from the stored one raises no
        // error: the getter simply returns the default given here.
        SharedPreferences pref = activity.getSharedPreferences("mainActivityQuitSmokingPreffs", 0);

        if(pref != null){
            pluginIntent.putExtra("moneySaved", pref.getFloat("moneySaved", 0));
            pluginIntent.putExtra("treatvalue", pref.getInt("treatvalue", 1000));
            pluginIntent.putExtra("treatName", pref.getString("treatName", activity.getString(R.string.treat)));
            // Date and hour defaults come from the activity, so an unset quit date is sent as
            // today and an unset hour as the current hour.
            pluginIntent.putExtra("quittingDate", pref.getString("quittingDate", activity.getTodayDate()));
            pluginIntent.putExtra("quittingHour", pref.getString("quittingHour", activity.getCurrentHour()));
            pluginIntent.putExtra("packsPerDay", pref.getString("packsPerDay", "1.0"));
            pluginIntent.putExtra("cigarettsInPack", pref.getString("cigarettsInPack", "20"));
            pluginIntent.putExtra("pricePerPack", pref.getString("pricePerPack", "5.0"));
            pluginIntent.putExtra("totalTimeToReachTREAT", pref.getString("totalTimeToReachTREAT", " "));
            pluginIntent.putExtra("cigs_allowed_tdy", pref.getInt("cigs_allowed_tdy", 0));
            pluginIntent.putExtra("moneySpentOnTreats", pref.getFloat("moneySpentOnTreats", 0));
            pluginIntent.putExtra("urgeDefeatedCounter", pref.getInt("urgeDefeatedCounter", 0));
            pluginIntent.putExtra("reminder_Freq", pref.getInt("reminder_Freq", 0));
            pluginIntent.putExtra("daysTo_Achieve", pref.getInt("daysTo_Achieve", 1));
            pluginIntent.putExtra("goal_cigs", pref.getInt("goal_cigs", 20));
            pluginIntent.putExtra("current_cigs", pref.getInt("current_cigs", 20));
            pluginIntent.putExtra("slowModeDate", pref.getString("slowModeDate", activity.getTodayDate()));
            pluginIntent.putExtra("useDarkTheme", pref.getBoolean("useDarkTheme", false));
            pluginIntent.putExtra("motivationReminders", pref.getBoolean("motivationReminders", false));
            pluginIntent.putExtra("motivationForReminder", pref.getString("motivationForReminder", ""));
            pluginIntent.putExtra("planHasBeenActivated", pref.getBoolean("planHasBeenActivated", false));
            pluginIntent.putExtra("dayOfLastClick", pref.getString("dayOfLastClick", activity.getTodayDate()));
            // lastRelapseDate falls back to the in-memory quit date, not to today.
            pluginIntent.putExtra("lastRelapseDate", pref.getString("lastRelapseDate", MainActivity_QuitSmoking.quittingDate));
            pluginIntent.putExtra("longestStreak_Hours", pref.getFloat("longestStreak_Hours", 0));
            pluginIntent.putExtra("totalRelapses", pref.getInt("totalRelapses", 0));
            pluginIntent.putExtra("fewestFlips_2", pref.getInt("fewestFlips_2", 999));
            pluginIntent.putExtra("motivationReminder_Freq", pref.getInt("motivationReminder_Freq", 1));
            // The plan defaults to the quit_gradually string, the same value the save path in
            // onClick stores for any plan that is not quit_immediately.
            pluginIntent.putExtra("chosenGlobalSystem", pref.getString("chosenGlobalSystem", activity.getString(R.string.quit_gradually)));
            pluginIntent.putExtra("chosenGoalWeight", pref.getFloat("chosenGoalWeight", 0.0F));
            pluginIntent.putExtra("lastDailyWeightValue", pref.getFloat("lastDailyWeightValue", 0.0F));
            pluginIntent.putExtra("beforeLastDailyWeightValue", pref.getFloat("beforeLastDailyWeightValue", 0.0F));
            pluginIntent.putExtra("congratulationsDate_weightLoss", pref.getString("congratulationsDate_weightLoss", ""));
            pluginIntent.putExtra("firstDailyWeightValue", pref.getFloat("firstDailyWeightValue", 0.0F));
            pluginIntent.putExtra("spnr_position_units", pref.getInt("spnr_position_units", 0));
            // Unset custom names become the custom string followed by the slot number, for example
            // the custom string plus " 3" for custom3Name.
            String custom_ =  activity.getString(R.string.custom);
            pluginIntent.putExtra("custom1Name", pref.getString("custom1Name", custom_ + " 1"));
            pluginIntent.putExtra("custom2Name", pref.getString("custom2Name", custom_ + " 2"));
            pluginIntent.putExtra("custom3Name", pref.getString("custom3Name", custom_ + " 3"));
            pluginIntent.putExtra("custom4Name", pref.getString("custom4Name", custom_ + " 4"));
            pluginIntent.putExtra("custom5Name", pref.getString("custom5Name", custom_ + " 5"));
            pluginIntent.putExtra("custom6Name", pref.getString("custom6Name", custom_ + " 6"));
            pluginIntent.putExtra("custom7Name", pref.getString("custom7Name", custom_ + " 7"));
            pluginIntent.putExtra("custom8Name", pref.getString("custom8Name", custom_ + " 8"));
            pluginIntent.putExtra("custom9Name", pref.getString("custom9Name", custom_ + " 9"));
            pluginIntent.putExtra("custom10Name", pref.getString("custom10Name", custom_ + " 10"));
            pluginIntent.putExtra("listOfAllCravingsAsString", pref.getString("listOfAllCravingsAsString", ""));
            pluginIntent.putExtra("allTreats", pref.getString("allTreats", ""));

            // Currency.getInstance(Locale) throws IllegalArgumentException when the default locale
            // has no supported country, as with a language-only locale. The symbol then stays "$",
            // and it is used only when no currency was stored.
            String defaultCurrency = "$";
            try{
                defaultCurrency = Currency.getInstance(Locale.getDefault()).getSymbol();
            }catch (Exception e){
                e.printStackTrace();
            }

            pluginIntent.putExtra("currentCurrency", pref.getString("currentCurrency", defaultCurrency));
            pluginIntent.putExtra("THEME_NAME_3", pref.getString("THEME_NAME_3", "AppTheme_BlueLightPink_gradient"));
            // Language code and name default to the device locale's code and display name.
            pluginIntent.putExtra("currentLanguageCode", pref.getString("currentLanguageCode", Locale.getDefault().getLanguage()));
            pluginIntent.putExtra("currentLanguageName", pref.getString("currentLanguageName", Locale.getDefault().getDisplayLanguage()));

            FileStore dailyWightprogressFileStore = new FileStore(activity);
            // The weight list is read line by line, unlike the two lists above, and is always
            // attached: as an empty list when the read returns null.
            ArrayList<String> dailyWightprogressList = dailyWightprogressFileStore.readInternalLines("dailyWightprogressList");
            if(dailyWightprogressList == null){
                dailyWightprogressList = new ArrayList<>();
            }

            pluginIntent.putExtra("daily_weightsList_fileName", dailyWightprogressList);
        }

        // CATEGORY_LAUNCHER is added after all extras. Started for a result in this task, so that
        // the platform names this app to the receiver as its caller.
        pluginIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Launch intents from PackageManager carry FLAG_ACTIVITY_NEW_TASK. Starting for a result
        // with that flag would put the target in another task and return a cancelled result at
        // once, so the flag is dropped before the call.
        pluginIntent.removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 3456 is the request code the result comes back to the activity with.
        MainActivity_QuitSmoking.startActivityForResultSafely(activity, pluginIntent, 3456);
    }

    /**
     * Puts the current theme's background drawable on the root layout. A value of -666 from
     * getThemeBackgroundResId is treated as no drawable, and the layout keeps its own background.
     * An invalid resource id throws Resources.NotFoundException, which is only logged.
     */
    private void applyBackground(){
        try{
            int backgroundResId = activity.getThemeBackgroundResId();

            if(backgroundResId != -666){
                Drawable newBackground = ContextCompat.getDrawable(activity, backgroundResId);
                backgroundLayout.setBackground(newBackground);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Wires the feedback form and the category spinner. It needs activity and a root view holding
     * these ids. onViewCreated calls it after the plan and hour spinners are set up.
     */
    protected void setupSpinners(View rootView){
        //message input field
        messageInput = rootView.findViewById(R.id.tell_us_input);

        //edit survey_question_spinner
        topicSpinner = rootView.findViewById(R.id.survey_question_spinner);
        languageSpinner = rootView.findViewById(R.id.categorySpinner);

        sendButton = rootView.findViewById(R.id.send_feedback_Btn);
        sendButton.setOnClickListener(this);

        // The topic list comes from R.array.questionsToAskUser. Its order is fixed by the position
        // checks below and by onClick, which treats position 1 as the rating choice.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.questionsToAskUser, R.layout.custom_spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        topicSpinner.setAdapter(adapter);
        topicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // A Spinner calls this once for its initial item after layout, so position 0's hint,
            // subject and button text are already in place before any tap. Positions above 3
            // change nothing.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0){
                    messageInput.setHint(activity.getString(R.string.question_message));
                    emailSubject = "Question About Easy Quit Smoking";
                    sendButton.setText(activity.getString(R.string.send));
                }else if(position == 1){
                    messageInput.setHint(activity.getString(R.string.rate_message));
                    sendButton.setText(activity.getString(R.string.rate));
                }else if(position == 2){
                    messageInput.setHint(activity.getString(R.string.error_message));
                    emailSubject = "Saw an Error in Easy Quit Smoking";
                    sendButton.setText(activity.getString(R.string.send));
                }else if(position == 3){
                    messageInput.setHint(activity.getString(R.string.request_message));
                    emailSubject = "Request about Easy Quit Smoking";
                    sendButton.setText(activity.getString(R.string.send));
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        //edit categoriesSpinner
        ArrayAdapter<CharSequence> categoriesSpinnerArrayAdapter = ArrayAdapter.createFromResource(activity, R.array.categories, R.layout.custom_spinner_categories);
        categoriesSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(categoriesSpinnerArrayAdapter);

        languageCodes = getResources().getStringArray(R.array.categoriesNames);

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored, so the listener's call for the spinner's first item never
                // triggers a restart. Any other position restarts the activity with the chosen
                // category. languageCodes is indexed by the same position as R.array.categories,
                // so the two arrays must stay aligned; a shorter names array throws into the catch
                // below.
                if(position > 0 && languageCodes != null && languageCodes.length > 0){
                    try{
                        MainActivity_QuitSmoking.languageCode = languageCodes[position];

                        activity.restartActivity();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Registers this fragment for all 31 theme swatches: 10 plain, 10 dark, 6 gradient and 5
     * numbered gradient buttons. Each id has a branch in onClick that sets themeName; a swatch
     * added here without such a branch does nothing when tapped.
     */
    protected void setupThemeButtons(View rootView){
        rootView.findViewById(R.id.blue_button).setOnClickListener(this);
        rootView.findViewById(R.id.purple_button).setOnClickListener(this);
        rootView.findViewById(R.id.yellow_button).setOnClickListener(this);
        rootView.findViewById(R.id.pink_button).setOnClickListener(this);
        rootView.findViewById(R.id.indigo_button).setOnClickListener(this);
        rootView.findViewById(R.id.orange_button).setOnClickListener(this);
        rootView.findViewById(R.id.green_button).setOnClickListener(this);
        rootView.findViewById(R.id.red_button).setOnClickListener(this);
        rootView.findViewById(R.id.teal_button).setOnClickListener(this);
        rootView.findViewById(R.id.cyan_button).setOnClickListener(this);

        rootView.findViewById(R.id.cyan900_button).setOnClickListener(this);
        rootView.findViewById(R.id.purple900_button).setOnClickListener(this);
        rootView.findViewById(R.id.yellow900_button).setOnClickListener(this);
        rootView.findViewById(R.id.pink900_button).setOnClickListener(this);
        rootView.findViewById(R.id.indigo900_button).setOnClickListener(this);
        rootView.findViewById(R.id.orange900_button).setOnClickListener(this);
        rootView.findViewById(R.id.green900_button).setOnClickListener(this);
        rootView.findViewById(R.id.red900_button).setOnClickListener(this);
        rootView.findViewById(R.id.teal900_button).setOnClickListener(this);
        rootView.findViewById(R.id.blue900_button).setOnClickListener(this);

        rootView.findViewById(R.id.blueGradient_button).setOnClickListener(this);
        rootView.findViewById(R.id.pinkGradient_button).setOnClickListener(this);
        rootView.findViewById(R.id.greyGradient_button).setOnClickListener(this);
        rootView.findViewById(R.id.orangeGradient_button).setOnClickListener(this);
        rootView.findViewById(R.id.tealGradient_button).setOnClickListener(this);
        rootView.findViewById(R.id.purpleGradient_button).setOnClickListener(this);

        rootView.findViewById(R.id.gradient1_button).setOnClickListener(this);
        rootView.findViewById(R.id.gradient3_button).setOnClickListener(this);
        rootView.findViewById(R.id.gradient4_button).setOnClickListener(this);
        rootView.findViewById(R.id.gradient7_button).setOnClickListener(this);
        rootView.findViewById(R.id.gradient6_button).setOnClickListener(this);
    }

    /**
     * Shows a new quit date and plays the wobble animation. The null check covers calls made
     * before onViewCreated has bound dateView. The text set here is read back as the date to apply
     * when set_quit_date is tapped.
     */
    public void setDateText(String timeText){

        if (dateView != null) {
            dateView.setText(timeText);
            ViewAnimations.wobble(dateView);
        }
    }

    /**
     * Shows the day-counter showcase tip anchored on counterView with the given count. It does
     * nothing until both counterView and activity are set.
     */
    protected void updateCounter(int count){
        if (counterView != null && activity != null) {
            activity.showShowcaseTip(counterView, 90, activity.getResources().getString(R.string.day_counter), count);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is any other activity, so this fragment
        // can only be hosted by MainActivity_QuitSmoking.
        activity = (MainActivity_QuitSmoking) context;
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings_2, container, false);
    }

    /**
     * Binds views, preloads them from the activity's static fields and registers listeners.
     * backgroundLayout is bound before applyBackground runs, and the premium visibility switch
     * comes last because it uses the local purchase row and premiumPanel bound above.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backgroundLayout = view.findViewById(R.id.settingsFragmentBackgroundLayout);

        //exit settings
        view.findViewById(R.id.exitSettingsBtn).setOnClickListener(this);

        //edit more_info_panel
        faqPanel = view.findViewById(R.id.more_info_panel);
        view.findViewById(R.id.more_info_Btn).setOnClickListener(this);
        view.findViewById(R.id.close_more_info_Btn).setOnClickListener(this);

        //edit day_count_panel
        dateView = view.findViewById(R.id.date_text);
        // Shows the stored quit date as text. Tapping it opens the date picker through onClick.
        dateView.setText(MainActivity_QuitSmoking.quittingDate);
        dateView.setOnClickListener(this);
        counterView = view.findViewById(R.id.text_counter);

        //edit add_action_form
        packsPerDayInput = view.findViewById(R.id.initial_input_field);
        // Numbers are shown as String.valueOf text and come back as raw strings on save, so the
        // text produced here must pass the checks in onClick. For example, a stored value printed
        // as "0.0" would be rejected there.
        packsPerDayInput.setText(String.valueOf(MainActivity_QuitSmoking.packsPerDay));

        currencyInput = view.findViewById(R.id.title_input_field);
        currencyInput.setText(MainActivity_QuitSmoking.currencySymbol);

        cigarettesPerPackInput = view.findViewById(R.id.per_day_input_field);
        cigarettesPerPackInput.setText(String.valueOf(MainActivity_QuitSmoking.cigarettesPerPack));

        priceInput = view.findViewById(R.id.per_hour_input_field);
        priceInput.setText(String.valueOf(MainActivity_QuitSmoking.pricePerPack));

        ((TextView) view.findViewById(R.id.home_currency)).setText(MainActivity_QuitSmoking.currencySymbol);

        view.findViewById(R.id.set_quit_date).setOnClickListener(this);

        // Kept as a local. Its visibility is switched at the end of this method, and its click
        // opens the countdown dialog in onClick.
        final RelativeLayout purchase_premium_version = view.findViewById(R.id.purchase_premium_version);
        purchase_premium_version.setOnClickListener(this);

        view.findViewById(R.id.privacy_policy_and_License).setOnClickListener(this);
        view.findViewById(R.id.tutorial_pickBox).setOnClickListener(this);
        view.findViewById(R.id.ad_providers).setOnClickListener(this);

        //contact developer
        contactPanel = view.findViewById(R.id.contact_developer_panel);
        view.findViewById(R.id.closeContactPanel).setOnClickListener(this);
        view.findViewById(R.id.contact_developer_pickBox).setOnClickListener(this);

        //feedback panel
        feedbackPanel = view.findViewById(R.id.feedback_panel);
        view.findViewById(R.id.close_feedback_panel_Btn).setOnClickListener(this);
        view.findViewById(R.id.feedback_pickBox).setOnClickListener(this);
        view.findViewById(R.id.about_us_pickBox).setOnClickListener(this);
        view.findViewById(R.id.share_pickBox).setOnClickListener(this);

        //edit ad_panel
        adPanel = view.findViewById(R.id.ad_panel);
        // adPanel also gets this fragment as its listener, but no branch in onClick matches its
        // id, so taps on it are consumed and do nothing.
        adPanel.setOnClickListener(this);
        view.findViewById(R.id.why_are_ads_here).setOnClickListener(this);
        view.findViewById(R.id.why_some_buttons_have_ads).setOnClickListener(this);

        //edit text in ad_panel
        headlineView = view.findViewById(R.id.headline);
        subtitleView = view.findViewById(R.id.subtitle);

        //close marketplace
        view.findViewById(R.id.closeMarketplace).setOnClickListener(this);

        //facebook group
        view.findViewById(R.id.facebook_group_pickBox).setOnClickListener(this);

        //edit premiumPanel
        premiumPanel = view.findViewById(R.id.premium_panel);
        // Tapping premiumPanel tries to open the separate pro app with the user's data; see the
        // premium_panel branch in onClick.
        premiumPanel.setOnClickListener(this);

        //edit remindersCheckbox
        CheckBox remindersCheckbox = view.findViewById(R.id.need_reminders_checkbox);
        // setChecked runs before the listener is attached, so loading the stored state does not
        // schedule or cancel reminders and does not save.
        remindersCheckbox.setChecked(MainActivity_QuitSmoking.motivationRemindersEnabled);
        remindersCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The static flag is updated first so that saveState sees the new value after the
                // reminder is scheduled or cancelled.
                MainActivity_QuitSmoking.motivationRemindersEnabled = isChecked;
                if (isChecked)
                    activity.scheduleMotivationReminders();
                else
                    activity.cancelMotivationReminder();
                activity.saveState(activity);
            }
        });

        languageNameView = view.findViewById(R.id.tagline);
        languageNameView.setText(MainActivity_QuitSmoking.languageName);

        //edit Plan Spinner
        planSpinner = view.findViewById(R.id.plan_spinner);
        ArrayAdapter<CharSequence> planSpinnerAdapter = ArrayAdapter.createFromResource(activity, R.array.UserPlans, R.layout.custom_spinner_settings);
        planSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        planSpinner.setAdapter(planSpinnerAdapter);
        // getPlanPosition returns only 0 or 1.
        planSpinner.setSelection(getPlanPosition());

        //edit hour spinner
        hourSpinner = view.findViewById(R.id.hour_spinner);
        ArrayAdapter<CharSequence> hourSpinnerAdapter = ArrayAdapter.createFromResource(activity, R.array.AvailableHours, R.layout.custom_spinner_settings);
        hourSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hourSpinner.setAdapter(hourSpinnerAdapter);
        // hourToPosition returns 0 to 23, the same number as the hour.
        hourSpinner.setSelection(hourToPosition());

        setupSpinners(view);
        setupThemeButtons(view);
        applyBackground();

        if(isPremiumUnlocked()){

            purchase_premium_version.setVisibility(View.GONE);
            purchase_premium_version.setVisibility(View.GONE);
            premiumPanel.setVisibility(View.GONE);
        }else{
            purchase_premium_version.setVisibility(View.VISIBLE);
            purchase_premium_version.setVisibility(View.VISIBLE);
            premiumPanel.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides only the first visible panel, checked in the order feedback, FAQ, contact, ad, so each
     * call closes at most one panel; premiumPanel is never touched. Example: with the ad panel
     * opened over the FAQ panel, one call hides the FAQ panel and leaves the ad panel showing.
     */
    protected void hidePanels() {
        if (feedbackPanel != null && feedbackPanel.getVisibility() == View.VISIBLE) {
            feedbackPanel.setVisibility(View.GONE);
        } else if (faqPanel != null && faqPanel.getVisibility() == View.VISIBLE) {
            faqPanel.setVisibility(View.GONE);
        }else if (contactPanel != null && contactPanel.getVisibility() == View.VISIBLE) {
            contactPanel.setVisibility(View.GONE);
        } else if (adPanel != null && adPanel.getVisibility() == View.VISIBLE) {
            adPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the panel visible, then starts the slide-in animation with 500. A null panel, as
     * before onViewCreated, is ignored.
     */
    protected void showPanel(RelativeLayout panel) {
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
            ViewAnimations.slideInFromRight(panel, 500);
        }
    }

    @Override
    public void onClick(View currentView) {
        // One if/else chain on the clicked view's id; ids that are not listed fall through with no
        // effect. Branches that open a panel first call hidePanels, so the new panel replaces the
        // first visible one.
        if((currentView.getId() == R.id.more_info_Btn)){
            //faq button
            hidePanels();
            showPanel(faqPanel);
        }else if(currentView.getId() == R.id.close_more_info_Btn){
            //close faqPanel
            hidePanels();
        }else if(currentView.getId() == R.id.contact_developer_pickBox){
            //contact developer
            hidePanels();
            showPanel(contactPanel);
        }else if(currentView.getId() == R.id.closeContactPanel){
            //close contactPanel
            hidePanels();
        }else if(currentView.getId() == R.id.feedback_pickBox){
            //feedback
            hidePanels();
            showPanel(feedbackPanel);
        }else if (currentView.getId() == R.id.send_feedback_Btn) {
            //send feedback button

            int questionIndex = topicSpinner.getSelectedItemPosition();

            // Position 1 is the rating topic, matching the listener in setupSpinners; every other
            // position sends an email.
            if (questionIndex == 1) {
                //open google play
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent playStoreIntent =  new Intent(Intent.ACTION_VIEW, uri);

                try{
                    startActivitySafely(activity, playStoreIntent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                //send email
                String textInMessageInput = messageInput.getText().toString();

                Intent i = new Intent(Intent.ACTION_SEND);
                // EXTRA_EMAIL takes an array of addresses. The message/rfc822 type limits the
                // chooser to apps that handle email. emailSubject is whatever the topic listener
                // set last.
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@quitapp.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                i.putExtra(Intent.EXTRA_TEXT, textInMessageInput);
                i.setType("message/rfc822");
                // Wrapped in a chooser so the user picks the mail app each time.
                startActivitySafely(activity, Intent.createChooser(i, "Select an Email Client:"));
            }
        }else if (currentView.getId() == R.id.close_feedback_panel_Btn) {
            //close feedback button

            hidePanels();
        }else if(currentView.getId() == R.id.about_us_pickBox){
            //open website

            String draralin_url = "https://quitapp.example";
            Uri uri = Uri.parse(draralin_url);
            Intent webSiteIntent =  new Intent(Intent.ACTION_VIEW, uri);

            try{
                startActivitySafely(activity, webSiteIntent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(currentView.getId() == R.id.share_pickBox) {
            //share
            try {
                // The share chooser offers any app that accepts text/plain, with subject and body
                // taken from string resources.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.invite_share));
                shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text));
                startActivitySafely(activity, Intent.createChooser(shareIntent, "Share via"));
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(currentView.getId() == R.id.why_some_buttons_have_ads){
            //edit ad_panel

            showPanel(adPanel);

            // The ad panel is shown without calling hidePanels, so another open panel can stay
            // visible under it. Both ad branches reuse the same panel and only swap the headline
            // and subtitle.
            headlineView.setText(activity.getString(R.string.why_ads));
            subtitleView.setText(activity.getString(R.string.why_ads_message));

        }else if(currentView.getId() == R.id.closeMarketplace){
            // Because hidePanels closes one panel per call, this closes the ad panel only when no
            // feedback, FAQ or contact panel is visible.
            hidePanels();
        }else if(currentView.getId() == R.id.why_are_ads_here){

            showPanel(adPanel);

            //display a message telling user why ads are here
            headlineView.setText(activity.getString(R.string.why_ads_here));
            subtitleView.setText(activity.getString(R.string.why_ads_here_explanation));

        }else if(currentView.getId() == R.id.exitSettingsBtn){
            // onBackPressed leaves the settings screen first. Then the tutorial is set back to
            // step 0, and any failure there is only logged.
            activity.onBackPressed();

            try{
                activity.showTutorialStep(0);
            }catch (Exception e){
                e.printStackTrace();
            }

        }else if(currentView.getId() == R.id.purchase_premium_version){
            //premium button

            try{
                // clickedViewId is reset before the dialog opens. setCancelable(false) means the
                // dialog can only be closed through its own controls.
                activity.clickedViewId = -1;

                // Shown through the activity's support fragment manager under the tag
                // "PremiumVersion". Any exception while building or showing the dialog is only
                // logged.
                CountdownDialog sharedDialog = new CountdownDialog();
                sharedDialog.setCancelable(false);

                sharedDialog.show(activity.getSupportFragmentManager(), "PremiumVersion");
            }catch (Exception e){
                e.printStackTrace();
            }

        }else if(currentView.getId() == R.id.ad_providers ){
            //open ad providers

            String adProvidersURL = "https://quitapp.example/adCompaniesAndPolicies";
            Uri uri = Uri.parse(adProvidersURL);
            Intent adProvidersIntent =  new Intent(Intent.ACTION_VIEW, uri);

            try{
                startActivitySafely(activity, adProvidersIntent);
            }catch (Exception e){
                e.printStackTrace();
            }

        }else if(currentView.getId() == R.id.privacy_policy_and_License){
            //Open privacy policy website

            String privacyPolicyURL = "https://quitapp.example/privacypolicy";
            Uri uri = Uri.parse(privacyPolicyURL);
            Intent privacyPolicyIntent =  new Intent(Intent.ACTION_VIEW, uri);

            try{
                startActivitySafely(activity, privacyPolicyIntent);
            }catch (Exception e){
                e.printStackTrace();
            }

        }else if(currentView.getId() == R.id.tutorial_pickBox){
            //open AdMob providers

            String adMobProvidersURL = "https://quitapp.example/admobproviders";
            Uri uri = Uri.parse(adMobProvidersURL);
            Intent adMobProvidersIntent =  new Intent(Intent.ACTION_VIEW, uri);

            try{
                startActivitySafely(activity, adMobProvidersIntent);
            }catch (Exception e){
                e.printStackTrace();
            }

        }else if(currentView.getId() == R.id.facebook_group_pickBox){
            //open facebook group, in the facebook app when it is enabled

            try{
                // getApplicationInfo throws NameNotFoundException when the Facebook app is not
                // installed, and the outer catch then falls back to the web page. A disabled app,
                // a null PackageManager or a failed app start fall back the same way, so every
                // failure path ends in openFacebookGroup.
                PackageManager packageManager = activity.getPackageManager();

                if(packageManager != null){
                    if(packageManager.getApplicationInfo("com.facebook.katana", 0).enabled){
                        // Wraps the group's web address in the Facebook app's own link scheme so
                        // the app opens it.
                        Uri uri = Uri.parse("fb://facewebmodal/f?href=" + "https://www.facebook.com/groups/1234567890");
                        Intent facebookAppIntent =  new Intent(Intent.ACTION_VIEW, uri);

                        try{
                            startActivitySafely(activity, facebookAppIntent);
                        }catch (Exception e){
                            openFacebookGroup();
                            e.printStackTrace();
                        }
                    }else{
                        openFacebookGroup();
                    }
                }else{
                    openFacebookGroup();
                }
            }catch (Exception e){
                openFacebookGroup();
                e.printStackTrace();
            }

        }else if (currentView.getId() == R.id.date_text) {
            // Opened through the activity's getFragmentManager with the tag "MyDatePicker_Tag".
            // The date shown in dateView is what set_quit_date later reads.
            new DatePickerFragment().show(activity.getFragmentManager(), "MyDatePicker_Tag");
        }else if(currentView.getId() == R.id.set_quit_date){
            //done button

            String hourString =  hourSpinner.getSelectedItem().toString();
            String planString = planSpinner.getSelectedItem().toString();
            String chosenDate = dateView.getText().toString();
            String packsPerDay = packsPerDayInput.getText().toString();
            String cigarettesPerPack = cigarettesPerPackInput.getText().toString();
            String pricePerPack = priceInput.getText().toString();
            String currency = currencyInput.getText().toString();
            // Every check runs even after an earlier one fails, so each bad field gets its own
            // error mark from a single tap.
            boolean foundNoMistakes = true;

            if(currency.equalsIgnoreCase("")){
                currencyInput.setError(activity.getString(R.string.field_cannot_be_empty));
                foundNoMistakes = false;
            }

            // Rejects an empty field and the exact texts "0" and "0.0". Texts such as "0.00" or
            // "00" pass this check.
            if(packsPerDay.equals("") || packsPerDay.length() < 1 || packsPerDay.equals("0") || packsPerDay.equals("0.0")){
                packsPerDayInput.setError(activity.getString(R.string.field_cannot_be_empty));
                foundNoMistakes = false;
            }

            if(cigarettesPerPack.equals("") || cigarettesPerPack.length() < 1 || cigarettesPerPack.equals("0")){
                cigarettesPerPackInput.setError(activity.getString(R.string.field_cannot_be_empty));
                foundNoMistakes = false;
            }

            // A trailing dot is removed before validation: "4." becomes "4", and "." alone becomes
            // empty and then fails the check below.
            if(pricePerPack.length() > 0 && pricePerPack.charAt(pricePerPack.length() - 1) == '.'){
                pricePerPack = pricePerPack.replace(".", "");
            }

            if(pricePerPack.equals("") || pricePerPack.length() < 1 || pricePerPack.equals("0") || pricePerPack.equals("0.0")){
                priceInput.setError(activity.getString(R.string.field_cannot_be_empty));
                foundNoMistakes = false;
            }

            // Nothing is applied unless all four fields passed; the error marks set above stay on
            // the failing fields.
            if(foundNoMistakes){
                //all data inserted is correct

                if(planString.equalsIgnoreCase(activity.getString(R.string.quit_immediately))){
                    MainActivity_QuitSmoking.chosenGlobalSystem = activity.getString(R.string.quit_immediately);
                }else{
                    MainActivity_QuitSmoking.chosenGlobalSystem = activity.getString(R.string.quit_gradually);
                }

                MainActivity_QuitSmoking.unitsSpinnerPosition = planSpinner.getSelectedItemPosition();

                // Argument order is hour, date, packs per day, cigarettes per pack, price per
                // pack, then currency symbol.
                // scrollToEdge and exitAndCheckPermissions run only after the settings are
                // applied.
                activity.applyQuitSettings(hourString, chosenDate, packsPerDay, cigarettesPerPack, pricePerPack, currency);
                activity.scrollToEdge(true);
                activity.exitAndCheckPermissions();
            }
        }else if((currentView.getId() == R.id.blue_button)){
            //theme 1
            MainActivity_QuitSmoking.themeName = "AppTheme_Cyan";
            // restartActivity rebuilds the activity so the themeName stored just above takes
            // effect. Every theme branch below follows the same two steps; a new swatch needs its
            // id registered in setupThemeButtons as well as a branch here.
            activity.restartActivity();
        }else if((currentView.getId() == R.id.purple_button)){
            //theme 2
            MainActivity_QuitSmoking.themeName = "AppTheme_Purple";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.yellow_button)){
            //theme 3
            MainActivity_QuitSmoking.themeName = "AppTheme_Yellow";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.pink_button)){
            //theme 4
            MainActivity_QuitSmoking.themeName = "AppTheme_Pink";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.indigo_button)){
            //theme 5
            MainActivity_QuitSmoking.themeName = "AppTheme_Indigo";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.orange_button)){
            //theme 6
            MainActivity_QuitSmoking.themeName = "AppTheme_Orange";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.green_button)){
            //theme 7
            MainActivity_QuitSmoking.themeName = "AppTheme_Green";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.red_button)){
            //theme 8
            MainActivity_QuitSmoking.themeName = "AppTheme_Red";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.teal_button)){
            //theme 9
            MainActivity_QuitSmoking.themeName = "AppTheme_Teal";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.cyan_button)){
            //theme 10
            MainActivity_QuitSmoking.themeName = "AppTheme_Blue";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.cyan900_button)){
            //theme 11
            MainActivity_QuitSmoking.themeName = "AppTheme_Cyan_900";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.purple900_button)){
            //theme 12
            MainActivity_QuitSmoking.themeName = "AppTheme_Purple_900";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.yellow900_button)){
            //theme 13
            MainActivity_QuitSmoking.themeName = "AppTheme_Yellow_900";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.pink900_button)){
            //theme 14
            MainActivity_QuitSmoking.themeName = "AppTheme_Pink_900";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.indigo900_button)){
            //theme 15
            MainActivity_QuitSmoking.themeName = "AppTheme_Indigo_900";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.orange900_button)){
            //theme 16
            MainActivity_QuitSmoking.themeName = "AppTheme_Orange_900";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.green900_button)){
            //theme 17
            MainActivity_QuitSmoking.themeName = "AppTheme_Green_900";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.red900_button)){
            //theme 18
            MainActivity_QuitSmoking.themeName = "AppTheme_Red_900";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.teal900_button)){
            //theme 19
            MainActivity_QuitSmoking.themeName = "AppTheme_Teal_900";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.blue900_button)){
            //theme 20
            MainActivity_QuitSmoking.themeName = "AppTheme_Blue_900";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.blueGradient_button)){
            //theme 21
            MainActivity_QuitSmoking.themeName = "AppTheme_Blue_Gradient";
            // Gradient themes use the same store-and-restart steps. Their background drawable is
            // not set here; applyBackground sets it from getThemeBackgroundResId when the settings
            // view is built.
            activity.restartActivity();
        }else if((currentView.getId() == R.id.pinkGradient_button)){
            //theme 22
            MainActivity_QuitSmoking.themeName = "AppTheme_Pink_Gradient";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.greyGradient_button)){
            //theme 23
            MainActivity_QuitSmoking.themeName = "AppTheme_Grey_Gradient";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.orangeGradient_button)){
            //theme 24
            MainActivity_QuitSmoking.themeName = "AppTheme_Orange_Gradient";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.tealGradient_button)){
            //theme 25
            MainActivity_QuitSmoking.themeName = "AppTheme_Teal_Gradient";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.purpleGradient_button)){
            //theme 26
            MainActivity_QuitSmoking.themeName = "AppTheme_Purple_Gradient";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.gradient7_button)){
            //theme 27
            MainActivity_QuitSmoking.themeName = "AppTheme_PinkOrange_Gradient";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.gradient6_button)){
            //theme 28
            MainActivity_QuitSmoking.themeName = "AppTheme_PinkBlue_gradient";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.gradient4_button)){
            //theme 29
            MainActivity_QuitSmoking.themeName = "AppTheme_BluePurple_gradient";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.gradient3_button)){
            //theme 30
            MainActivity_QuitSmoking.themeName = "AppTheme_BlueLightPink_gradient";
            // This theme name is also the default THEME_NAME_3 that launchProApp sends.
            activity.restartActivity();
        }else if((currentView.getId() == R.id.gradient1_button)){
            //theme 31
            MainActivity_QuitSmoking.themeName = "AppTheme_PinkPastel_gradient";
            activity.restartActivity();
        }else if((currentView.getId() == R.id.premium_panel)){
            //open pro version

            try{
                // isPackageInstalled is checked first, so a missing pro app only shows a toast.
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity; launchProApp then throws, and the catch below only logs it.
                if(activity.isPackageInstalled("com.example.easyquitsmokingpro")){
                    PackageManager packageManager = activity.getPackageManager();
                    Intent pluginIntent = packageManager.getLaunchIntentForPackage("com.example.easyquitsmokingpro");

                    launchProApp(pluginIntent);
                }else{
                    Toast.makeText(activity, activity.getString(R.string.app_not_found), Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Logs the call, returns without action on a null intent, and otherwise calls startActivity
     * directly. ActivityNotFoundException from startActivity is not caught here, so callers that
     * wrap the call in try/catch only log such failures.
     */
    public static void startActivitySafely(Context context, Intent i) {
        // The log line is written before the null check, so it also appears for null intents.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if(i == null){
            return;
        }
        context. startActivity(i);
    }

}
