/*
 * Shows a full-screen promotion that counts down before it can be closed. onViewCreated wires the
 * click listeners, applies the theme background and posts a CountdownTicker on the main-looper
 * handler. The ticker reschedules itself each second and lowers the static countdownSeconds until
 * it reaches zero. Taps on the background or the premium button open a store listing at any time,
 * while the skip button closes the dialog through the host activity only after the count has
 * ended. Back presses are swallowed.
 */
package draralin.herzberg.com.draralin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

public class CountdownDialog extends DialogFragment implements View.OnClickListener {

    private RelativeLayout backgroundLayout;
    private TextView countdownText;
    private Button skipButton;
    /**
     * Bound to the main looper so ticks can touch the views. removeCallbacksAndMessages(null)
     * clears every pending tick at once.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private CountdownTicker ticker;
    private MainActivity_QuitSmoking activity;
    /**
     * Static, so one value is shared by every instance. onViewCreated resets it to 6 before each
     * countdown.
     */
    private static int countdownSeconds;

    private void applyBackground(){
        try {

            int backgroundResId = activity.getThemeBackgroundResId();
            // When the activity reports -666, the layout keeps the background from its XML.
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
        // The host must be MainActivity_QuitSmoking; any other host makes this cast throw
        // ClassCastException.
        activity = (MainActivity_QuitSmoking) context;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId ())
        {
            case R.id.countdown_go_premium_button:
            // The background shares the premium action, so a tap on it also opens the listing.
            case R.id.background_layout:

                try {
                    Uri link = Uri.parse ("market://details?id=com.example.easyquitsmokingpro");
                    Intent goToMarket = new Intent (Intent.ACTION_VIEW, link);
                    activity.startActivity(goToMarket);
                } catch (Exception e)
                {
                    e.printStackTrace ();
                }

                break;

            case R.id.count_down_skip_button :
                // skipping is allowed only after the countdown has finished
                if (countdownSeconds<=0){
                    // The activity decides how the dialog goes away; this class never dismisses
                    // itself.
                    activity.onPremiumDialogClosed(this);
                }
                break;


        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated (view, savedInstanceState);

        // set dialog layout & background frame
        backgroundLayout = (RelativeLayout) view.findViewById(R.id.background_layout);
        backgroundLayout.setOnClickListener (this);

        skipButton = view.findViewById(R.id.count_down_skip_button);
        skipButton.setOnClickListener (this);
        countdownText = view.findViewById(R.id.digits);

        Button goPremiumButton = view.findViewById (R.id.countdown_go_premium_button);
        goPremiumButton.setOnClickListener (this);

        applyBackground();

        // start countdown
        countdownSeconds = 6;
        // Example: starting from 6, the first tick runs at once and shows 5. Five ticks later, one
        // second apart, the count reaches 0, shows X and stops, about five seconds in.
        ticker = new CountdownTicker();
        handler.post(ticker);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A Dialog subclass is returned so that onStart and onBackPressed can be overridden on the
        // dialog itself.
        return new Dialog(activity, getTheme()) {
            @Override
            public void onStart() {
                // set dialog height before showing :
                super.onStart();
                try {
                    final Dialog dialog = CountdownDialog.this.getDialog();
                    if (dialog != null) {
                        int width = ViewGroup.LayoutParams.MATCH_PARENT;
                        int height = ViewGroup.LayoutParams.MATCH_PARENT;
                        // MATCH_PARENT on both axes makes the dialog cover the screen.
                        dialog.getWindow().setLayout(width, height);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBackPressed() {
                // back press is disabled
            }
        };
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // remove whole title
        final Dialog dialog = getDialog ();

        if (dialog!=null){
            // Both calls act on the dialog from onCreateDialog before the fragment view becomes
            // its content. requestWindowFeature must come before content is added.
            dialog.getWindow ().setBackgroundDrawableResource (R.drawable.shape_no_background);
            dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        }

        // Inflate the layout for this fragment
        return inflater.inflate (R.layout.activity_control_dialog, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ticker of this view stops with it, so a recreated dialog counts down alone.
        handler.removeCallbacksAndMessages(null);
    }

    private class CountdownTicker implements Runnable
    {
        @Override
        public void run()
        {
            try {
                // tick again in one second

                handler.postDelayed(ticker, 1 * 1000);
                // The next tick is already queued above this decrement, so the zero branch below
                // has to clear it.
                countdownSeconds--;
                countdownText.setText(String.valueOf(countdownSeconds));
                ViewAnimations.spinX(countdownText, 250, false, 0);
                if (countdownSeconds <= 0) {
                    countdownText.setText("X");
                    ViewAnimations.playFlipYFade(countdownText, 1000);

                    // Clears the tick just queued, ending the countdown with countdownSeconds at 0
                    // so skip becomes active.
                    handler.removeCallbacksAndMessages(null);
                }
            } catch (Exception e){
                e.printStackTrace();
            }

        }
    }


}
