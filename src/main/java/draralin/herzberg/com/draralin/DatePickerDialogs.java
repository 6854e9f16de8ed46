/*
 * Holds a date picker built on the framework DialogFragment, so it has to be shown through the
 * framework fragment manager, not the support one. The picker starts at today and passes the
 * chosen date, with a 1-based month, to the host activity.
 */
package draralin.herzberg.com.draralin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date pickers shown with the framework fragment manager.
 */
public class DatePickerDialogs {

    /**
     * Picks the date of a diary thought. The host must be MainActivity_QuitSmoking, which passes
     * the date on to ThoughtListFragment.
     */
    public static class ThoughtDatePicker extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();

            // DatePickerDialog takes a 0-based month, which Calendar.MONTH already is.
            return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // Hand the chosen date to the activity, month as 1-12
            ((MainActivity_QuitSmoking) getActivity()).onRelapseDateSelected(year, month + 1, day);
        }
    }
}
