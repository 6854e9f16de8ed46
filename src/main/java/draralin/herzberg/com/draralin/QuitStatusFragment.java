/*
 * Runs a multi-step questionnaire after the user reports smoking. The user enters cigarettes per
 * day, steps through panels, and answers two yes/no/unsure questions. The user is then offered one
 * of four reason categories, which decides how the quit record is updated. calculateCategory picks
 * the starting category from several inputs: the current streak length, the cigarette count, the
 * two answers and the relapse count. Static fields of MainActivity_QuitSmoking (quittingDate,
 * lastRelapseDate, totalRelapses, longestStreakHours) are read when the view is created to fill
 * the counters. They are written when Finish is pressed. The host must be
 * MainActivity_QuitSmoking, cast in onAttach and used throughout.
 */
package draralin.herzberg.com.draralin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * One listener serves every button; onViewCreated registers this fragment on each of them, and
 * onClick dispatches by view id.
 */
public class QuitStatusFragment extends Fragment implements View.OnClickListener
{
    //MainActivity
    private MainActivity_QuitSmoking activity;
    //Layout Views
    private Button amountButton,cigarettesNextButton,timeNextButton,finishButton;
    private TextView statusText,hintText,longestStreakText,relapseCountText;
    /**
     * Clicking these sets firstChoice: yes is 1, no is 0, unsure is -1.
     */
    private Button firstYesButton,firstNoButton,firstUnsureButton;
    /**
     * Clicking these sets secondChoice with the same values: yes 1, no 0, unsure -1.
     */
    private Button secondYesButton,secondNoButton,secondUnsureButton;
    /**
     * reasonZeroButton to reasonThreeButton match reasonChoice 0 to 3. In the same order they are
     * bound to the ids button_motivation_one, _two, _three and _quit, so each id name is one
     * higher than its field name.
     */
    private Button reasonZeroButton,reasonOneButton,reasonTwoButton,reasonThreeButton;
    private EditText cigarettesInput;
    private RelativeLayout amountPanel,cigarettesPanel,timePanel,backgroundLayout;
    private Button continueButton;
    private RelativeLayout introPanel,motivationPanel;
    //Logic
    private int cigarettesPerDay, firstChoice, secondChoice, reasonChoice;


    /****************************
     LOGIC FOR GETTING CATEGORY
     *****************************/
    private int calculateCategory()
    {
        // Picks a category from 0 to 3 by streak band first, then by the answers, cigarettesPerDay
        // and totalRelapses. Any path that matches no rule ends at the final return 3.
        try
        {
            //values that are used by the algorithm
            float streakLengthInHours = activity.getHoursSince(MainActivity_QuitSmoking.quittingDate);
            // Float division keeps fractions, so 36 hours gives 1.5 days and falls in the under-15
            // band.
            float streakLengthInDays = streakLengthInHours / 24;

            // Under 15 days the answers and counts are not consulted at all.
            if(streakLengthInDays < 15)
            {
                return 3; // category 3
            }

            // This band only decides the case where both answers are unsure. If either answer is
            // set, none of the later bands match this streak, so control reaches the final return
            // 3.
            if(streakLengthInDays >= 15 && streakLengthInDays < 30)
            {
                if(firstChoice == -1 && secondChoice == -1)
                {
                    if(cigarettesPerDay <= 5 && MainActivity_QuitSmoking.totalRelapses <= 0)
                    {
                        return 1; // category 1
                    }
                    return 3; // category 3
                }
            }
            // Example: 45 days, both unsure, 10 cigarettes, 1 relapse fails the <=5 test and
            // passes the 5–25 test, giving 1.
            if(streakLengthInDays >= 30 && streakLengthInDays < 60)
            {
                if(firstChoice == -1 && secondChoice == -1)
                {
                    if(cigarettesPerDay <= 5 && MainActivity_QuitSmoking.totalRelapses <= 1)
                    {
                        return 0; // category 0
                    }

                    if(cigarettesPerDay > 5 && cigarettesPerDay <= 25 && MainActivity_QuitSmoking.totalRelapses <= 1)
                    {
                        return 1; // category 1
                    }

                    if(cigarettesPerDay > 25 && cigarettesPerDay <= 100 && MainActivity_QuitSmoking.totalRelapses <= 0)
                    {
                        return 2; // category 2
                    }

                    return 3; // category 3

                }
                // Reached when at least one answer is yes or no. Category 2 needs neither answer
                // to be yes. Example: 45 days, answers no and unsure, 4 cigarettes and 0 relapses
                // give 2.
                if(firstChoice != 1  && secondChoice != 1 && cigarettesPerDay <= 5 && MainActivity_QuitSmoking.totalRelapses <= 1)
                {
                    return 2; // category 2
                }


                return 3; // category 3
            }


            // From 60 days on, the all-unsure thresholds widen. With any answer given, up to 60
            // cigarettes still qualifies for 2.
            if(streakLengthInDays >= 60 && streakLengthInDays < 120)
            {
                if(firstChoice == -1 && secondChoice == -1)
                {
                    if(cigarettesPerDay <= 10 && MainActivity_QuitSmoking.totalRelapses <= 1)
                    {
                        return 0; // category 0
                    }

                    if(cigarettesPerDay > 10 && cigarettesPerDay <= 40 && MainActivity_QuitSmoking.totalRelapses <= 1)
                    {
                        return 1; // category 1
                    }

                    if(cigarettesPerDay > 40 && cigarettesPerDay <= 60 && MainActivity_QuitSmoking.totalRelapses <= 0)
                    {
                        return 2; // category 2
                    }

                    return 3;

                }
                else
                {
                    if(firstChoice != 1  && secondChoice != 1 && cigarettesPerDay <= 60 && MainActivity_QuitSmoking.totalRelapses <= 1)
                    {
                        return 2; // category 2
                    }


                    return 3;
                }
            }


            // Same shape as the 60–120 band, but up to two relapses are allowed for categories 0
            // and 1.
            if(streakLengthInDays >= 120 && streakLengthInDays < 240)
            {
                if(firstChoice == -1 && secondChoice == -1)
                {
                    if(cigarettesPerDay <= 25 && MainActivity_QuitSmoking.totalRelapses <= 2)
                    {
                        return 0; // category 0
                    }

                    if(cigarettesPerDay > 25 && cigarettesPerDay <= 40 && MainActivity_QuitSmoking.totalRelapses <= 2)
                    {
                        return 1; // category 1
                    }

                    if(cigarettesPerDay > 40 && cigarettesPerDay <= 60 && MainActivity_QuitSmoking.totalRelapses <= 1)
                    {
                        return 2; // category 2
                    }

                    return 3;

                }
                else
                {
                    if(firstChoice != 1  && secondChoice != 1 && cigarettesPerDay <= 60 && MainActivity_QuitSmoking.totalRelapses <= 1)
                    {
                        return 2; // category 2
                    }


                    return 3;
                }
            }

            // No upper bound here, and up to three relapses are tolerated in every branch.
            if(streakLengthInDays >= 240)
            {
                if(firstChoice == -1 && secondChoice == -1)
                {
                    if(cigarettesPerDay <= 25 && MainActivity_QuitSmoking.totalRelapses <= 3)
                    {
                        return 0; // category 0
                    }

                    if(cigarettesPerDay > 25 && cigarettesPerDay <= 40 && MainActivity_QuitSmoking.totalRelapses <= 3)
                    {
                        return 1; // category 1
                    }

                    if(cigarettesPerDay > 40 && cigarettesPerDay <= 60 && MainActivity_QuitSmoking.totalRelapses <= 3)
                    {
                        return 2; // category 2
                    }

                    return 3;

                }
                else
                {
                    if(firstChoice != 1  && secondChoice != 1 && cigarettesPerDay <= 60 && MainActivity_QuitSmoking.totalRelapses <= 3)
                    {
                        return 2; // category 2
                    }


                    return 3;
                }
            }
        }
        catch (Exception e)
        {
            // An exception here, such as from getHoursSince, is only printed, and the method falls
            // back to category 3.
            e.printStackTrace();
        }
        return 3;
        }

        private void hideKeyboard()
        {
            // Flag 0 asks for the keyboard to be hidden regardless of how it was shown. The window
            // token ties the request to the focused view's window.
            try
            {
                // Only hide when a view has focus
                View view = activity.getCurrentFocus();
                if (view != null)
                {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                    {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }


        /**
         * The argument is a number of hours. It is split into whole days and the hours left
         * over, e.g. 50 gives "2 days 2 hours" and 23.7 gives "23 hours".
         */
        private void updateLongestStreakText(float hours)
        {
            // days is taken from the full hour count before hours is reduced modulo 24, so both
            // parts describe the same total.
            float days = hours / 24;
            if(hours >= 24)
            {
                hours = hours % 24;
            }
            try
            {
                // The guard covers calls made before the view has been bound.
                if(longestStreakText != null)
                {
                    SpannableString daysValue=  new SpannableString(String.valueOf((int) days));
                    // The true flag makes the size density-independent (dp), so the numbers render
                    // at 16dp and the labels at 11dp.
                    daysValue.setSpan(new AbsoluteSizeSpan(16,true), 0, daysValue.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    SpannableString hoursValue=  new SpannableString(String.valueOf((int) hours));
                    hoursValue.setSpan(new AbsoluteSizeSpan(16,true), 0, hoursValue.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    SpannableString daysLabel=  new SpannableString(getString(R.string.fragment1_days));
                    daysLabel.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorAccent)), 0, daysLabel.length(), 0);
                    daysLabel.setSpan(new AbsoluteSizeSpan(11,true), 0, daysLabel.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    SpannableString hoursLabel=  new SpannableString(getString(R.string.hours));
                    hoursLabel.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorAccent)), 0, hoursLabel.length(), 0);
                    hoursLabel.setSpan(new AbsoluteSizeSpan(11,true), 0, hoursLabel.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    CharSequence text;
                    // With under one day, the days part is left out, showing only hours.
                    if(days >= 1){ text = TextUtils.concat(daysValue," ",daysLabel," ",hoursValue," ",hoursLabel);} else {text = TextUtils.concat(hoursValue," ",hoursLabel);}
                    longestStreakText.setText(text);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    private void applyBackground()
    {
        try
        {
            // The background is replaced only when the activity returns an id other than -666;
            // otherwise the layout keeps its own background.
            int backgroundResId = activity.getThemeBackgroundResId();
            if(backgroundResId != -666)
            {
                Drawable background = ContextCompat.getDrawable(activity,backgroundResId);
                backgroundLayout.setBackground(background);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

        /**
         * Highlights exactly one reason button and relabels Finish to match. The declared
         * Exception reaches onClick's catch.
         */
        protected void updateReasonSelection(int reasonSelection) throws Exception
        {

            // Reasons 1 and 2 share the same Finish text. Any value outside 1–3, including 0,
            // selects reasonZeroButton.
            switch (reasonSelection)
            {
                case 1:
                    reasonOneButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button_selected));
                    reasonZeroButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    reasonTwoButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    reasonThreeButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    finishButton.setText(activity.getString(R.string.fragment1_seventydayrule));
                    break;

                case 2:
                    reasonTwoButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button_selected));
                    reasonOneButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    reasonZeroButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    reasonThreeButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    finishButton.setText(activity.getString(R.string.fragment1_seventydayrule));
                    break;

                case 3:
                    reasonThreeButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button_selected));
                    reasonOneButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    reasonZeroButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    reasonTwoButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    finishButton.setText(activity.getString(R.string.fragment1_date_relapse));
                    break;

                default:
                    reasonZeroButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button_selected));
                    reasonOneButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    reasonTwoButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    reasonThreeButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    finishButton.setText(activity.getString(R.string.fragment1_clean));
                    break;


            }
        }

        protected void updateFirstChoice(int firstChoiceResult) throws Exception
        {

            // Only 1 and 0 are matched explicitly; -1 and any other value highlight the unsure
            // button.
            switch (firstChoiceResult)
            {
                case 1:
                    firstYesButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button_selected));
                    firstUnsureButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    firstNoButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    break;

                case 0:
                    firstNoButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button_selected));
                    firstUnsureButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    firstYesButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    break;

                default:
                    firstUnsureButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button_selected));
                    firstYesButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    firstNoButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    break;
            }

        }

        protected void updateSecondChoice(int secondChoiceResult) throws Exception
        {

            // Mirrors updateFirstChoice for the second question's buttons.
            switch (secondChoiceResult)
            {
                case 1:
                    secondYesButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button_selected));
                    secondUnsureButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    secondNoButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    break;

                case 0:
                    secondNoButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button_selected));
                    secondUnsureButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    secondYesButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    break;

                default:
                    secondUnsureButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button_selected));
                    secondYesButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    secondNoButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_button));
                    break;
            }

        }

        protected void hideView(View view)
        {
            // GONE removes the view from layout, so the next panel takes its place rather than
            // leaving a gap.
            if(view != null && view.getVisibility() == View.VISIBLE) {view.setVisibility(View.GONE);}
        }

        protected void showView(View view, boolean animate)
        {
            if(view != null)
            {
                view.setVisibility(View.VISIBLE);
                // Only panels are animated, sliding in over 250 ms; the paired buttons just
                // appear.
                if(animate){ViewAnimations.slideInFromRight(view,250);}
            }
        }

        @Override
        public void onAttach(@NonNull Context context)
        {
            super.onAttach(context);
            // A host that is not MainActivity_QuitSmoking makes this cast throw
            // ClassCastException.
            activity = (MainActivity_QuitSmoking) context;

        }

    @Override
    public void onClick(View v)
    {
        // The id checks are separate ifs rather than else-ifs. Since each button has its own id,
        // only one block runs. Any exception thrown inside lands in the catch at the end, leaving
        // the screen as it was.
        try
        {
            int id = v.getId();

        /******************
         AMOUNT OF CIGARETTES SCREEN
         ******************/
        if(id == R.id.button_amount)
        {
            // The intro panel and its continue button are swapped for the amount panel.
            hideView(introPanel);hideView(continueButton);
            showView(amountPanel,true);
            showView(amountButton,false);

        }
        //Save the amount of cigarettes smoked, go to the next screen
        if(id == R.id.button_amount_next)
        {
            String input = cigarettesInput.getText().toString();
            // Rejects exactly "0", empty text and a single space. Other non-numeric text makes
            // Integer.valueOf throw, which is caught below, so the amount panel stays visible.
            if(input.equalsIgnoreCase("0") || input.equalsIgnoreCase("") || input.equalsIgnoreCase(" "))
            {
                cigarettesInput.setError(activity.getString(R.string.fragment1_zerocigarettes));
            }
            else
            {
                cigarettesPerDay = Integer.valueOf(input);
                hideView(amountPanel);
                hideView(amountButton);
                showView(cigarettesPanel,true);
                showView(cigarettesNextButton,false);
                // The keyboard is hidden only after a valid count, since the user may still need
                // it to correct the input.
                hideKeyboard();
            }

        }

        /******************
         TIMES A DAY SCREEN
         ******************/
        if(id == R.id.button_cigarettes_next)
        {
            hideView(cigarettesPanel);
            hideView(cigarettesNextButton);
            showView(timePanel,true);
            showView(timeNextButton,false);

        }

        if(id == R.id.button_times_day_next)
        {
            hideView(timePanel);
            hideView(timeNextButton);
            hideView(hintText);
            showView(motivationPanel,true);
            showView(finishButton,false);

            // The computed category becomes the preselected reason, but the user can still change
            // it with the motivation buttons below.
            reasonChoice = calculateCategory();

            updateReasonSelection(reasonChoice);

            String message = "";

            // Category 1 maps to the seventy message, 2 to thirty, 3 to norule, and anything else,
            // meaning 0, to nosmoke. These are the same pairs used by the manual reason buttons.
            switch (reasonChoice)
            {
                case 1:
                    message = activity.getString(R.string.fragment1_seventy);
                    break;

                case 2:
                    message = activity.getString(R.string.fragment1_thirty);
                    break;

                case 3:
                    message = activity.getString(R.string.fragment1_norule);
                    break;

                default:
                    message = activity.getString(R.string.fragment1_nosmoke);
                    break;


            }
            statusText.setText(message);
            ViewAnimations.wobbleWithDuration(statusText, 150);

        }

        /****************
         MOTIVATION SCREEN
         ****************/

        if (id == R.id.button_addition_yes)
        {
            // Answers only update highlights here. They affect calculateCategory only if set
            // before the time step is passed, since that is the sole call site.
            firstChoice = 1;
            updateFirstChoice(firstChoice);

        }

        if (id == R.id.button_addition_no)
        {
            firstChoice = 0;
            updateFirstChoice(firstChoice);

        }

        if (id == R.id.button_addition_unsure)
        {
            firstChoice = -1;
            updateFirstChoice(firstChoice);

        }

        if (id == R.id.button_dependency_yes)
        {
            secondChoice = 1;
            updateSecondChoice(secondChoice);

        }

        if (id == R.id.button_dependency_no)
        {
            secondChoice = 0;
            updateSecondChoice(secondChoice);

        }

        if (id == R.id.button_dependency_unsure)
        {
            secondChoice = -1;
            updateSecondChoice(secondChoice);

        }

        // Manual overrides of the preselected reason. Each sets reasonChoice, the button
        // highlight, the Finish label and the status message together, so they stay consistent.
        if (id == R.id.button_motivation_one)
        {
            reasonChoice = 0;
            updateReasonSelection(reasonChoice);
            statusText.setText(activity.getString(R.string.fragment1_nosmoke));
            ViewAnimations.wobbleWithDuration(statusText, 150);

        }

        if (id == R.id.button_motivation_two)
        {
            reasonChoice = 1;
            updateReasonSelection(reasonChoice);
            statusText.setText(activity.getString(R.string.fragment1_seventy));
            ViewAnimations.wobbleWithDuration(statusText, 150);

        }

        if (id == R.id.button_motivation_three)
        {
            reasonChoice = 2;
            updateReasonSelection(reasonChoice);
            statusText.setText(activity.getString(R.string.fragment1_thirty));
            ViewAnimations.wobbleWithDuration(statusText, 150);

        }

        if (id == R.id.button_motivation_quit)
        {
            reasonChoice = 3;
            updateReasonSelection(reasonChoice);
            statusText.setText(activity.getString(R.string.fragment1_norule));
            ViewAnimations.wobbleWithDuration(statusText, 150);
        }


        /*
            Finish
         */
        if (id == R.id.button_finish)
        {
            // This runs before the switch, so in every case the old streak is folded into the
            // longest streak and lastRelapseDate becomes today.
            updateLastSmokeTime();

            switch (reasonChoice)
            {
                case 1:
                    // Counts the relapse, then shifts the quit date. The 7 here versus 30 in case
                    // 2 is passed to changeQuitDate with the current quit date and hour.
                    MainActivity_QuitSmoking.totalRelapses = MainActivity_QuitSmoking.totalRelapses + 1;
                    activity.changeQuitDate(7,MainActivity_QuitSmoking.quittingDate,activity.getCurrentHour());
                    activity.onBackPressed();
                    break;

                case 2:
                    MainActivity_QuitSmoking.totalRelapses = MainActivity_QuitSmoking.totalRelapses + 1;
                    activity.changeQuitDate(30,MainActivity_QuitSmoking.quittingDate,activity.getCurrentHour());
                    activity.onBackPressed();
                    break;

                case 3:
                    // Case 3 neither counts a relapse nor leaves the screen here. It only opens
                    // the date picker via the platform fragment manager.
                    new RelapseDatePickerFragment().show(activity.getFragmentManager(), "DatePicker_Relapses");
                    break;

                default:
                    // Counts the relapse and resets the streak start to today's date.
                    MainActivity_QuitSmoking.totalRelapses = MainActivity_QuitSmoking.totalRelapses + 1;


                    String quitDate = activity.getTodayDate();
                    MainActivity_QuitSmoking.lastRelapseDate = quitDate;
                    // Hours are measured from today's date just stored, and they replace the
                    // longest streak only if larger.
                    float streakHours = activity.getHoursSince(quitDate);
                    if (streakHours > MainActivity_QuitSmoking.longestStreakHours)
                    {
                        MainActivity_QuitSmoking.longestStreakHours = streakHours;
                    }

                    String message = activity.getString(R.string.fragment1_clean) + "\n" + activity.getString(R.string.fragment1_reset);
                    // Shows the clean and reset strings on two lines before returning to the
                    // previous screen.
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    activity.onBackPressed();
                    break;


            }
        }

        }
        catch (Exception e) { e.printStackTrace();}

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container itself.
        return inflater.inflate(R.layout.fragment_quit_status, container, false);

    }

    @Override
    public void onResume()
    {
        // Reset each time the fragment becomes visible: the count goes back to "1" and both
        // answers to -1. Because int fields start at 0, which means "no", skipping this would make
        // calculateCategory read unanswered questions as no.
        cigarettesInput.setText("1");
        firstChoice = -1;
        secondChoice = -1;

        super.onResume();
    }

    @Override
    public void onViewCreated (@NonNull View containerView, Bundle savedInstanceState)
    {
        super.onViewCreated(containerView,savedInstanceState);

        // Every view used by the other methods is bound here. Those methods must not run before
        // onViewCreated, apart from the null-guarded text update.
        backgroundLayout = containerView.findViewById(R.id.layout_background);
        hintText = containerView.findViewById(R.id.text_button_hint);
        cigarettesInput = containerView.findViewById(R.id.input_cigarettes);

        //Panels
        introPanel = containerView.findViewById(R.id.panel_intro);
        amountPanel = containerView.findViewById(R.id.panel_input_cigarettes);
        cigarettesPanel = containerView.findViewById(R.id.panel_input_times);
        timePanel = containerView.findViewById(R.id.panel_input_when);
        motivationPanel = containerView.findViewById(R.id.panel_motivation);

        //Continue Button
        continueButton = containerView.findViewById(R.id.button_amount);
        // The intro's continue button carries id button_amount, which is the first step in
        // onClick.
        continueButton.setOnClickListener(this);

        //Buttons
        amountButton = containerView.findViewById(R.id.button_amount_next);
        amountButton.setOnClickListener(this);
        cigarettesNextButton = containerView.findViewById(R.id.button_cigarettes_next);
        cigarettesNextButton.setOnClickListener(this);
        timeNextButton = containerView.findViewById(R.id.button_times_day_next);
        timeNextButton.setOnClickListener(this);
        finishButton = containerView.findViewById(R.id.button_finish);
        finishButton.setOnClickListener(this);

        //Buttons
        firstYesButton = containerView.findViewById(R.id.button_addition_yes);
        firstYesButton.setOnClickListener(this);
        firstNoButton = containerView.findViewById(R.id.button_addition_no);
        firstNoButton.setOnClickListener(this);
        firstUnsureButton = containerView.findViewById(R.id.button_addition_unsure);
        firstUnsureButton.setOnClickListener(this);

        //Buttons
        secondYesButton = containerView.findViewById(R.id.button_dependency_yes);
        secondYesButton.setOnClickListener(this);
        secondNoButton = containerView.findViewById(R.id.button_dependency_no);
        secondNoButton.setOnClickListener(this);
        secondUnsureButton = containerView.findViewById(R.id.button_dependency_unsure);
        secondUnsureButton.setOnClickListener(this);

        //reason
        reasonZeroButton = containerView.findViewById(R.id.button_motivation_one);
        reasonZeroButton.setOnClickListener(this);
        reasonOneButton = containerView.findViewById(R.id.button_motivation_two);
        reasonOneButton.setOnClickListener(this);
        reasonTwoButton = containerView.findViewById(R.id.button_motivation_three);
        reasonTwoButton.setOnClickListener(this);
        reasonThreeButton = containerView.findViewById(R.id.button_motivation_quit);
        reasonThreeButton.setOnClickListener(this);

        statusText = containerView.findViewById(R.id.text_status);
        longestStreakText = containerView.findViewById(R.id.text_savings);
        relapseCountText = containerView.findViewById(R.id.text_relapse_count);
        // Must come after statusText, longestStreakText and relapseCountText are bound, since
        // updateCounters writes to them.
        updateCounters();

        // The Done action hides the keyboard and returns true to consume the event. Other actions
        // return false so the default handling still applies.
        cigarettesInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    try{ hideKeyboard();}catch (Exception e){ e.printStackTrace();}
                    return true;
                }
                return false;
            }
        });

        //apply changes to the background color
        applyBackground();

    }

    private void updateCounters()
    {
        try
        {
            // The current streak since the last relapse is folded into the record first, so the
            // longest streak shown is never shorter than the running one.
            float currentStreakHours = activity.getHoursSince(MainActivity_QuitSmoking.lastRelapseDate);
            if (currentStreakHours > MainActivity_QuitSmoking.longestStreakHours)
            {
                MainActivity_QuitSmoking.longestStreakHours = currentStreakHours;
            }
            // Shows the shared relapse count as read now; it does not refresh when Finish changes
            // it.
            relapseCountText.setText(String.valueOf(MainActivity_QuitSmoking.totalRelapses));
            updateLongestStreakText(MainActivity_QuitSmoking.longestStreakHours);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void updateLastSmokeTime()
    {
        try
        {
            // The order matters: the streak is measured from the old lastRelapseDate before it is
            // overwritten. Reversing the steps would measure from today and lose the streak.
            float currentStreakHours = activity.getHoursSince(MainActivity_QuitSmoking.lastRelapseDate);
            if (currentStreakHours > MainActivity_QuitSmoking.longestStreakHours)
            {
                MainActivity_QuitSmoking.longestStreakHours = currentStreakHours;
            }
            String quitDate = activity.getTodayDate();
            MainActivity_QuitSmoking.lastRelapseDate = quitDate;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
