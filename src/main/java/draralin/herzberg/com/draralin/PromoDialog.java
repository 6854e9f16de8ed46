/*
 * Offers a store listing for another app, with three outcomes. The store button opens the listing
 * and dismisses. Dislike sets the static MainActivity_QuitSmoking.neverShowPedometerDialog flag
 * and dismisses. Cancel only dismisses. The activity captured in onAttach starts the store intent
 * and supplies the theme background, applied once the view exists.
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
public class PromoDialog extends DialogFragment implements View.OnClickListener
{
    /**
     * Set in onAttach; the host must be MainActivity_QuitSmoking or the cast throws.
     */
    private MainActivity_QuitSmoking activity;
    private RelativeLayout backgroundLayout;

    public PromoDialog()
    {
        // Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        activity = (MainActivity_QuitSmoking) context;
    }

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
    public void onClick(View v)
    {
        switch (v.getId ())
        {
            case R.id.dislike_button:
                // Only dislike sets this flag; cancel and the store button leave it as it was.
                MainActivity_QuitSmoking.neverShowPedometerDialog = true;
                dismiss ();
                break;
            case R.id.dialog_cancel_button:
                dismiss ();
                break;
            case R.id.go_to_play_store:
                Uri link = Uri.parse ("market://details?id=easypedeometer.example.com.stepcounter");
                Intent goToMarket = new Intent (Intent.ACTION_VIEW, link);

                try {
                    // A missing store handler throws ActivityNotFoundException, which is printed
                    // and ignored; the dialog still dismisses.
                    activity.startActivity(goToMarket);
                } catch (Exception e)
                {
                    e.printStackTrace ();
                }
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
            // The no-title feature must be requested before the fragment view becomes the dialog
            // content.
            dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        }

        // Inflate the layout for this fragment
        return inflater.inflate (R.layout.activity_promo_dialog, container, false);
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
                // dpToPx converts 400 dp to pixels for the height, while the width fills the
                // screen.
                int height = MainActivity_QuitSmoking.dpToPx(400.0F);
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

        // Found before applyBackground runs, because that method writes to it.
        backgroundLayout = view.findViewById (R.id.promo_background_layout);

        // add behaviour to buttons
        Button dislikeButton = view.findViewById (R.id.dislike_button);
        Button cancelPromo = view.findViewById (R.id.dialog_cancel_button);
        Button goToMarket = view.findViewById (R.id.go_to_play_store);
        dislikeButton.setOnClickListener (this);
        cancelPromo.setOnClickListener (this);
        goToMarket.setOnClickListener (this);

        applyBackground();

    }


}
