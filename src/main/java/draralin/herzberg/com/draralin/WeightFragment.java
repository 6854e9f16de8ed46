/*
 * Shows the user's daily weights as a line chart and lets them add, edit and delete entries and
 * see a goal weight. onCreateView reads the stored date-to-weight map and the month names.
 * onViewCreated binds the views and starts LoadHistoryTask, which sorts the date keys off the UI
 * thread and then starts BuildChartTask and fills the goal label. BuildChartTask turns each key
 * into an axis label and chart entry, records label-to-key pairs in dateLabelToKey so any shown
 * label can be turned back into a key, and copies first, newest and second-newest weights into the
 * activity's static fields. Chart taps select a point, the input panel edits, deletes or saves,
 * and each change is written through FileStore before activity.showWeightFragment() is called.
 * Weights are stored in kilograms and multiplied or divided by 2.2 when the imperial system is
 * chosen.
 */
package draralin.herzberg.com.draralin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionButton;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This fragment shows weight loss related data.
 */
public class WeightFragment extends Fragment implements View.OnClickListener {

    // Hosting activity
    protected MainActivity_QuitSmoking activity;

    // Define objects on the view
    private LineChart chart;
    /**
     * Both background layouts receive the same theme drawable in updateBackground.
     */
    private RelativeLayout chartBackgroundLayout;
    /**
     * Slide-in panel for entering a weight; its GONE/VISIBLE state decides whether showInputPanel
     * animates it in and whether hideInputPanel refreshes the background.
     */
    private RelativeLayout inputPanel;
    private RelativeLayout secondBackgroundLayout;
    private EditText weightInput;
    private TextView unitLabel;
    private TextView dateLabel;
    private Button deleteButton;
    /**
     * In this code the fabGoal button opens the edit panel for the selected chart point;
     * selectEntry makes it visible when a point is tapped.
     */
    private FloatingActionButton goalFab;
    private TextView goalTextView;

    // Other Variables
    private float zoomX; // Used for chart zoom
    /**
     * Date key in day.month.year form mapped to the weight text in kilograms; loadWeights replaces
     * it with a fresh copy, and the delete path edits it in place before writing it back.
     */
    private Map<String, String> weightByDate = new HashMap<>();
    /**
     * Keys of weightByDate ordered oldest first; written by LoadHistoryTask on its worker thread
     * and read by BuildChartTask, which is only started after LoadHistoryTask has finished.
     */
    private List<String> sortedDates;
    // The chart build fills it on a worker thread while the UI thread reads it.
    private Map<String, String> dateLabelToKey = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Static, so every instance shares it; loadMonthNames refills it from the months array, and
     * getMonthName reads month number n from index n - 1.
     */
    static ArrayList<String> monthNames = new ArrayList<>();
    /**
     * Storage key of the chart point last tapped; it is the delete target and the date shown when
     * editing, and stays null until a point is selected.
     */
    private String selectedDate;
    /**
     * Two-tap delete: the first tap on the delete button sets this, the second deletes, and
     * hideInputPanel clears it.
     */
    private boolean deleteMode;
    private float selectedWeight;
    /**
     * Set once in onViewCreated and read by BuildChartTask on its worker thread; the other code
     * paths check MainActivity_QuitSmoking.chosenGlobalSystem directly each time.
     */
    private boolean useImperialUnits;

    /**
     * Records the chart point the user tapped and reveals the edit button.
     * BuildChartTask.onValueSelected calls it with the storage key, or today's date when the label
     * is not in dateLabelToKey, and with the point's Y value. A null or empty date keeps the
     * earlier selectedDate.
     */
    private void selectEntry(String entryDate, float entryWeight) {
        try {
            if (entryDate != null && !entryDate.equalsIgnoreCase("")) {
                selectedDate = entryDate;
            }
            if (entryWeight >= 0) {
                // The selectedWeight field holds the selected point's chart value in display units,
                // not the goal. fabGoal pre-fills the input with it, and saving converts it back
                // to kilograms. Negative values are ignored and the previous selection is kept.
                selectedWeight = entryWeight;
            }

            if (goalFab != null) {
                goalFab.setVisibility(View.VISIBLE);
                goalFab.show(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Focuses the weight field and forces the soft keyboard open, then places the cursor after any
     * pre-filled text, so when editing a selected weight such as 176.0 typing continues at its
     * end. The click handlers call it right after showInputPanel.
     */
    private void showKeyboard() {
        try {
            if (weightInput != null) {
                weightInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                // Move the cursor to the end
                CharSequence text = weightInput.getText();
                if (text != null && text.length() > 0) {
                    weightInput.setSelection(text.length());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the entry panel with a date label and starting text. The slide-in animation runs only
     * when the panel was GONE, so a call while it is open just refreshes the texts. The unit label
     * follows the global setting at call time. The delete button is shown only when editing an
     * existing point from fabGoal, and hidden when adding today's weight from fabSave.
     */
    private void showInputPanel(String dateLbl, String weightText, boolean showDeleteButton) {
        try {
            // Show the input panel
            if (inputPanel != null && inputPanel.getVisibility() == View.GONE) {
                inputPanel.setVisibility(View.VISIBLE);

                ViewAnimations.slideInFromRight(inputPanel, 300);
            }

            if (unitLabel != null) {
                if (MainActivity_QuitSmoking.chosenGlobalSystem.equalsIgnoreCase(activity.getString(R.string.imperial))) {
                    unitLabel.setText(activity.getString(R.string.lb));
                } else {
                    unitLabel.setText(activity.getString(R.string.kg));
                }
            }

            if(weightInput != null) {
                weightInput.setText(weightText);
            }

            if(dateLabel != null) {
                dateLabel.setText(dateLbl);
            }

            if (showDeleteButton) {
                if (deleteButton != null) {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (deleteButton != null) {
                    deleteButton.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears any validation error, then closes the keyboard and the panel; used by the cancel
     * button and by taps on the panel's background.
     */
    private void resetInput() {
        try {
            weightInput.setError(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        hideKeyboard();
        hideInputPanel();
    }

    /**
     * Replaces the static monthNames with a fresh list built from the months resource array; if
     * reading fails the previous list is kept. It runs in onCreateView, before the chart tasks
     * read it.
     */
    private void loadMonthNames() {
        try {
            Resources resources = activity.getResources();
            String[] monthArray = resources.getStringArray(R.array.months);
            monthNames = new ArrayList<>(Arrays.asList(monthArray));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a day.month.year key into the short label shown on the panel: day, a dot and the month
     * name, plus a space and the year minus 2000 when the year is not the current one, which
     * leaves two digits for years in the 2000s. Input that does not split into three parts, or
     * whose numbers fail to parse, comes back unchanged. The text must match the label loop in
     * BuildChartTask.doInBackground, because both are looked up through dateLabelToKey.
     */
    private String formatDate(String date) {
        String formattedDate = date;

        String entryDate;
        // The dot is escaped because String.split takes a regular expression, where an unescaped
        // dot matches any character.
        String[] split = date.split("\\.");
        Calendar c = Calendar.getInstance();

        if (split.length == 3) {
            try {
                // Integer.parseInt drops leading zeros, so a month part of 03 looks up month 3.
                if (Integer.parseInt(split[2]) == c.get(Calendar.YEAR)) {
                    entryDate = split[0] + "." + getMonthName(Integer.parseInt(split[1]));
                } else {
                    entryDate = split[0] + "." + getMonthName(Integer.parseInt(split[1])) + " " + (Integer.parseInt(split[2]) - 2000);
                }
                formattedDate = entryDate;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return formattedDate;
    }

    /**
     * Maps a 1-based month number to its name from monthNames. Numbers above 12 wrap by recursion,
     * e.g. 14 becomes 2 and returns the entry at index 1. Zero or a negative number returns an
     * empty string, as does a number whose index lies beyond the loaded list, for example when the
     * resource failed to load.
     */
    private String getMonthName(int monthNo) {
        // Return on invalid input
        if (monthNo <= 0) {
            return "";
        }

        try {
            // Handle monthNo input above 12
            if (monthNo > 12) {
                return getMonthName(monthNo - 12);
            }

            if (monthNames != null && monthNames.size() >= monthNo) {
                return monthNames.get(monthNo - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hides the soft keyboard using the window token of whichever view currently has focus; when
     * no view has focus it does nothing.
     */
    private void hideKeyboard() {
        try {
            // Check if no view has focus:
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the panel and resets the delete state. The background is refreshed only when the
     * panel really was visible, so calling this on a hidden panel changes nothing but the delete
     * button.
     */
    private void hideInputPanel() {
        try {
            // Reset the color of the delete button
            if (deleteButton != null && deleteButton.getVisibility() == View.VISIBLE) {
                // Puts the delete button back to grey and disarms it, undoing the first delete
                // tap.
                deleteButton.setTextColor(ContextCompat.getColor(activity, R.color.input_panel_point_grey));
                deleteMode = false;
            }

            // Hide the input panel
            if (inputPanel != null && inputPanel.getVisibility() == View.VISIBLE) {
                inputPanel.setVisibility(View.GONE);

                updateBackground();
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Reads the stored map under the key dailyWightprogressList. Only a non-empty result replaces
     * weightByDate, so an empty or missing store leaves the current map, which starts out empty.
     * The entries are copied into a new HashMap, and that is the map the delete path edits and
     * writes back.
     */
    private void loadWeights() {
        try {
            Map<String, String> storedWeight = new FileStore(activity).readInternalMap("dailyWightprogressList");
            if(storedWeight != null && storedWeight.size() > 0) {
                weightByDate = new HashMap<>();
                weightByDate.putAll(storedWeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the activity's theme background drawable to both background layouts; when
     * getThemeBackgroundResId returns -666 the layouts are left as they are. It is called after
     * the chart is built, when the panel closes, after a failed save and when the input first
     * holds one character.
     */
    private void updateBackground() {
        try {
            // Change background of the view
            int currentBackgroundResourceID = activity.getThemeBackgroundResId();
            if (currentBackgroundResourceID != -666) {
                // Update the background of the view
                Drawable drawable = ContextCompat.getDrawable(activity, currentBackgroundResourceID);
                chartBackgroundLayout.setBackground(drawable);
                secondBackgroundLayout.setBackground(drawable);
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Shows a storage key as its formatted label and records the label-to-key pair, so onClick can
     * later recover the key from the label text; a pair that already exists for that label is not
     * overwritten.
     */
    protected void setDateLabel(String entryDate) {
        if (entryDate != null && !entryDate.equalsIgnoreCase("") && dateLabel != null) {
            String formattedDate = formatDate(entryDate);
            dateLabel.setText(formattedDate);

            // Add to dateLabelToKey
            if (dateLabelToKey != null && !dateLabelToKey.containsKey(formattedDate)) {
                dateLabelToKey.put(formattedDate, entryDate);
            }
        }
    }

    //// Overridden methods ////
    /**
     * Override the onAttach method so that we have access to the activity and its methods in the fragment
     * @param context
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast ties this fragment to MainActivity_QuitSmoking; attaching it to any other host
        // throws a ClassCastException here.
        activity = (MainActivity_QuitSmoking) context;
    }

    @Override
    public void onClick(View view) {
        // Handles the panel's own controls: the date label, delete, the panel background with
        // cancel, and save. The panel shows only the formatted label, so each date lookup goes
        // through dateLabelToKey to get back the storage key.
        int id = view.getId();

        if (id == R.id.weightSelectDateButton) {
            try {
                Bundle bundle = new Bundle();

                // Get date from the dialog
                String chosenDate;
                // Opens the date picker set to the key behind the shown label, or to today when
                // the label is empty or has no mapping. setTargetFragment lets the picker reach
                // this fragment through getTargetFragment.
                String entryDate = dateLabel.getText().toString();

                // Get correct date from dateLabelToKey map
                if (dateLabelToKey != null && dateLabelToKey.containsKey(entryDate)) {
                    chosenDate = dateLabelToKey.get(entryDate);
                } else {
                    chosenDate = activity.getTodayDate();
                }

                if (!entryDate.equalsIgnoreCase("")) {
                    bundle.putString("currentChosenDate", chosenDate);
                } else {
                    bundle.putString("currentChosenDate", activity.getTodayDate());
                }

                ChosenDatePickerFragment newFragment = new ChosenDatePickerFragment();
                newFragment.setTargetFragment(WeightFragment.this, 0);
                newFragment.setArguments(bundle);
                newFragment.show(activity.getSupportFragmentManager(), "DatePicker_Weight");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.deleteButton) {
            // Delete button listener
            if (!deleteMode) {
                // Enter delete mode
                deleteMode = true;
                ViewAnimations.wobble(deleteButton); // Animation

                // Change color
                deleteButton.setTextColor(ContextCompat.getColor(activity, R.color.s_colorPrimary));
            } else {
                // Already in delete mode, remove the selected date's weight
                deleteMode = false;

                if (weightByDate != null && weightByDate.containsKey(selectedDate)) {
                    weightByDate.remove(selectedDate);
                    // Update weightByDate map
                    if (weightByDate != null) {
                        new FileStore(activity).writeInternalMap("dailyWightprogressList", weightByDate); // Overwrite older weights with the new edited one
                        hideKeyboard();
                        activity.showWeightFragment();
                    }
                }
            }
        } else if (id == R.id.inputPanel || id == R.id.cancel_weight_input) {
            // Input panel or cancel button is clicked
            resetInput();
        } else if (id == R.id.saveWeightInputButton) {
            try {
                // Commas are removed before parsing, e.g. 1,234 is read as 1234.
                String enteredWeight = weightInput.getText().toString().replace(",", "");
                String entryDate = dateLabel.getText().toString();
                // Get correct date from dateLabelToKey map
                String chosenDate = null;
                if (dateLabelToKey != null && dateLabelToKey.containsKey(entryDate)) {
                    chosenDate = dateLabelToKey.get(entryDate);
                } else {
                    chosenDate = activity.getTodayDate();
                }

                // Validate input
                if (enteredWeight.length() > 0 && enteredWeight.charAt(enteredWeight.length() - 1) == '.') {
                    // Remove a trailing decimal point
                    enteredWeight = enteredWeight.substring(0, enteredWeight.length() - 1);
                }
                boolean error = false;
                if (enteredWeight.equals("") || enteredWeight.length() < 1) {
                    error = true;
                    weightInput.setError(activity.getString(R.string.inputWrongGoal));
                }

                if (chosenDate == null || chosenDate.equalsIgnoreCase("")) {
                    error = true;
                }

                // Parse the entered weight
                float value = 0;
                if (!error) {
                    try {
                        // Text that is not a number, such as two dots, ends here with the
                        // not_accepted_input error on the field.
                        value = Float.parseFloat(enteredWeight);
                    } catch (Exception e) {
                        e.printStackTrace();
                        error = true;
                        weightInput.setError(activity.getString(R.string.not_accepted_input));
                    }
                }

                if (!error) {
                    String currentWeightUnit = activity.getString(R.string.kg);

                    // Convert to metric system if needed and use metric system in calculations
                    if (MainActivity_QuitSmoking.chosenGlobalSystem.equalsIgnoreCase(activity.getString(R.string.imperial))) {
                        value /= 2.2;
                        currentWeightUnit = activity.getString(R.string.lb);
                    }

                    try {
                        weightInput.setError(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The stored value is the float's text in kilograms, while the message below
                    // quotes the text as typed, in the user's unit.
                    saveWeight(chosenDate, String.valueOf(value), activity);
                    hideKeyboard();
                    // %.4s keeps at most the first four characters of the typed text, e.g. 72.55
                    // is shown as 72.5.
                    String addedWeightText = activity.getString(R.string.story_weight_added) + " " + String.format("%.4s", enteredWeight) + " " + currentWeightUnit + " " + activity.getString(R.string.story_weight_added_goal_px);
                    hideInputPanel();
                    activity.showWeightFragment();

                    // Weight was added to history
                    activity.showWeightProgressMessage(addedWeightText);
                } else {
                    // On a validation error the panel stays open with the error on the field; only
                    // the background is refreshed.
                    updateBackground();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Storage and month names are loaded here, before onViewCreated starts the tasks that read
        // weightByDate and monthNames.
        loadWeights();
        loadMonthNames();
        return inflater.inflate(R.layout.card_weight_history, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize view objects
        chart = (LineChart) view.findViewById(R.id.weight_chart);
        chart.setNoDataText(""); // Do not show text when no data is available
        chartBackgroundLayout = (RelativeLayout) view.findViewById(R.id.weightChartBackgroundLayout);
        goalTextView = (TextView) view.findViewById(R.id.weight_goal_text);
        inputPanel = (RelativeLayout) view.findViewById(R.id.inputPanel);
        // Tapping the panel's background closes it through the resetInput branch of onClick.
        inputPanel.setOnClickListener(this);
        secondBackgroundLayout = (RelativeLayout) view.findViewById(R.id.secondDailySavingsBackgroundLayout);
        weightInput = (EditText) view.findViewById(R.id.goalInput);
        unitLabel = (TextView) view.findViewById(R.id.weightUnitViewInDialog);
        // The date label also acts as the button that opens the date picker.
        dateLabel = (TextView) view.findViewById(R.id.weightSelectDateButton);
        dateLabel.setOnClickListener(this);
        deleteButton = (Button) view.findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(this);
        goalFab = (FloatingActionButton) view.findViewById(R.id.fabGoal);
        Button saveButton = (Button) view.findViewById(R.id.saveWeightInputButton);
        saveButton.setOnClickListener(this);
        Button cancelButton = (Button) view.findViewById(R.id.cancel_weight_input);
        cancelButton.setOnClickListener(this);

        // Buttons handled by the shared listener
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        // In this listener fabSave opens the panel for today's weight, fabAdd opens the goal
        // dialog, fabGoal edits the selected point and generateStoryString shares a screenshot.
        FloatingActionButton saveButtonHistory = (FloatingActionButton) view.findViewById(R.id.fabSave);
        saveButtonHistory.setOnClickListener(buttonClickListener);
        FloatingActionButton addButton = (FloatingActionButton) view.findViewById(R.id.fabAdd);
        addButton.setOnClickListener(buttonClickListener);
        view.findViewById(R.id.generateStoryString).setOnClickListener(buttonClickListener);
        goalFab.setOnClickListener(buttonClickListener);

        // Setup view
        if (activity != null) {
            // Set unit
            useImperialUnits = MainActivity_QuitSmoking.chosenGlobalSystem.equalsIgnoreCase(activity.getString(R.string.imperial));
        }

        // Load chart
        LoadHistoryTask task = new LoadHistoryTask();
        // Chart loading runs as two chained tasks: LoadHistoryTask sorts the keys and its
        // onPostExecute starts BuildChartTask, so sortedDates is ready before the entries are
        // built.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        weightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Fires when the field holds exactly one character, e.g. after the first typed
                // digit or when deleting down to one.
                if (charSequence != null && charSequence.length() == 1) {
                    updateBackground();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Sorts the date keys on a worker thread, then on the UI thread starts the chart build and
     * fills the goal label.
     */
    private class LoadHistoryTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Do the long running operation in here (separate thread from UI thread)

                if (weightByDate != null) {
                    // Sort by date
                    sortedDates = new ArrayList<>(weightByDate.keySet());
                    // Keys are parsed as dd.MM.yyyy. The one-element arrays let the anonymous
                    // comparator assign the parsed dates, since captured locals must be final.
                    final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                    final Date[] d1 = new Date[1];
                    final Date[] d2 = new Date[1];

                    // Sort dates with Collections.sort
                    Collections.sort(sortedDates, new Comparator<String>() {
                        @Override
                        public int compare(String s1, String s2) {
                            int returnValue = 0;

                            try {
                                d1[0] = sdf.parse(s1);
                                d2[0] = sdf.parse(s2);

                                if (d1[0].after(d2[0])) {
                                    returnValue = 1;
                                } else if (d1[0].before(d2[0])) {
                                    returnValue = -1;
                                }
                            } catch (Exception e) {
                                // A key that fails to parse leaves returnValue at 0, so it
                                // compares as equal to the key it is checked against.
                                e.printStackTrace();
                            }

                            return returnValue;
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Runs on the UI thread after doInBackground() finishes,
                BuildChartTask task = new BuildChartTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                String weightUnit = activity.getString(R.string.kg);
                float goalWeight = MainActivity_QuitSmoking.chosenGoalWeight;

                // Show the goal in imperial units if needed
                if (MainActivity_QuitSmoking.chosenGlobalSystem.equalsIgnoreCase(activity.getString(R.string.imperial))) {
                    // MainActivity_QuitSmoking.chosenGoalWeight is kept in kilograms and converted only
                    // for this label.
                    goalWeight *= 2.2;
                    weightUnit = activity.getString(R.string.lb);
                }

                // %.5s formats the float's text and keeps five characters, e.g. 72.456 is shown as
                // 72.45.
                String goalText = String.format("%.5s", goalWeight) + " " + weightUnit;
                goalTextView.setText(goalText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the chart's entries and axis labels on a worker thread, then styles the chart and
     * applies them on the UI thread. It is also the chart's selection listener, so it can map
     * tapped points back to storage keys through its own LineData.
     */
    private class BuildChartTask extends AsyncTask<Void, Void, Void> implements OnChartValueSelectedListener {
        /**
         * Set in doInBackground and read by onPostExecute and onValueSelected; its X labels follow
         * the order of sortedDates.
         */
        LineData data;

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground() finishes

            if (chart != null) {
                chart.setDescription(""); // Remove the description text
                chart.setDrawGridBackground(false); // Do not draw grid background
                chart.setDragEnabled(true); // Enable scaling and dragging
                chart.setScaleEnabled(true);
                chart.setPinchZoom(false);
                // Point taps go to onValueSelected in this same task, which reads the data field.
                chart.setOnChartValueSelectedListener(this);

                // Legend and Y - Axes
                Legend l = chart.getLegend(); // Disable (hide) legend
                l.setEnabled(false);
                chart.getAxisLeft().setEnabled(true);
                chart.getAxisLeft().setTextColor(Color.WHITE);
                chart.getAxisRight().setEnabled(false);

                // Disable grid lines
                chart.getAxisLeft().setDrawGridLines(false);
                chart.getAxisRight().setDrawGridLines(false);

                // X - Axis
                XAxis xAxis = chart.getXAxis();
                xAxis.setTextColor(Color.WHITE);
                xAxis.setDrawGridLines(false);
                xAxis.setTextSize(10f);
                xAxis.setLabelRotationAngle(-45f);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                // No labels are skipped, so every date is drawn under its point.
                xAxis.setLabelsToSkip(0);

                // zoomX, set in doInBackground to entries divided by 12, scales the X axis so that
                // about 12 points fill the width, e.g. 36 entries give a factor of 3; with fewer
                // than 12 entries the factor is below 1.
                chart.setData(data);

                // Apply zoom
                chart.zoom(zoomX, 0, 3000, 0);

                // Animate
                chart.animateXY(0, 750);
            }

            updateBackground();
        }

        /**
         * For each sorted key it builds a label in the same form as formatDate, records the
         * label-to-key pair in dateLabelToKey, and adds an Entry whose X is the key's position in
         * the sorted list and whose Y is the weight in display units.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            // Do the long running operation in here (separate thread from UI thread)
            ArrayList<String> dates = new ArrayList<>();
            ArrayList<Entry> weights = new ArrayList<>();

            // Workout values for the Y axis
            if (weightByDate != null && sortedDates != null) {
                Calendar c = Calendar.getInstance();
                float weight = 0;
                int i = 0; // Index
                String entryDate = "";
                String formattedDate;
                String[] split;
                for (String d : sortedDates) {
                    formattedDate = "";

                    // Set X label values
                    split = d.split("\\.");
                    // A key that does not split into three parts, or whose parsing fails, still
                    // adds an entry that reuses the label and weight left from the previous key,
                    // or an empty label and 0 for the first key.
                    if (split != null && split.length == 3) {
                        try {
                            if (Integer.parseInt(split[2]) == c.get(Calendar.YEAR)) {
                                entryDate = split[0] + "." + getMonthName(Integer.parseInt(split[1]));
                            } else {
                                entryDate = split[0] + "." + getMonthName(Integer.parseInt(split[1])) + " " + (Integer.parseInt(split[2]) - 2000);
                            }
                            formattedDate = entryDate;

                            // Add to dateLabelToKey
                            dateLabelToKey.put(formattedDate, d);

                            if (useImperialUnits) {
                                // Stored weights are metric, convert for display
                                weight = Float.parseFloat(weightByDate.get(d)) * 2.2f;
                            } else {
                                weight = Float.parseFloat(weightByDate.get(d));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    dates.add(entryDate);
                    weights.add(new Entry(weight, i)); // Create new entry with weight (Y) and the position (X)
                    i++; // Increase index
                }

                // Set zoom
                zoomX = ((float) weights.size()) / 12; // Used for chart zoom

                // Update current weight value
                try {
                    // The stored kilogram values of the newest, second-newest and oldest keys go
                    // into the activity's static fields; with one entry the newest also serves as
                    // the one before it. updateWeightChange is called from this worker thread.
                    if (sortedDates.size() > 0) {
                        // Get weight for the most recent day
                        MainActivity_QuitSmoking.lastDailyWeightValue = Float.parseFloat(weightByDate.get(sortedDates.get(sortedDates.size() - 1)));
                        MainActivity_QuitSmoking.beforeLastDailyWeightValue = MainActivity_QuitSmoking.lastDailyWeightValue;

                        // Get weight for day before
                        if (sortedDates.size() > 1) {
                            MainActivity_QuitSmoking.beforeLastDailyWeightValue = Float.parseFloat(weightByDate.get(sortedDates.get(sortedDates.size() - 2)));
                        }

                        // Get weight for the first day
                        MainActivity_QuitSmoking.firstDailyWeightValue = Float.parseFloat(weightByDate.get(sortedDates.get(0)));

                        activity.updateWeightChange();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An empty weights list still produces a dataset, so the chart receives data with no
            // points.
            LineDataSet dataSet = new LineDataSet(weights, ""); // Add entries to dataset
            dataSet.setLineWidth(1.75f); // Line thickness
            dataSet.setCircleRadius(5f); // Circle size
            dataSet.setColor(Color.WHITE); // Line color
            dataSet.setCircleColorHole(Color.WHITE);
            dataSet.setHighLightColor(Color.WHITE); // Highlight line color
            dataSet.setValueTextColor(Color.WHITE);
            dataSet.setDrawValues(true);
            dataSet.setDrawCubic(true);
            dataSet.setCircleColors(MainActivity_QuitSmoking.chartColors);
            dataSet.setValueTextSize(9f);

            // LineData pairs the labels in dates with the entries by index, which is why the X of
            // each Entry is its position in sortedDates.
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet); // Add the datasets

            // Create a data object with the data sets
            data = new LineData(dates, dataSets);

            return null;
        }

        @Override
        public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
            try {
                // The tapped point's X index must fall inside the label list; an index equal to or
                // beyond its size is ignored.
                if (data != null && data.getXVals() != null && e.getXIndex() <= data.getXVals().size() - 1) {
                    // Get the date label of this entry
                    String entryDate = data.getXVals().get(e.getXIndex());
                    String chosenDate;

                    // Get correct date from dateLabelToKey map
                    if (dateLabelToKey != null && dateLabelToKey.containsKey(entryDate)) {
                        chosenDate = dateLabelToKey.get(entryDate);
                    } else {
                        chosenDate = activity.getTodayDate();
                    }

                    selectEntry(chosenDate, e.getVal());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected() {

        }
    }

    /**
     * Listener class for buttons that open up different fragments/activities
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Opens the chosen screen or dialog; each call to activity or view code is guarded so
            // a failure is only logged.
            int id = view.getId();

            if (id == R.id.generateStoryString) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    // The screenshot file name joins today's date with the current time in
                    // milliseconds, so repeated shares on one day get different names.
                    new ScreenshotSharer(activity).shareViewImage(getView(), "DraraLin_" + activity.getTodayDate() + calendar.getTimeInMillis() + ".png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == R.id.fabSave) {
                // User pressed add weight for today button
                String todayDate = activity.getTodayDate();
                String formattedDate = formatDate(todayDate);
                showInputPanel(formattedDate, "", false);
                showKeyboard();
            } else if (id == R.id.fabGoal) {
                // User pressed edit selected weight button
                String formattedDate = formatDate(selectedDate);
                // Pre-fills the field with the text of selectedWeight, such as 176.0, and shows
                // the delete button because an existing entry is being edited.
                showInputPanel(formattedDate, String.valueOf(selectedWeight), true);
                showKeyboard();
            } else if (id == R.id.fabAdd) {
                // Opens CountInputDialog for entering the goal weight.
                try {
                    // User pressed set goal button
                    CountInputDialog goalInputDialog = new CountInputDialog();

                    // Show the goalInputDialog to enter goal
                    goalInputDialog.show(activity.getSupportFragmentManager(), "Add_GoalWeight_dialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends one date:value; record to the stored list, e.g. value 80.0 is written as the key
     * followed by :80.0;. weightByDate in memory is not changed, so the save path calls
     * activity.showWeightFragment() afterwards.
     */
    void saveWeight(String date, String value, MainActivity_QuitSmoking activity) {
        try {
            String pairString = date + ":" + value + ";";
            new FileStore(activity).appendInternalLine("dailyWightprogressList", pairString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
