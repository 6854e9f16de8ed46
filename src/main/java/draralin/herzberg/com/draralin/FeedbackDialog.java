/*
 * Asks the user for feedback with three buttons. Dislike opens an email chooser with a prefilled
 * address and subject. Like opens the store listing for this app's own package. Both set the
 * shared static MainActivity_QuitSmoking.ratingDone before dismissing, while cancel only
 * dismisses. The host activity captured in onAttach supplies the theme background and starts the
 * outside activities.
 */
package draralin.herzberg.com.draralin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

/**
 * A simple {@link DialogFragment} subclass.
 */
public class FeedbackDialog extends DialogFragment implements View.OnClickListener
{
    /**
     * Set in onAttach and used for every startActivity call and for the theme background.
     */
    private MainActivity_QuitSmoking activity;
    private RelativeLayout backgroundLayout;

    public FeedbackDialog()
    {
        // Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // Attaching to any other activity type throws ClassCastException here.
        activity = (MainActivity_QuitSmoking) context;
    }

    private void applyBackground(){
        try {

            int backgroundResId = activity.getThemeBackgroundResId();
            // A value of -666 leaves the XML background in place.
            if (backgroundResId!= -666){
                Drawable background = ContextCompat.getDrawable(activity, backgroundResId);
                backgroundLayout.setBackground(background);
            }


        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId ())
        {
            // The dislike path offers an email draft instead of the store. ratingDone is set
            // even when no mail app exists or the user backs out of the chooser.
            case R.id.dislike_button:
                Intent email = new Intent (Intent.ACTION_SEND);
                email.putExtra (Intent.EXTRA_EMAIL, new String[]{"developer@example.com"});
                email.putExtra (Intent.EXTRA_SUBJECT, "Dislike It");
                // The message/rfc822 type narrows the chooser to apps that handle mail.
                email.setType ("message/rfc822");

                try {
                    // A failure to start the chooser is printed and does not stop the rating flag
                    // or the dismiss below.
                    activity.startActivity (Intent.createChooser (email, "Select an Email Client:"));

                } catch (Exception e)
                {
                    e.printStackTrace ();
                }


                // mark that the user already gave feedback
                MainActivity_QuitSmoking.ratingDone = true;

                dismiss ();
                break;
            // Cancel leaves ratingDone as it was.
            case R.id.dialog_cancel_button:
                dismiss ();
                break;

            case R.id.feedback_like_button:
                // The listing is built from getPackageName(), so it always targets this app's own
                // package.
                Uri link = Uri.parse ("market://details?id=" + activity.getPackageName());
                Intent goToMarket = new Intent (Intent.ACTION_VIEW, link);
                try {
                    // Without an app for the market scheme, startActivity throws
                    // ActivityNotFoundException. It is printed and the dialog still dismisses.
                    activity.startActivity(goToMarket);
                } catch (Exception e)
                {
                    e.printStackTrace ();
                }



                // mark that the user already gave feedback
                MainActivity_QuitSmoking.ratingDone = true;

                dismiss ();
                break;
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // remove whole title
        final Dialog dialog = getDialog ();

        if (dialog!=null){
            dialog.getWindow ().setBackgroundDrawableResource (R.drawable.shape_no_background);
            // requestWindowFeature has to run before the fragment view is set as the dialog
            // content.
            dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        }

        // Inflate the layout for this fragment
        return inflater.inflate (R.layout.activity_feedback_dialog, container, false);
    }


    @Override
    public void onStart()
    {
        // set the Height of the dialog before showing :
        super.onStart ();
        try {



            final Dialog dialog = getDialog ();
            if (dialog != null)
            {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                // WRAP_CONTENT lets the height follow the layout while the width fills the screen.
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialog.getWindow ().setLayout (width, height);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated (view, savedInstanceState);

        backgroundLayout = view.findViewById (R.id.feedback_background_layout);

        // add behaviour to buttons
        Button dislikeButton = view.findViewById (R.id.dislike_button);
        Button cancelFeedbackButton = view.findViewById (R.id.dialog_cancel_button);
        Button likeButton = view.findViewById (R.id.feedback_like_button);
        dislikeButton.setOnClickListener (this);
        cancelFeedbackButton.setOnClickListener (this);
        likeButton.setOnClickListener (this);

        // Runs after backgroundLayout is found, because applyBackground writes to it.
        applyBackground();

    }


}
