/*
 * Shows a 24-hour time picker preset to the current time. Once a time is set, it joins the date
 * strings from the fragment arguments into a quit date, clears the relapse count and hands the
 * date and hour to the host activity before going back.
 */
package dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import draralin.herzberg.com.draralin.MainActivity_QuitSmoking;

/**
 * Second step of entering a relapse: the hour picked here and the date passed by
 * RelapseDatePickerFragment become the new quit date, and the relapse count starts again.
 */
public class RelapseTimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {

    private MainActivity_QuitSmoking activity;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept for onTimeSet, which runs later. The host must be MainActivity_QuitSmoking, or the
        // cast throws.
        activity = (MainActivity_QuitSmoking) getActivity();

        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        return new TimePickerDialog(activity, this, hour, minute, true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        try {
            Bundle args = getArguments();
            // With the arguments "5", "3" and "2024" this gives "5.3.2024".
            String quitDateChange = args.getString("dayOfMonth") + "." + args.getString("monthOfYear") + "." + args.getString("year");

            MainActivity_QuitSmoking.totalRelapses = 0;
            // Only the hour goes on, padded to two digits (7 becomes "07"); the picked minute is
            // dropped. Any exception, such as missing arguments, is printed, and no step after the
            // failing one runs.
            activity.changeQuitDate(-1, quitDateChange, String.format("%02d", hourOfDay));
            activity.onBackPressed();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
