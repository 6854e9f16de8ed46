/*
 * Date picker that opens on today, blocks future dates, and passes the pick to the target fragment
 * through AddRecordCallback.onDateSelected as day, 1-based month and year.
 */
package draralin.herzberg.com.draralin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

public class QuitDatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    private MainActivity_QuitSmoking activity;
    private AddRecordCallback targetFragment;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        try {
            activity = (MainActivity_QuitSmoking) getActivity();
            // The target must implement AddRecordCallback; otherwise the cast throws and the
            // fallback dialog below is returned.
            targetFragment = (AddRecordCallback) getTargetFragment();

            if (activity != null) {
                DatePickerDialog dp = new DatePickerDialog(activity, this, year, month, day);
                dp.getDatePicker().setMaxDate(new Date().getTime());
                return dp;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Fallback with no future-date limit, reached when activity is null or either cast failed.
        return new DatePickerDialog(activity, this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // month + 1 turns the picker's 0-based month into 1 to 12.
        targetFragment.onDateSelected(day, month + 1, year);
    }
}
