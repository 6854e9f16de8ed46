/*
 * Shows an earned badge in a dialog. The image resource, name and description come in as
 * arguments; onCreateView reads them and onViewCreated writes them into the inflated views and
 * applies the host activity's theme background. The host must be a MainActivity_QuitSmoking, cast
 * in onAttach, because it supplies the background, the colors and the context for screenshot
 * sharing. Each onResume schedules a short confetti burst. onStart sizes the window to full width
 * and 600 dp height, and the share button shares a screenshot of the dialog and then dismisses it.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.github.jinatonic.confetti.CommonConfetti;

import java.util.Calendar;

public class BadgeDialogFragment extends DialogFragment implements View.OnClickListener {

    private RelativeLayout rootLayout;
    /**
     * Falls back to the thumbs-up drawable when the argument key is missing, but stays 0 when no
     * arguments bundle was set at all.
     */
    private int imageResId;
    private String badgeName, badgeDesc;
    private MainActivity_QuitSmoking activity;

    /**
     * Static, so every instance shares one handler bound to the main looper, and posted runnables
     * always run on the UI thread.
     */
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private void applyBackground() {

        try {
            int backgroundResId = activity.getThemeBackgroundResId();

            // A return of -666 leaves the background from the layout XML untouched; any other id
            // replaces it.
            if (backgroundResId != -666) {
                Drawable currentBG = ContextCompat.getDrawable(activity, backgroundResId);
                rootLayout.setBackground(currentBG);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showConfetti() {
        // Fires 300 ms after onResume on the main thread and reads rootLayout and activity only
        // then.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int[] colors = new int[]{ContextCompat.getColor(activity, R.color.confetti1),
                            ContextCompat.getColor(activity, R.color.confetti2),
                            ContextCompat.getColor(activity, R.color.confetti3),
                            ContextCompat.getColor(activity, R.color.confetti4),
                            ContextCompat.getColor(activity, R.color.confetti5)};

                    // Streams confetti over the root layout for 1500 ms, with each piece living
                    // 1000 ms, at an emission rate of 100 per second.
                    CommonConfetti.rainingConfetti(rootLayout, colors).stream(1500L).setTTL(1000L).setEmissionRate(100F).animate();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 300L);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Every later use of activity relies on this cast, so attaching to any other activity type
        // throws ClassCastException here.
        activity = (MainActivity_QuitSmoking) context;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        // Only the share button is registered with this listener in onViewCreated, so any other id
        // falls through and does nothing.
        if (id == R.id.dialog_ShareButton) {
            try {
                Calendar c = Calendar.getInstance();

                // Minutes are not zero-padded, so 14:05 gives a file name ending in 14_5.png.
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minutes = c.get(Calendar.MINUTE);

                ScreenshotSharer screenshotSharer = new ScreenshotSharer(activity);
                screenshotSharer.shareViewImage(rootLayout, "EasyQuit_StopSmokingBadge" + hour + "_" + minutes + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs even when sharing threw, because the catch only logs.
            dismiss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
            // Requested here because requestWindowFeature must run before the dialog's content
            // view is set, which happens after onCreateView returns.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        Bundle args = getArguments();
        if (args != null) {
            imageResId = args.getInt("imageID", R.drawable.advice_thumbsup);
            badgeName = args.getString("badgeName", "");
            badgeDesc = args.getString("badgeDesc", "");
        }

        // Inflated without attaching to the container; onViewCreated then looks up the child views
        // in this tree.
        return inflater.inflate(R.layout.dialog_badge, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the dialog from the background plays the confetti
        // again.
        showConfetti();
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            Dialog dialog = getDialog();

            if (dialog != null) {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                // A fixed 600 dp height converted to pixels, applied after super.onStart so that
                // the window being shown takes this size.
                int height = MainActivity_QuitSmoking.dpToPx(600);
                dialog.getWindow().setLayout(width, height);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootLayout = view.findViewById(R.id.dialogBadgeRootContainer);

        // The badge image is drawn as the background of a Button rather than shown in an
        // ImageView.
        Button imgButton = view.findViewById(R.id.Badge_DialogButton);
        Button shareButton = view.findViewById(R.id.dialog_ShareButton);
        shareButton.setOnClickListener(this);

        TextView badgeNameText = view.findViewById(R.id.badgeDialog_Name);
        TextView badgeDescText = view.findViewById(R.id.badgeDialog_Description);

        imgButton.setBackgroundResource(imageResId);

        badgeNameText.setText(badgeName);
        badgeDescText.setText(badgeDesc);

        // Runs after rootLayout is looked up, because applyBackground writes to it.
        applyBackground();
    }
}
