/*
 * Drives the motivations page, which works on the static MainActivity_QuitSmoking.motivations
 * list. New text is added from the input field. EntryListAdapter rows call back into saveText,
 * beforeRemove and afterRemove. After every change, updateListState shows or hides the empty hint
 * and resets the reminder text to the first motivation. The reminder checkbox and the frequency
 * radio group write static flags, schedule or cancel the reminders, and persist the settings
 * through saveState.
 */
package draralin.herzberg.com.draralin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The motivations page over MainActivity_QuitSmoking.motivations, and the listener of the
 * EntryListAdapter rows that edit and remove them. The list itself is saved by the activity's
 * onPause. The page also switches the motivation reminders on and off and sets their frequency.
 */
public class EntryActionListener extends Fragment implements View.OnClickListener {

    private MainActivity_QuitSmoking activity;
    /**
     * Kept so an added motivation can be announced with notifyItemInserted instead of a full
     * redraw.
     */
    private RecyclerView.Adapter adapter;
    private View headerPanel;
    private EditText motivationInput;
    private CheckBox reminderBox;
    private TextView emptyText;

    public EntryActionListener() {
        // Required empty public constructor
    }

    /**
     * -666 means no theme background, and the header keeps its layout colour.
     */
    private void applyBackground() {
        try {
            int backgroundId = activity.getThemeBackgroundResId();
            if (backgroundId != -666) {
                Drawable backgroundDrawable = ContextCompat.getDrawable(activity, backgroundId);
                headerPanel.setBackground(backgroundDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the empty hint for an empty list. CheckMotivations_Receiver only shows reminders while
     * motivationForReminder holds text, so it follows the list: its first motivation, or "".
     */
    private void updateListState() {
        // Covers both a null list and an empty one. Every add, edit and removal passes through
        // here, so motivationForReminder always tracks the current first item.
        if (MainActivity_QuitSmoking.motivations != null && MainActivity_QuitSmoking.motivations.size() > 0) {
            emptyText.setVisibility(View.GONE);
            MainActivity_QuitSmoking.motivationForReminder = MainActivity_QuitSmoking.motivations.get(0);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            MainActivity_QuitSmoking.motivationForReminder = "";
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() is null before the view exists and after it is destroyed; then the keyboard is
        // left alone.
        if (imm != null && getView() != null)
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Called by EntryListAdapter before a row's motivation leaves the list. The row's text field
     * may hold the focus and the keyboard, which go with it.
     */
    public void beforeRemove() {
        try {
            hideKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by EntryListAdapter after a motivation was removed.
     */
    public void afterRemove() {
        try {
            updateListState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by EntryListAdapter's save button with the row's text. ';' separates the saved items,
     * so it is stripped, and a text left empty keeps the old motivation.
     */
    public void saveText(String text, int position) {
        try {
            // For example, " Walk; daily " becomes "Walk daily".
            text = text.replace(";", "").trim();
            // A stale position makes set throw. That is printed, and the keyboard and list state
            // are then left as they were.
            if (MainActivity_QuitSmoking.motivations != null && text.length() > 0)
                MainActivity_QuitSmoking.motivations.set(position, text);
            hideKeyboard();
            updateListState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is any other activity.
        activity = (MainActivity_QuitSmoking) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_motivations, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerPanel = view.findViewById(R.id.MotivationsHeaderPanel);
        motivationInput = view.findViewById(R.id.txtMotivationInput);
        emptyText = view.findViewById(R.id.txtEmptyMotivationsHint);
        view.findViewById(R.id.cmdAddMotivation).setOnClickListener(this);
        view.findViewById(R.id.cmdExportMotivations).setOnClickListener(this);
        view.findViewById(R.id.cmdImportMotivations).setOnClickListener(this);

        reminderBox = view.findViewById(R.id.chkMotivationReminders);
        // Shows the stored switch; this assignment does not count as a click, so nothing is
        // rescheduled here.
        reminderBox.setChecked(MainActivity_QuitSmoking.motivationRemindersEnabled);
        reminderBox.setOnClickListener(this);

        // The buttons are in frequency order: 1 (every 17 hours) to 3 (every 5 hours), as
        // scheduleMotivationReminders reads motivationReminderFreq.
        final RadioGroup freqGroup = view.findViewById(R.id.rgMotivationReminderFreq);
        try {
            // A frequency of 2 checks the second button. A value outside 1 to 3 makes getChildAt
            // return null, the call throws, and no button is checked.
            freqGroup.check(freqGroup.getChildAt(MainActivity_QuitSmoking.motivationReminderFreq - 1).getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Attached after the initial check, so showing the stored value neither reschedules nor
        // saves.
        freqGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {
                    // The position of the checked button, plus 1: the third button stores 3.
                    MainActivity_QuitSmoking.motivationReminderFreq = group.indexOfChild(group.findViewById(checkedId)) + 1;
                    // Reschedules at the new frequency; does nothing while reminders are off.
                    activity.scheduleMotivationReminders();
                    activity.saveState(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.MotivationsList);
        // Passing this page lets each row call saveText, beforeRemove and afterRemove.
        adapter = new EntryListAdapter(activity, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Sets the hint and the reminder text for the list as loaded.
        updateListState();
        applyBackground();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.cmdAddMotivation) {
            try {
                // ';' separates the saved items
                String text = motivationInput.getText().toString().replace(";", "").trim();
                // Text made only of spaces or ';' is refused with an error on the field, and
                // nothing is added.
                if (text.length() < 1) {
                    motivationInput.setError(activity.getString(R.string.field_cannot_be_empty));
                    return;
                }
                // Creates the list lazily so the first motivation can be added even when none were
                // loaded.
                if (MainActivity_QuitSmoking.motivations == null)
                    MainActivity_QuitSmoking.motivations = new ArrayList<>();
                MainActivity_QuitSmoking.motivations.add(text);
                // The new item is always last, so only that position is announced.
                adapter.notifyItemInserted(MainActivity_QuitSmoking.motivations.size() - 1);
                motivationInput.setText("");
                hideKeyboard();
                updateListState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.cmdExportMotivations) {
            activity.exportMotivations();
        } else if (id == R.id.cmdImportMotivations) {
            try {
                Bundle bundle = new Bundle();
                // Tells ImportTypeDialog which data set the import is for.
                bundle.putString("importType", "Motivations");
                ImportTypeDialog fragment = new ImportTypeDialog();
                fragment.setArguments(bundle);
                fragment.show(activity.getSupportFragmentManager(), "MyDialog_Import");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.chkMotivationReminders) {
            try {
                MainActivity_QuitSmoking.motivationRemindersEnabled = reminderBox.isChecked();
                // Runs before scheduling so the reminder text matches the list when reminders are
                // switched on.
                updateListState();
                if (MainActivity_QuitSmoking.motivationRemindersEnabled)
                    activity.scheduleMotivationReminders();
                else
                    activity.cancelMotivationReminder();
                // CheckMotivations_Receiver reads the switch from the saved preferences.
                activity.saveState(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
