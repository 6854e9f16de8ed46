/*
 * Date picker that opens on a date passed in by the caller or, failing that, on the host
 * activity's today date, and caps the selection at the current time. The picked date is formatted
 * as day.month.year with a 1-based month and sent to the target WeightFragment. Callers must
 * therefore set a WeightFragment as the target and host the picker in MainActivity_QuitSmoking.
 */
package draralin.herzberg.com.draralin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class ChosenDatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    private MainActivity_QuitSmoking activity;
    private WeightFragment targetFragment;
    private String currentChosenDate;

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months are 0-based, so March arrives as 2 and is written as 3. For example,
        // day 5 becomes "5.3." followed by the year.
        month += 1;

        try {
            String chosenDate = day + "." + month + "." + year;
            targetFragment.setDateLabel(chosenDate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = (MainActivity_QuitSmoking) getActivity();

        // Throws ClassCastException when the target is not a WeightFragment.
        targetFragment = (WeightFragment) getTargetFragment();

        Bundle args = getArguments();
        if (args != null) {
            currentChosenDate = args.getString("currentChosenDate");
        }

        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        try {
            String todayDate = activity.getTodayDate();
            String[] dateSplits = todayDate.split("\\.");

            // A non-empty date passed in overrides today's date, and both are parsed the same
            // day.month.year way.
            if (currentChosenDate != null && !currentChosenDate.equalsIgnoreCase("")) {
                dateSplits = currentChosenDate.split("\\.");
            }

            // Any other number of parts keeps the Calendar values. The month is converted back to
            // 0-based for the picker.
            if (dateSplits.length == 3) {
                year = Integer.parseInt(dateSplits[2]);
                month = Integer.parseInt(dateSplits[1]) - 1;
                day = Integer.parseInt(dateSplits[0]);
            }

            DatePickerDialog dp = new DatePickerDialog(activity, this, year, month, day);
            // Future dates cannot be picked.
            dp.getDatePicker().setMaxDate(System.currentTimeMillis());
            return dp;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reached only when parsing or building the dialog threw. This dialog has no max date and
        // uses whatever year, month and day were assigned before the failure.
        return new DatePickerDialog(activity, this, year, month, day);
    }
}
