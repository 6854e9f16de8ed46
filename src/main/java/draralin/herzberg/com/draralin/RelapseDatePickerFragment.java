package draralin.herzberg.com.draralin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import dialogs.RelapseTimePickerFragment;

import java.util.Calendar;

/**
 * First step of entering a relapse: the chosen date is passed on to RelapseTimePickerFragment.
 * This class extends the framework DialogFragment, but it shows the next step through the support
 * fragment manager.
 */
public class RelapseDatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    private MainActivity_QuitSmoking activity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        activity = (MainActivity_QuitSmoking) getActivity();

        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        try {
            // Start the picker at the quit date
            // quitDate is read as day.month.year. Any other number of parts keeps today's date.
            String[] dateSplits = MainActivity_QuitSmoking.quittingDate.split("\\.");

            if (dateSplits.length == 3) {
                year = Integer.valueOf(dateSplits[2]);
                month = Integer.valueOf(dateSplits[1]) - 1;
                day = Integer.valueOf(dateSplits[0]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(activity, this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        try {
            // Pass the chosen date on to the time picker
            Bundle args = new Bundle();

            args.putString("year", String.valueOf(year));
            // Stored 1-based as strings, so picker month 0 becomes "1".
            args.putString("monthOfYear", String.valueOf(month + 1));
            args.putString("dayOfMonth", String.valueOf(day));

            RelapseTimePickerFragment timeFragment = new RelapseTimePickerFragment();
            timeFragment.setArguments(args);
            timeFragment.show(activity.getSupportFragmentManager(), "timePicker_relapses");
        } catch (Exception ex) {
            // If the time picker can't be shown, the relapse count is reset and the quit date
            // becomes the chosen day at the current hour, e.g. "5.3.year" with no zero padding.
            // The activity then goes back.
            MainActivity_QuitSmoking.totalRelapses = 0;
            String quitDateChange = "" + day + "." + (month + 1) + "." + year;
            activity.changeQuitDate(-1, quitDateChange, activity.getCurrentHour());
            activity.onBackPressed();
            ex.printStackTrace();
        }
    }
}
