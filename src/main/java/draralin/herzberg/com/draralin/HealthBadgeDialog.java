/*
 * Shows one health badge in a dialog: name, explanation, picture, progress percentage and the
 * remaining years, months, days and hours. Values are read from the fragment arguments in
 * onCreateView and written into the inflated views in onViewCreated, so that order matters. When
 * the percentage reaches 100, confetti rains over a separate layout each time the dialog resumes,
 * and the share button captures the badge layout as a PNG through ScreenshotSharer; below 100
 * sharing only shows a toast. The host must be MainActivity_QuitSmoking, because onAttach casts
 * the context to it.
 */
package draralin.herzberg.com.draralin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import info.abdolahi.CircularMusicProgressBar;

import java.util.Calendar;

public class HealthBadgeDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Static, so every instance posts to the same handler, and the removal in onPause drops all
     * pending posts on it, whichever instance made them.
     */
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String badgeName;
    private String badgeExplanation;
    private int badgePictureId;
    private float badgePercentage;
    private String leftYears;
    private String leftMonths;
    private String leftDays;
    private String leftHours;

    private RelativeLayout badgeLayout;
    private RelativeLayout confettiLayout;

    private MainActivity_QuitSmoking activity;

    private void applyBackground() {
        try {
            int bgId = activity.getThemeBackgroundResId();
            // Any id other than -666 is applied to the badge layout; -666 keeps the layout's own
            // background, so a themed background also shows in the shared screenshot.
            if (bgId != -666) {
                Drawable background = ContextCompat.getDrawable(activity, bgId);
                badgeLayout.setBackground(background);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startConfetti(){
        // The confetti starts 300 ms later on the main thread, and onPause can still cancel it
        // before then.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int[] colors = {
                            ContextCompat.getColor(activity, R.color.colorPrimary),
                            ContextCompat.getColor(activity, R.color.colorSecondary),
                            ContextCompat.getColor(activity, R.color.colorGoldSmall),
                            ContextCompat.getColor(activity, R.color.colorGoldSmall2),
                            ContextCompat.getColor(activity, R.color.colorGoldSmall3)};

                    com.github.jinatonic.confetti.CommonConfetti.rainingConfetti(confettiLayout, colors).stream(1500L).setTTL(1000L).setEmissionRate(100.0F).animate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the dialog is attached to any other activity.
        activity = (MainActivity_QuitSmoking) context;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.share_medal){

            try {
                // Sharing is only allowed for a completed badge; returning here also skips the
                // dismiss below, so the dialog stays open.
                if (badgePercentage < 100){
                    Toast.makeText(activity, activity.getString(R.string.health_badge_not_yet_loaded), Toast.LENGTH_SHORT).show();
                    return;
                }else {

                    Calendar calendar = Calendar.getInstance();
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    ScreenshotSharer screenshotSharer = new ScreenshotSharer(activity);

                    // Hour and minute are not padded, so 9:05 gives a name ending in 9_5.png, and
                    // two shares in the same minute reuse one name.
                    String fileName = "EasyQuit_StopSmokingHealthBadge" + hour + "_" + minute + ".png";

                    screenshotSharer.shareViewImage(badgeLayout, fileName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after any share attempt, even when it threw and was only logged.
            dismiss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Dialog myDialog = getDialog();
        if (myDialog != null){
            // Window styling is applied while the view is still being created, before the dialog
            // gets its content.
            myDialog.getWindow().setBackgroundDrawableResource(R.drawable.background_dialog);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // Without arguments the fields keep their defaults: null texts and 0 percent, which means
        // no confetti and no sharing.
        Bundle args = getArguments();
        if (args != null) {
            badgeName = args.getString("badgeName", "");
            badgeExplanation = args.getString("badgeExplanation", "");
            badgePictureId = args.getInt("badgePictureID", R.drawable.pbr1_heart_launch_orientation);
            badgePercentage = args.getFloat("badgePercentage", 0f);
            leftYears = args.getString("leftYears", "");
            leftMonths = args.getString("leftMonths", "");
            leftDays = args.getString("leftDays", "");
            leftHours = args.getString("leftHours", "");
        }

        return inflater.inflate(R.layout.dialog_health_badge_alert, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume restarts the confetti, pairing with the cancel in onPause.
        if(badgePercentage >= 100) {
            startConfetti();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume starts the confetti again.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            Dialog myDialog = getDialog();
            if (myDialog != null) {
                // Sizing happens in onStart because the dialog window exists by then; this gives
                // full width and content height.
                int width = ViewGroup.LayoutParams.MATCH_PARENT;

                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                myDialog.getWindow().setLayout(width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(@NonNull View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // This layout is both the one themed in applyBackground and the one captured when sharing.
        badgeLayout = v.findViewById(R.id.reasons_layout);
        confettiLayout = v.findViewById(R.id.confetti_layout);

        TextView percentageTextView = v.findViewById(R.id.health_badge_percentage);
        TextView explanationTextView = v.findViewById(R.id.health_badge_explanation_text_view);
        TextView nameTextView = v.findViewById(R.id.health_badge_name);

        TextView playedYearsTextView = v.findViewById(R.id.badge_played_years);
        TextView playedMonthsTextView = v.findViewById(R.id.badge_played_months);
        TextView playedDaysTextView = v.findViewById(R.id.badge_played_days);
        TextView playedHoursTextView = v.findViewById(R.id.badge_played_hours);

        CircularMusicProgressBar healthBadgePercentageCircle = v.findViewById(R.id.progress_bar);


        Button shareButton = v.findViewById(R.id.share_medal);
        shareButton.setOnClickListener(this);


        try {
            // Set text
            playedYearsTextView.setText(leftYears);
            playedMonthsTextView.setText(leftMonths);
            playedDaysTextView.setText(leftDays);
            playedHoursTextView.setText(leftHours);
            nameTextView.setText(badgeName);
            explanationTextView.setText(badgeExplanation);

            // Set small percentage number
            String borderBarNumberString = String.format("%.4s", badgePercentage) + " %";

            if (badgePercentage >= 10) {
                borderBarNumberString = String.format("%.5s", badgePercentage) + " %";
            }

            if(badgePercentage >= 100){

                borderBarNumberString = String.format("%.3s", badgePercentage) + " %";
            }

            if(badgePercentage >= 100){
                // Puts the goal-reached text two lines above the number, e.g. "100 %".
                borderBarNumberString = activity.getString(R.string.goal_reached) + "\n\n" + borderBarNumberString;
            }
            percentageTextView.setText(borderBarNumberString);


            // Set Progress
            healthBadgePercentageCircle.setValue(badgePercentage);
            // If the argument was absent, the heart picture named as the default in onCreateView
            // is shown.
            healthBadgePercentageCircle.setImageResource(badgePictureId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called last, after badgeLayout has been looked up, since it writes to that view.
        applyBackground();
    }
}
