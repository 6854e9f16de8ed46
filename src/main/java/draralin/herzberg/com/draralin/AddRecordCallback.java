/*
 * Builds one craving record from a checkable grid of triggers, an intensity bar and a date and
 * time that start at now. The two pickers call back into onDateSelected and setTime through the
 * target fragment. CustomSelectionAdapter toggles the shared selection lists, and the save button
 * turns the checked entries and the fields into one string appended to the activity's static
 * craving list.
 */
package draralin.herzberg.com.draralin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The "add craving record" page opened by StatisticsFragment. The user picks triggers, an
 * intensity, a date and a time; saving appends "value_d.M.yyyy.H.m_ID:GROUP:Label[.ID:GROUP:Label]"
 * to MainActivity_QuitSmoking.listOfAllCravings, the format StatisticsFragment and
 * ProgressEntryAdapter read.
 */
public class AddRecordCallback extends Fragment implements View.OnClickListener {

    /**
     * One "ID_GROUP_Label" per TriggerType, index-aligned with selectionStates; both are read and
     * toggled by CustomSelectionAdapter.
     */
    protected List<String> selectionNames;
    /**
     * Starts all false, one entry per trigger. A true entry marks that trigger for the next save.
     */
    protected List<Boolean> selectionStates;

    private MainActivity_QuitSmoking activity;
    private TextView dateText, timeText, intensityText;
    private SeekBar intensityBar;
    /**
     * The record's current date and time. The month is 1-based, and these values go into the saved
     * string as they are.
     */
    private int day, month, year, hour, minute;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (MainActivity_QuitSmoking) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_record, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // The record starts at the current date and time
        dateText = v.findViewById(R.id.addRecordDate);
        timeText = v.findViewById(R.id.addRecordTime);
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so 1 is added for the 1-based month that onDateSelected
        // keeps. Both setters write to dateText and timeText, so those views must be found first.
        onDateSelected(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
        setTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));

        intensityText = v.findViewById(R.id.addRecordIntensityText);
        intensityBar = v.findViewById(R.id.addRecordIntensity);
        // Keeps the number next to the bar in step with every move, whether by the user or by
        // code.
        intensityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                intensityText.setText(String.valueOf(progress));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        // The listener only fires on a change, so the starting value is shown here once.
        intensityText.setText(String.valueOf(intensityBar.getProgress()));

        // The CUSTOM triggers carry -771 to -780 instead of a string; their names come from settings
        String[] customNames = {MainActivity_QuitSmoking.custom1Name, MainActivity_QuitSmoking.custom2Name,
                MainActivity_QuitSmoking.custom3Name, MainActivity_QuitSmoking.custom4Name,
                MainActivity_QuitSmoking.custom5Name, MainActivity_QuitSmoking.custom6Name,
                MainActivity_QuitSmoking.custom7Name, MainActivity_QuitSmoking.custom8Name,
                MainActivity_QuitSmoking.custom9Name, MainActivity_QuitSmoking.custom10Name};
        selectionNames = new ArrayList<>();
        selectionStates = new ArrayList<>();
        for (TriggerType t : TriggerType.values()) {
            // Maps -771 to index 0 and -780 to index 9. For example, -773 gives -771 - (-773) = 2,
            // which is custom3Name.
            String label = t.getLabelRes() < 0 ? customNames[-771 - t.getLabelRes()] : activity.getString(t.getLabelRes());
            // Joined with "_" so the save step can split the entry back into ID, GROUP and Label.
            // A label that itself contains "_" keeps only the text before that underscore in the
            // saved record.
            selectionNames.add(t.getIdName() + "_" + t.getGroup() + "_" + label);
            selectionStates.add(false);
        }

        RecyclerView list = v.findViewById(R.id.addRecordList);
        list.setAdapter(new CustomSelectionAdapter(activity, this));
        // Two columns of trigger cells, laid out vertically.
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        dateText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        v.findViewById(R.id.addRecordSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.addRecordDate) {
                QuitDatePickerFragment picker = new QuitDatePickerFragment();
                // The target fragment is how the picker finds this page to call onDateSelected.
                picker.setTargetFragment(this, 0);
                picker.show(activity.getSupportFragmentManager(), "DLG_RecordDate");
            } else if (id == R.id.addRecordTime) {
                TimePickerFragment picker = new TimePickerFragment();
                // Same link, so TimePickerFragment can call setTime.
                picker.setTargetFragment(this, 0);
                picker.show(activity.getSupportFragmentManager(), "DLG_RecordTime");
            } else if (id == R.id.addRecordSave) {
                StringBuilder tags = new StringBuilder();
                for (int i = 0; i < selectionNames.size(); i++) {
                    if (selectionStates.get(i)) {
                        String[] name = selectionNames.get(i).split("_");
                        // Entries are separated by "." with no trailing separator, as in
                        // "ID1:G1:Label1.ID2:G2:Label2".
                        if (tags.length() > 0) tags.append(".");
                        tags.append(name[0]).append(":").append(name[1]).append(":").append(name[2]);
                    }
                }
                // A record without triggers would not parse, so nothing is saved until one is picked
                if (tags.length() > 0) {
                    // Intensity 4 on 9.3.2024 at 7:05 gives "4_9.3.2024.7.05_" followed by the
                    // tags. Only the minute is zero-padded.
                    MainActivity_QuitSmoking.listOfAllCravings.add(intensityBar.getProgress() + "_"
                            + day + "." + month + "." + year + "." + hour + "." + String.format("%02d", minute) + "_" + tags);
                    // Toasts and returns to StatisticsFragment
                    activity.showStartMessage();
                }
            }
        } catch (Exception e) {
            // A failure is only printed, and the page stays open with its fields as they were.
            e.printStackTrace();
        }
    }

    /**
     * Called by TimePickerFragment with the picked 24-hour time.
     */
    protected void setTime(int hourOfDay, int minuteOfHour) {
        hour = hourOfDay;
        minute = minuteOfHour;
        // For example, 7 and 5 are shown as "7:05".
        timeText.setText(String.format("%d:%02d", hour, minute));
    }

    /**
     * Called by QuitDatePickerFragment; month is 1-based.
     */
    protected void onDateSelected(int dayOfMonth, int monthOfYear, int theYear) {
        day = dayOfMonth;
        month = monthOfYear;
        year = theYear;
        // Shown as day.month.year, for example "9.3.2024".
        dateText.setText(day + "." + month + "." + year);
    }
}
