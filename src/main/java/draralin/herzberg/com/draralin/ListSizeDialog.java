/*
 * Dialog fragment that shows how many items a list holds and the path of the app's external files
 * directory, over a background image supplied by the host activity; its OK button closes it. The
 * host must be MainActivity_QuitSmoking, because onAttach casts to it and later steps use it for
 * strings, the directory and the image. The count arrives as the "listSize" argument and is read
 * in onCreateView before onViewCreated displays it.
 */
package draralin.herzberg.com.draralin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.io.File;

public class ListSizeDialog extends DialogFragment implements View.OnClickListener {

    private MainActivity_QuitSmoking activity;
    private ImageView imageView;
    /**
     * Stays -1 until the arguments are read. A missing "listSize" key reads as 0 from
     * Bundle.getInt. Any value of 0 or below leaves the count text as the layout defines it.
     */
    private int listSize = -1;

    /**
     * Leaves the image unset when the activity reports -666, and prints any failure instead of
     * propagating it.
     */
    private void showImage() {
        try {
            int themeResId = activity.getThemeBackgroundResId();
            if (themeResId != -666) imageView.setImageResource(themeResId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host of any other type throws ClassCastException here.
        activity = (MainActivity_QuitSmoking) context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOkPortSelect) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dlg = getDialog();
        if (dlg != null) {
            dlg.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
            // Requested before the view is inflated so the dialog shows no title bar.
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        final Bundle args = getArguments();
        if (args != null) listSize = args.getInt("listSize");

        return inflater.inflate(R.layout.portdict_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Dialog dialog = getDialog();
            if (dialog != null) {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Fixes the window at full width and 400 dp tall, converted to pixels by the
                // activity's helper.
                int height = MainActivity_QuitSmoking.dpToPx(400.0F);
                dialog.getWindow().setLayout(width, height);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.imageview);

        TextView tvPort = view.findViewById(R.id.tvPortFilePath);
        TextView tvfileSize = view.findViewById(R.id.tvPFileSize);
        if (listSize > 0)
            tvfileSize.setText(listSize + " " + activity.getString(R.string.ports));

        Button buttonOK = view.findViewById(R.id.btnOkPortSelect);
        buttonOK.setOnClickListener(this);

        // Creates the external files directory if needed, so the path shown to the user exists.
        final File fPath = new File(activity.getExternalFilesDir(null), "");
        if (!fPath.exists()) {
            //noinspection ResultOfMethodCallIgnored
            fPath.mkdirs();
        }
        tvPort.setText(fPath.getAbsolutePath());

        showImage();
    }
}
