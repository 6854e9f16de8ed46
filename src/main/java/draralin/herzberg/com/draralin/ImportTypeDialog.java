/*
 * Confirms an import whose kind comes from the importType argument, and shows a folder path.
 * onCreateView reads the argument. onViewCreated shows the app-specific external files path,
 * creating it when missing, and applies the theme background. The confirm button calls the
 * activity's importMotivations or importDiary and then dismisses.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.io.File;

/**
 * A simple {@link DialogFragment} subclass.
 */
public class ImportTypeDialog extends DialogFragment implements View.OnClickListener
{

    private MainActivity_QuitSmoking activity;
    private RelativeLayout backgroundLayout;
    /**
     * Expected to be "Motivations" or "Diary"; any other value makes the confirm button only
     * dismiss.
     */
    private String importType;

    public ImportTypeDialog()
    {
        // Required empty public constructor
    }

    private void applyBackground(){
        try {

            int backgroundResId = activity.getThemeBackgroundResId();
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
        // The host must be MainActivity_QuitSmoking or this cast throws ClassCastException.
        activity = (MainActivity_QuitSmoking) context;
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.cancel_button:
                dismiss ();
                break;
            // ++++++++++++++ import the chosen type ++++++++++++++
            case R.id.export_type_bottom_button:

                // The match is exact and case-sensitive, so "diary" imports nothing.
                if (importType.equals("Motivations")) {
                    activity.importMotivations();
                } else if (importType.equals("Diary")){
                    activity.importDiary();
                }


                // Dismisses whichever branch ran, including none.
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
            dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        }


        Bundle bundle = getArguments();
        if (bundle!=null){
            // Read here, before onViewCreated and any click, so onClick sees the value.
            importType = bundle.getString("importType", "");
        }

        // Inflate the layout for this fragment
        return inflater.inflate (R.layout.dialog_import_type_menu, container, false);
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
                // The activity's dpToPx converts 300 dp to pixels for a fixed height, while the
                // width fills the screen.
                int height = MainActivity_QuitSmoking.dpToPx(300.0F);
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

        TextView path_import = view.findViewById (R.id.internal_Path_import_textView);
        // Shows the absolute path of the directory returned by getExternalFilesDir(null).
        File ExportDir = new File (activity.getExternalFilesDir (null), "");
        if (!(ExportDir.exists ()))
        {
            // mkdirs also creates any missing parents; its boolean result is not checked.
            ExportDir.mkdirs ();
        }
        String path = ExportDir.getAbsolutePath ();
        path_import.setText (path);


        // add behaviour to buttons
        Button cancel_button = view.findViewById (R.id.cancel_button);
        Button bottom_import_type_button = view.findViewById (R.id.export_type_bottom_button);
        cancel_button.setOnClickListener (this);
        bottom_import_type_button.setOnClickListener (this);


        backgroundLayout = view.findViewById (R.id.importType_background_layout);
        // Called after backgroundLayout is assigned, because applyBackground writes to it.
        applyBackground();

    }


}
