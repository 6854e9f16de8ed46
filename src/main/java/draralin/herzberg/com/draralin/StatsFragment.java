/*
 * Shows a results screen with the total and the recent change between the weight values held as
 * statics on MainActivity_QuitSmoking. onViewCreated binds the buttons and texts, fills the texts
 * through updateStatText and applies the theme background. Each onResume posts a confetti burst
 * after 300 ms on a shared main-thread handler, and onPause removes whatever is still pending.
 * Share saves the root layout as a PNG through ScreenshotSharer, and close goes back through the
 * activity.
 */
package draralin.herzberg.com.draralin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

public class StatsFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so every instance shares one handler; onPause's removeCallbacksAndMessages(null)
     * clears all of its pending posts.
     */
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MainActivity_QuitSmoking activity;

    private RelativeLayout rootLayout;
    private TextView primaryText;
    private TextView secondaryText;

    /**
     * Computes current minus first (total) and current minus before-last (recent), then cuts each
     * number's text to a character count instead of rounding it.
     */
    private void updateStatText() {
        try {
            float startWeight = MainActivity_QuitSmoking.firstDailyWeightValue;
            float currentWeight = MainActivity_QuitSmoking.lastDailyWeightValue;
            float lastWeight = MainActivity_QuitSmoking.beforeLastDailyWeightValue;
            int weightUnit = MainActivity_QuitSmoking.unitsSpinnerPosition;
            String totalText = "";
            String recentText = "";
            String totalFormat = "%.4s";
            String recentFormat = "%.4s";
            float totalChange;
            float recentChange;
            // Unit position 1 scales the differences by 2.2 and labels them with R.string.cg.
            if (weightUnit == 1) {
                // kilograms to pounds
                totalChange = (currentWeight - startWeight) * 2.2f;
                // The 0.001 shift away from zero adds digits for the cut to trim: a change of -2.0
                // becomes -4.4, then -4.401, and "%.5s" turns it into "-4.40".
                if (totalChange < 0.0f) totalChange = totalChange - 0.001f;
                else totalChange = totalChange + 0.001f;
                recentChange = (currentWeight - lastWeight) * 2.2f;
                if (recentChange < 0.0f) recentChange = recentChange - 0.001f;
                else recentChange = recentChange + 0.001f;
                // Widths are 4 characters, 5 when negative to make room for the sign, and one more
                // once the size reaches 100.
                if (totalChange < 0.0f) totalFormat = "%.5s";
                if (recentChange < 0.0f) recentFormat = "%.5s";
                if (Math.abs(totalChange) >= 100) {
                    if (totalChange < 0.0f) totalFormat = "%.6s";
                    else totalFormat = "%.5s";
                }
                if (Math.abs(recentChange) >= 100) {
                    if (recentChange < 0.0f) recentFormat = "%.6s";
                    else recentFormat = "%.5s";
                }
                String cg = activity.getString(R.string.cg);
                totalText = String.format(totalFormat, totalChange) + " " + cg;
                recentText = String.format(recentFormat, recentChange) + " " + cg;
            } else {
                // Other units take the plain difference of the values scaled by 10 and divided
                // back, labelled with R.string.mg.
                totalChange = currentWeight * 10.0f;
                totalChange = (totalChange - (startWeight * 10.0f)) /10.0f;
                recentChange = currentWeight * 10.0f;
                recentChange = (recentChange - (lastWeight * 10.0f)) /10.0f;
                // Widths are 3 characters, plus one for a minus sign and one more at sizes of 10
                // and 100: 2.5 gives "2.5", -12.5 gives "-12.5", and 2.25 is cut to "2.2".
                if (totalChange < 0.0f) totalFormat = "%.4s";
                else totalFormat = "%.3s";
                if (recentChange < 0.0f) recentFormat = "%.4s";
                else recentFormat = "%.3s";
                if (Math.abs(totalChange) >= 10) {
                    if (totalChange < 0.0f) totalFormat = "%.5s";
                    else totalFormat = "%.4s";
                }
                if (Math.abs(totalChange) >= 100) {
                    if (totalChange < 0.0f) totalFormat = "%.6s";
                    else totalFormat = "%.5s";
                }
                if (Math.abs(recentChange) >= 10) {
                    if (recentChange < 0.0f) recentFormat = "%.5s";
                    else recentFormat = "%.4s";
                }
                if (Math.abs(recentChange) >= 100) {
                    if (recentChange < 0.0f) recentFormat = "%.6s";
                    else recentFormat = "%.5s";
                }
                String mg = activity.getString(R.string.mg);
                totalText = String.format(totalFormat, totalChange) + " " + mg;
                recentText = String.format(recentFormat, recentChange) + " " + mg;
            }
            primaryText.setText(totalText);
            secondaryText.setText(recentText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyBackground() {
        try {
            // Uses the same theme id lookup as the edit dialog's photo view.
            int backgroundResId = activity.getThemeBackgroundResId();
            // -666 means no background is set
            if (backgroundResId != -666) {
                Drawable background;
                background = ContextCompat.getDrawable(activity, backgroundResId);
                rootLayout.setBackground(background);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (MainActivity_QuitSmoking) context;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.stat_share) {
            try {
                Calendar calendar = Calendar.getInstance();
                // The date plus the current milliseconds give each shared screenshot its own file
                // name.
                new ScreenshotSharer(activity).shareViewImage(rootLayout, "DraraLin_" + activity.getTodayDate() + calendar.getTimeInMillis() + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.stat_close) {
            // Close leaves the screen through the activity's back handling.
            activity.onBackPressed();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quit_success, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs 300 ms after each resume, so returning to the screen plays the confetti again,
        // drawn over rootLayout in the five confetti colours.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int[] colors = {ContextCompat.getColor(activity, R.color.confetti_1), ContextCompat.getColor(activity, R.color.confetti_2), ContextCompat.getColor(activity, R.color.confetti_3), ContextCompat.getColor(activity, R.color.confetti_4), ContextCompat.getColor(activity, R.color.confetti_5)};
                    com.github.jinatonic.confetti.CommonConfetti.rainingConfetti(rootLayout, colors).stream(3000L).setTTL(2500L).setEmissionRate(100.0f).animate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300L);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume posts the confetti again.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootLayout = view.findViewById(R.id.stat_main_layout);

        Button closeButton;
        Button shareButton;

        closeButton = view.findViewById(R.id.stat_close);
        closeButton.setOnClickListener(this);
        shareButton = view.findViewById(R.id.stat_share);
        shareButton.setOnClickListener(this);

        primaryText = view.findViewById(R.id.main_savings);
        secondaryText = view.findViewById(R.id.last_savings);

        try {
            updateStatText();
        } catch (Exception e) {
            e.printStackTrace();
        }

        applyBackground();
    }
}
