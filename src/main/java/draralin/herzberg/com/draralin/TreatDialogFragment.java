/*
 * Shows one saved treat in a dialog. The treat arrives as a colon-separated record string
 * argument, along with its list position and a progress percentage. onCreateView reads the
 * arguments, and onViewCreated binds the views and calls populateFromItem, which fills in the
 * name, the amount, the optional extra rows, the circular progress value and a downsampled picture
 * from the app's external pictures folder. At 100 percent or more the treat button takes its
 * active style, confetti plays on resume, and a tap hands the record to the target TreatsFragment
 * to complete it. The delete button hands the record over for editing, and share sends a
 * screenshot whose file name includes the record's date.
 */
package draralin.herzberg.com.draralin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.github.jinatonic.confetti.CommonConfetti;

import info.abdolahi.CircularMusicProgressBar;

import java.io.File;
import java.io.InputStream;

public class TreatDialogFragment extends DialogFragment implements View.OnClickListener {

    private RelativeLayout rootLayout;
    private TextView nameText, amountText, firstLabel, firstValue, secondLabel, secondValue, treatPercentText;
    private Button shareButton, closeButton, deleteButton, treatButton;
    private CircularMusicProgressBar progressBar;
    private MainActivity_QuitSmoking activity;
    /**
     * currentItem holds the raw record. Its ':' fields are, by index: 0 date, 1 name, 2 amount, 3
     * flag for the extra rows, 5 picture file name, 6 and 7 the extra row values.
     */
    private String currentItem, currentItemDate;
    /**
     * Defaults are -1 for the position and 0 for the percentage when an argument key is missing.
     */
    private int currentItemPosition, treatPercentage;
    /**
     * Stays null unless the target fragment is a TreatsFragment. In that case delete does nothing
     * and the treat button only shows the limit toast.
     */
    private TreatsFragment treatListener;

    /**
     * Created without a looper, so it binds to the looper of the thread that constructs the
     * fragment.
     */
    protected final Handler handler = new Handler();

    // Decodes the image scaled down by powers of two to roughly 240 px
    private Bitmap decodeSampledBitmap(Uri photoUri) {

        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass fills only outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            // The stream is opened twice because the bounds pass consumes the first one.
            try (InputStream in = activity.getContentResolver().openInputStream(photoUri)) {
                BitmapFactory.decodeStream(in, null, options);
            }

            int targetW = 240;
            int targetH = 240;
            int photoW = options.outWidth;
            int photoH = options.outHeight;

            int inSampleSize = 1;

            // Halves while both halves stay at least 240. A 2000x1500 photo goes to 1000x750 and
            // then 500x375, then stops because 375/2 is 187, giving inSampleSize 4. If the bounds
            // pass failed, outWidth is -1 and the sample size stays 1.
            while ((photoW / 2) >= targetW && (photoH / 2) >= targetH) {
                photoW /= 2;
                photoH /= 2;
                inSampleSize *= 2;
            }

            // Decode bitmap with inSampleSize set
            BitmapFactory.Options bmOptions2 = new BitmapFactory.Options();
            bmOptions2.inSampleSize = inSampleSize;

            try (InputStream in = activity.getContentResolver().openInputStream(photoUri)) {
                return BitmapFactory.decodeStream(in, null, bmOptions2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Returns null on any failure, including a missing file or an unresolvable URI. The caller
        // then shows the placeholder image.
        return null;
    }

    private void populateFromItem() {

        try {
            if (!currentItem.equalsIgnoreCase("")) {
                String[] splits = currentItem.split(":");
                // A record with fewer than 8 fields, or an empty one, leaves every view as
                // inflated and currentItemDate unset.
                if (splits.length >= 8) {

                    currentItemDate = splits[0];

                    nameText.setText(splits[1]);

                    // The amount comes first and the symbol after it, except for US or GB, where
                    // the symbol comes first.
                    String currencySpecific = splits[2] + " " + MainActivity_QuitSmoking.currencySymbol;

                    if (activity.isCountry("US") || activity.isCountry("GB")) {
                        currencySpecific = MainActivity_QuitSmoking.currencySymbol + " " + splits[2];
                    }

                    amountText.setText(currencySpecific);

                    // The same 100 threshold gates the confetti in onResume and completion in
                    // onClick.
                    if (treatPercentage >= 100) {
                        treatButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.default_button));
                        treatButton.setTextColor(ContextCompat.getColor(activity, R.color.white));

                        currencySpecific = activity.getString(R.string.treats_button_receive) + "\n" + activity.getString(R.string.treats_button_finish);

                        treatPercentText.setText(currencySpecific);
                    } else {
                        treatButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.default_button_faded));
                        treatButton.setTextColor(ContextCompat.getColor(activity, R.color.secondary_text));

                        currencySpecific = treatPercentage + " %";

                        treatPercentText.setText(currencySpecific);
                    }

                    // Boolean.parseBoolean is true only for "true", ignoring case; anything else
                    // hides both extra rows.
                    if (Boolean.parseBoolean(splits[3])) {
                        firstLabel.setVisibility(View.VISIBLE);
                        firstValue.setVisibility(View.VISIBLE);
                        secondLabel.setVisibility(View.VISIBLE);
                        secondValue.setVisibility(View.VISIBLE);

                        // The first row shows field 7 and the second row shows field 6.
                        firstValue.setText(splits[7]);
                        secondValue.setText(splits[6]);
                    } else {
                        firstLabel.setVisibility(View.GONE);
                        firstValue.setVisibility(View.GONE);
                        secondLabel.setVisibility(View.GONE);
                        secondValue.setVisibility(View.GONE);
                    }

                    progressBar.setValue(treatPercentage);

                    Bitmap pictureBmp = loadPictureBitmap(splits[5]);

                    if (pictureBmp != null) {
                        progressBar.setImageBitmap(pictureBmp);
                    } else {
                        progressBar.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.noimage_placeholder));
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void applyRootBackground() {

        try {
            int backgroundResId = activity.getThemeBackgroundResId();

            // Same rule as the badge dialog: -666 keeps the layout's own background.
            if (backgroundResId != -666) {
                Drawable currentBG = ContextCompat.getDrawable(activity, backgroundResId);
                rootLayout.setBackground(currentBG);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (MainActivity_QuitSmoking) context;

        try {
            // Avoid casting issues
            if (getTargetFragment() instanceof TreatsFragment) {
                treatListener = (TreatsFragment) getTargetFragment();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
            // Must be requested before the dialog's content view is set, which happens after
            // onCreateView returns.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        try {
            Bundle args = getArguments();

            if (args != null) {
                // An empty record is skipped by populateFromItem. With no arguments bundle at all,
                // currentItem stays null and populateFromItem ends in its catch.
                currentItem = args.getString("currentItem", "");
                currentItemPosition = args.getInt("currentItemPosition", -1);
                treatPercentage = args.getInt("treatPercentage", 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return inflater.inflate(R.layout.dialog_treat, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Confetti plays only for completed treats, and longer than the badge dialog's: a 3000 ms
        // stream with a 2500 ms lifetime per piece.
        if (treatPercentage >= 100) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        int[] colors = new int[]{ContextCompat.getColor(activity, R.color.confetti1),
                                ContextCompat.getColor(activity, R.color.confetti2),
                                ContextCompat.getColor(activity, R.color.confetti3),
                                ContextCompat.getColor(activity, R.color.confetti4),
                                ContextCompat.getColor(activity, R.color.confetti5)};

                        CommonConfetti.rainingConfetti(rootLayout, colors).stream(3000L).setTTL(2500L).setEmissionRate(100F).animate();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 300L);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            Dialog dialog = getDialog();
            if (dialog != null) {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Full width and a fixed 550 dp height, applied after super.onStart so that the
                // shown window takes it.
                int height = MainActivity_QuitSmoking.dpToPx(550);
                dialog.getWindow().setLayout(width, height);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootLayout = view.findViewById(R.id.dialogTreatRootContainer);

        nameText = view.findViewById(R.id.dialogTreat_Name);

        amountText = view.findViewById(R.id.dialogTreat_ValueName);

        firstLabel = view.findViewById(R.id.dialogTreatFirst_Name);
        firstValue = view.findViewById(R.id.dialogTreatFirst_ValueName);

        secondLabel = view.findViewById(R.id.dialogTreatSecond_Name);
        secondValue = view.findViewById(R.id.dialogTreatSecond_ValueName);

        progressBar = view.findViewById(R.id.dialogTreat_ProgressBar);

        treatPercentText = view.findViewById(R.id.dialogTreat_PercentText);

        shareButton = view.findViewById(R.id.dialog_ShareButton);
        shareButton.setOnClickListener(this);

        closeButton = view.findViewById(R.id.dialogTreat_CloseButton);
        closeButton.setOnClickListener(this);

        deleteButton = view.findViewById(R.id.dialogTreat_DeleteButton);
        deleteButton.setOnClickListener(this);

        treatButton = view.findViewById(R.id.dialogTreat_TreatButton);
        treatButton.setOnClickListener(this);

        applyRootBackground();

        // Runs last, because it writes to every view looked up above.
        populateFromItem();
    }

    // Loads the treat picture from the app's external pictures folder
    private Bitmap loadPictureBitmap(String pictureName) {
        try {
            File storageDir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "");

            // Creates the pictures folder if it is missing. The picture file itself is not
            // created, so a missing picture decodes to null.
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }

            File outFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), pictureName);
            Uri uri = Uri.fromFile(new File(outFile.getAbsolutePath()));

            // From Android N on, the file URI is replaced by a FileProvider content URI with
            // authority package name + ".provider". If no such provider is declared, getUriForFile
            // throws and this method returns null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", outFile);
            }

            return decodeSampledBitmap(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onClick(View view) {

        try {
            int id = view.getId();

            // Get rid of this pesky dialog
            if (id == R.id.dialogTreat_CloseButton) {
                dismiss();
            } else if (id == R.id.dialogTreat_DeleteButton) {
                if (treatListener != null) {
                    // Passes the dialog itself along and does not dismiss it here.
                    treatListener.editTreat(currentItem, currentItemPosition, this);
                }
            } else if (id == R.id.dialogTreat_TreatButton) {
                try {
                    // Below 100 percent, or with no listener, a toast explains the limit instead.
                    if (treatPercentage >= 100 && treatListener != null) {
                        treatListener.completeTreat(currentItem, this);
                    } else {
                        String limitMessage = activity.getString(R.string.treats_button_limit);

                        Toast.makeText(activity, limitMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (id == R.id.dialog_ShareButton) {
                try {
                    ScreenshotSharer screenshotSharer = new ScreenshotSharer(activity);

                    // Uses the first 10 characters of the date field. A shorter or unset date
                    // throws, the exception is caught, and nothing is shared.
                    String fileName = "EasyQuitStopSmoking_Treat_" + currentItemDate.substring(0, 10) + ".png";

                    // Shares the whole fragment view, whereas the badge dialog shares only its
                    // root layout.
                    screenshotSharer.shareViewImage(getView(), fileName);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
