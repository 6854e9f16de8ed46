/*
 * Reads a goal amount, cleans and possibly scales it, stores it in
 * MainActivity_QuitSmoking.chosenGoalWeight, and hands over to the activity's weight page.
 * onAttach caches the host. onCreateView styles the dialog window. onViewCreated wires the button,
 * unit label, background and keyboard, and onStart widens the window. onClick does all validation
 * and the commit.
 */
package draralin.herzberg.com.draralin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog that reads an amount, stores it in MainActivity_QuitSmoking.chosenGoalWeight and opens the
 * weight page; it stays open while the input is empty.
 */
public class CountInputDialog extends DialogFragment implements View.OnClickListener{

    /**
     * Host activity cached in onAttach. The cast throws ClassCastException under any other
     * activity, and later methods read strings, the theme and the keyboard service through it.
     */
    private MainActivity_QuitSmoking activity;
    private EditText amountInput;
    private RelativeLayout root_layout;

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        activity = (MainActivity_QuitSmoking) context;
    }

    /**
     * Needs root_layout from onViewCreated first. A theme id of -666 keeps the layout's own
     * background, and any failure is only logged.
     */
    private void applyBackground()
    {
        try {
            int res_id = activity.getThemeBackgroundResId();
            if (res_id != -666) {
                Drawable myDrawable = ContextCompat.getDrawable(activity,res_id);
                root_layout.setBackground(myDrawable);
            }

        } catch (Exception e) {e.printStackTrace();}

    }

    @Override
    public void onClick(View source) {
        if (source.getId() == R.id.count_clear) {

            int errSet = 0;
            String amountText = amountInput.getText().toString();
            // Commas are stripped first, so "1,500" is parsed as "1500".
            amountText = amountText.replace(",", "");
            //input ending in a decimal point: drop the dots
            if (amountText.length()>0) {
                char lastChar = amountText.charAt(amountText.length()-1);
                if (lastChar=='.')amountText = amountText.replace(".", "");
            }
            if (amountText.equals("") || amountText.length() < 1){
                errSet = 1; amountInput.setError(activity.getString(R.string.cc5));}
            // A non-empty text that Float.parseFloat rejects is only logged, so amount stays 0
            // with errSet still 0, and that 0 is saved.
            float amount=0.0f;
            try {
                amount = Float.parseFloat(amountText);
            } catch (Exception e) {e.printStackTrace();}
            String units = activity.getString(R.string.cc3);
            // When the global system matches cc6, the amount is divided by 2.2 and labelled with
            // cc7, e.g. 154 is stored as 70. Otherwise it is stored as typed with the cc3 label.
            if (MainActivity_QuitSmoking.chosenGlobalSystem.equalsIgnoreCase(activity.getString(R.string.cc6))) {
                amount /= 2.2; units = activity.getString(R.string.cc7);
            }
            if (errSet == 0) {
                // Stored before showWeightFragment runs and before the dialog is dismissed.
                MainActivity_QuitSmoking.chosenGoalWeight = amount;
                // The toast echoes the typed text, not the converted amount, cut to four
                // characters by %.4s, e.g. "12345" shows as "1234".
                Toast.makeText(activity, activity.getString(R.string.cc4) + " " +
                        String.format("%.4s", amountText)  +" " + units + " " + getString(R.string.cc8), Toast.LENGTH_LONG).show();
                activity.showWeightFragment();
                this.dismiss();
            }

        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        Dialog d = getDialog();
        if (d != null) {
            // Window styling and the no-title request happen before the inflated view is returned
            // for the dialog to show.
            d.getWindow().setBackgroundDrawableResource(R.drawable.custom_border_dialog2);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }


        return inflater.inflate(R.layout.content_count,
                container, false);
    }

    @Override
    public void onStart() {

        super.onStart();
        try {
            Dialog dialog = getDialog();
            if (dialog != null) {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Runs after super.onStart, once the dialog window exists, to make it full width
                // with height fitting its content.
                dialog.getWindow().setLayout(width, height);
            }
        } catch (Exception e) {e.printStackTrace();}


    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        root_layout = view.findViewById(R.id.dialog_custom);
        amountInput =  view.findViewById(R.id.c_volume);
        TextView cigsTV = view.findViewById(R.id.cigs_tv);
        Button clear_btn = view.findViewById(R.id.count_clear);
        // Uses the same cc6 test as onClick, so the label matches the conversion applied on
        // submit.
        if (MainActivity_QuitSmoking.chosenGlobalSystem.equalsIgnoreCase(activity.getString(R.string.cc6)))
            cigsTV.setText(activity.getString(R.string.cc7));
        else
            cigsTV.setText(activity.getString(R.string.cc3));
        //  Listen for click
        clear_btn.setOnClickListener(this);
        applyBackground();
        try {
            // Focuses the input and forces the soft keyboard open; any failure is only logged.
            amountInput.requestFocus();
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        catch (Exception e) {e.printStackTrace();}


    }
}
