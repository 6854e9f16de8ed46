package draralin.herzberg.com.draralin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

// Datepicker during Quitdate edit
public class DatePickerFragment extends DialogFragment 

implements DatePickerDialog.OnDateSetListener

{

private MainActivity_QuitSmoking activity;


@Override

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The host must be MainActivity_QuitSmoking, otherwise this cast throws.
        activity = (MainActivity_QuitSmoking) getActivity();


        // Use the current date as the default date in the picker

        final Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);

        int month = c.get(Calendar.MONTH);

        int day = c.get(Calendar.DAY_OF_MONTH);


        // Preset datepicker with quitdate if any
        try{
            // quittingDate is read as day.month.year. Any other number of parts keeps today's date. A
            // null or non-numeric value is printed and skipped, but fields parsed before the
            // failure keep their new values.
            String[] parts = MainActivity_QuitSmoking.quittingDate.split("\\."); // escape .
            if(parts.length == 3){
                year = Integer.valueOf(parts[2]);
                // -1 because jan is 0 in datepicker
                month = Integer.valueOf(parts[1]) - 1;
                day = Integer.valueOf(parts[0]);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Create a new instance of DatePickerDialog and return it

        return new DatePickerDialog(activity, this, year, month, day);

    }


    @Override

    public void onDateSet(DatePicker view, int year, int month, int day) {

        // Hand the chosen date to the activity, month as 1-12
        activity.onQuitDateSelected(year, month + 1, day);

    }

}
