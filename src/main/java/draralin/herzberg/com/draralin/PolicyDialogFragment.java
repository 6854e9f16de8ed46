/*
 * Shows a full-screen consent dialog over MainActivity_QuitSmoking that ignores the back key.
 * onAttach stores the activity, and the dialog construction, the background lookup and every click
 * use it, so onAttach has to run first. onCreateView styles the window and inflates the layout,
 * then onViewCreated wires the clicks and applies the theme background. The close button reports
 * consent and dismisses, the toggle swaps the texts between two states, and the three link texts
 * open a web page and dismiss.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.safedk.android.utils.Logger;

public class PolicyDialogFragment extends DialogFragment implements View.OnClickListener{

    private MainActivity_QuitSmoking mainActivity;
    private RelativeLayout backgroundLayout;
    private Button closeButton;
    private TextView titleText, subtitleText;
    private Button toggleButton;
    /**
     * False while the consent texts are shown and true while the information texts are shown; only
     * the toggle button flips it.
     */
    private boolean expanded;

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built on mainActivity, which is only set in onAttach, so the fragment must
        // be attached before it creates its dialog.
        return new Dialog(mainActivity, getTheme()){

            @Override
            public void onBackPressed() {
                // Back presses never dismiss the dialog; they only wobble the close button to
                // point the user at it.
                if (closeButton != null)
                    ViewAnimations.wobbleWithDuration(closeButton, 200);
            }

            @Override
            public void onStart() {
                super.onStart();

                try {
                    // fullscreen dialogFragment
                    Dialog dialog = getDialog();
                    if (dialog != null) {
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setBackgroundDrawableResource(
                    R.drawable.shape_dialog_fragment_outlined);
            // remove the title in dialogFragments
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.policy_dialog, container, false);
    }

    public void onViewCreated(@NonNull View view,Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        backgroundLayout = view.findViewById(R.id.policyBackground);

        closeButton = view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);

        toggleButton = view.findViewById(R.id.toggleButton);
        toggleButton.setOnClickListener(this);

        titleText = view.findViewById(R.id.title);
        subtitleText = view.findViewById(R.id.subTitle);

        view.findViewById(R.id.privacyText).setOnClickListener(this);
        view.findViewById(R.id.privateSecondText).setOnClickListener(this);
        view.findViewById(R.id.privateThirdText).setOnClickListener(this);

        // Runs after backgroundLayout is looked up, because applyBackground writes to it.
        applyBackground();
    }

    private void applyBackground(){
        // Any exception is printed and swallowed, leaving the background defined in the layout.
        try{
            final int backgroundResId = mainActivity.getThemeBackgroundResId();
            // -666 means that no background resource is set
            if(backgroundResId != -666) {
                final Drawable drawable = ContextCompat.getDrawable(mainActivity, backgroundResId);
                backgroundLayout.setBackground(drawable);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public @Override void onClick(View view){
        final int clickedId = view.getId();
        if(clickedId == R.id.closeButton) {
            // Only this button reports consent to the activity; the link texts below dismiss
            // without calling onConsentGiven.
            mainActivity.onConsentGiven(this);
            this.dismiss();
        }
        else if(clickedId == R.id.toggleButton){
            // expanded starts false, so the first tap shows the what_information and
            // target_audiences texts and relabels the button consent; the next tap restores the
            // consent and expose_content texts.
            if(!expanded){
                titleText.setText(mainActivity.getString(R.string.what_information));
                subtitleText.setText(mainActivity.getString(R.string.target_audiences));
                toggleButton.setText(mainActivity.getString(R.string.consent));
                expanded = true;
            }
            else{
                titleText.setText(mainActivity.getString(R.string.consent));
                subtitleText.setText(mainActivity.getString(R.string.expose_content));
                toggleButton.setText(mainActivity.getString(R.string.what_information));
                expanded = false;
            }
        }
        else if(clickedId == R.id.privacyText || clickedId == R.id.privateSecondText
                || clickedId == R.id.privateThirdText){
            Uri webPage;
            if(clickedId == R.id.privacyText){
                webPage = Uri.parse("https://vendor.example/privacypolicy");
            }
            else if(clickedId == R.id.privateSecondText){
                webPage = Uri.parse("https://vendor.example/adCompaniesAndPolicies");
            }
            else {
                webPage = Uri.parse("https://vendor.example/admobproviders");
            }
            // ACTION_VIEW with an https Uri lets the system choose an app to open the page. If
            // startActivity throws, the catch swallows it, and the dialog is dismissed either way.
            final Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
            try {
                PolicyDialogFragment.startActivitySafely(mainActivity, intent);
            } catch (Exception e){
                e.printStackTrace();
            }
            this.dismiss();
        }
    }

    public void onAttach(@NonNull Context context){
        super.onAttach(context);
        mainActivity = (MainActivity_QuitSmoking) context;
    }

    /**
     * Logs a fixed marker line, returns quietly on a null intent, and otherwise starts the
     * activity from the given context; exceptions from startActivity reach the caller.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if(intent == null) return;
        context.startActivity(intent);
    }
}
