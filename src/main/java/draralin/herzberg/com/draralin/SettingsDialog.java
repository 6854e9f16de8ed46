/*
 * Shows whether notifications and exact alarms are allowed, and leads the user to the system
 * screen for the first missing one. onViewCreated checks both through the host activity once,
 * marking each denied one with a not-allowed icon and an x. The settings button opens app settings
 * while notification permission is missing, otherwise the exact-alarm screen while exact alarms
 * are denied, and dismisses either way. Cancel only dismisses.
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
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

public class SettingsDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onAttach, and also the source of both permission checks.
     */
    private MainActivity_QuitSmoking activity;
    private RelativeLayout backgroundLayout;

    private void applyBackground(){
        try {

            int backgroundResId = activity.getThemeBackgroundResId();
            // A value of -666 keeps the XML background.
            if (backgroundResId!= -666){
                Drawable background = ContextCompat.getDrawable(activity, backgroundResId);
                backgroundLayout.setBackground(background);
            }


        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        activity = (MainActivity_QuitSmoking) context;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.show_settings_button:

                try {
                    // Notification permission is checked first, so when both are missing only app
                    // settings open. A second tap on a reopened dialog is needed for exact alarms.
                    if (!activity.hasNotificationPermission ()) {
                        activity.openAppSettings ();
                    } else if (!activity.canScheduleExactAlarms ()) {
                        activity.openExactAlarmSettings ();
                    }
                } catch (Exception e) {
                    e.printStackTrace ();
                }

                // Dismisses even when both are granted and nothing was opened.
                dismiss ();
            break;

            case R.id.cancel_button:
                dismiss();
            break;




        }
    }

    @Override //-------------------------------------------------------------------------------------onCreateView---------------
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // remove whole title
        final Dialog dialog = getDialog ();

        if (dialog!=null){
            dialog.getWindow ().setBackgroundDrawableResource (R.drawable.shape_no_background);
            // The no-title feature must be requested before the fragment view becomes the dialog
            // content.
            dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        }

        // Inflate the layout for this fragment
        return inflater.inflate (R.layout.activity_settings_dialog, container, false);
    }

    @Override //-------------------------------------------------------------------------------------onStart---------------
    public void onStart()
    {
        // set the Height of the dialog before showing :
        super.onStart ();
        try {


            final Dialog dialog = getDialog ();
            if (dialog != null)
            {
                int width = RelativeLayout.LayoutParams.MATCH_PARENT;
                // MATCH_PARENT on both axes makes this dialog full screen.
                int height = RelativeLayout.LayoutParams.MATCH_PARENT;
                dialog.getWindow ().setLayout (width, height);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }

    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)    {
        super.onViewCreated (view, savedInstanceState);
        // set button click event

        backgroundLayout = view.findViewById (R.id.settings_dialog_background_Layout);

        Button alarmLevelButton = view.findViewById(R.id.success_alarm_level);
        Button notificationLevelButton = view.findViewById(R.id.success_notification_level);
        Button showSettingsButton = view.findViewById(R.id.show_settings_button);
        Button settingsCancelButton = view.findViewById(R.id.cancel_button);

        notificationLevelButton.setOnClickListener(this);
        showSettingsButton.setOnClickListener(this);
        settingsCancelButton.setOnClickListener(this);
        alarmLevelButton.setOnClickListener(this);

        try {
            // Checked once here, so returning from the system settings does not redraw these
            // buttons while this view lives.
            if (!(activity.canScheduleExactAlarms ())){
                alarmLevelButton.setBackground (ContextCompat.getDrawable(activity, R.drawable.ic_not_allowed));
                alarmLevelButton.setText("x");
            }

            if (!(activity.hasNotificationPermission ())){
                notificationLevelButton.setBackground (ContextCompat.getDrawable(activity, R.drawable.ic_not_allowed));
                notificationLevelButton.setText("x");
            }

        } catch (Exception e){
            e.printStackTrace ();
        }


        // Runs after backgroundLayout is found, because applyBackground writes to it.
        applyBackground();


    }


}
