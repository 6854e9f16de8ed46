package draralin.herzberg.com.draralin;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Opens a 24-hour time picker set to the current time and passes the picked time to the target
 * fragment.
 */
public class TimePickerFragment extends DialogFragment
                                implements TimePickerDialog.OnTimeSetListener
{
    private MainActivity_QuitSmoking activity;
    private AddRecordCallback callback;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        //create a reference to the Fragment Callback
        try
        {
            // A failed cast is only logged, and activity or callback then stays null.
            activity = (MainActivity_QuitSmoking) getActivity();
            callback = (AddRecordCallback) getTargetFragment();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(activity, this, hour, minute, true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {
        // hourOfDay is in the 0–23 range because the dialog uses the 24-hour format.
        callback.setTime(hourOfDay, minute);
    }

}
