/*
 * Creates or edits one record that is held as a colon-separated string and passes the result to a
 * TreatsFragment target. onCreateView reads the arguments: the record string, its position, an
 * edit-mode flag and a new id. onViewCreated binds the views and then calls populateFields, which
 * splits the record into fields and fills the inputs. Every button goes through onClick. Save
 * checks the name and value, then replaces or adds the record through the target. Delete needs two
 * taps, and done re-adds the record with its reminder cleared. The photo button opens an image
 * picker, and onActivityResult downsamples the chosen picture and stores it as a PNG.
 */
package draralin.herzberg.com.draralin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import info.abdolahi.CircularMusicProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class ItemEditDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Host activity, cast in onAttach; used for strings, system services, the content resolver and
     * the app's external Pictures folder.
     */
    private MainActivity_QuitSmoking activity;

    /**
     * Whole record string; populateFields expects at least 8 colon-separated fields: id, name,
     * value, reminder flag, days flag, photo file name, interval index, icon name.
     */
    private String currentItem;
    /**
     * Record position passed back to addRecord on edit; defaults to -1 when the argument is
     * missing.
     */
    private int currentItemPosition;
    private boolean editMode;

    /**
     * Id for a record being added; it also names the stored photo in add mode, and save adds
     * nothing while it is empty.
     */
    private String newItemId;
    /**
     * itemId through iconName are filled from the record only in edit mode; in add mode they keep
     * their Java defaults.
     */
    private String itemId;
    private String currentItemName;
    private int currentItemValue;
    private boolean isReminderSet;
    private boolean isDaysMode;
    private int intervalIndex;
    private String iconName;
    private ImageView photoView;
    private EditText nameInput;
    private EditText valueInput;
    private TextView spinnerLabel;
    /**
     * Stays null unless the target fragment is a TreatsFragment, and then save, delete and done
     * change nothing.
     */
    private TreatsFragment targetListener;
    private Spinner unitSpinner;
    private CircularMusicProgressBar photoProgress;
    private Button closeButton;
    private Button deleteButton;
    private Button saveButton;
    private Button doneButton;
    /**
     * Set by the first delete tap and cleared by the second, which is the one that deletes.
     */
    private boolean pendingConfirm;

    /**
     * Created without a looper argument, so it posts to the thread that built the fragment; used
     * only for the delayed keyboard in onResume.
     */
    protected final Handler handler = new Handler();

    /**
     * Decodes in two passes: the first reads only the image size, and the second decodes with a
     * power-of-two sample size. Any failure returns null.
     */
    private Bitmap decodeSampledBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int height = options.outHeight;
            int width = options.outWidth;
            // Halves while both halves stay at least 240: a 1000x800 image gives 500x400 with
            // sample size 2, because the next halving (250x200) drops the width below 240.
            int inSampleSize = 1, reqHeight = 240, reqWidth = 240;
            while (height / 2 >= reqHeight && width / 2 >= reqWidth) {
                height /= 2;
                width /= 2;
                inSampleSize *= 2;
            }
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = inSampleSize;
            // The stream is opened again because the bounds pass has already read through the
            // first one.
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Called before a successful save hands off, so the name field drops any error and the
     * keyboard is hidden.
     */
    private void resetNameField() {
        try {
            if (nameInput != null) {
                nameInput.setError(null);
                nameInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the photo view to the activity's theme background unless getThemeBackgroundResId
     * returns -666.
     */
    private void applyPhotoResource() {
        try {
            int resId = activity.getThemeBackgroundResId();
            if (resId != -666) photoView.setImageResource(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used by the photo button in onClick; a null intent throws and is
        // caught by the outer catch.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Bitmap photo = decodeSampledBitmap(data.getData());
                    // A picture that cannot be decoded leaves the earlier photo file and image.
                    if (photo == null) return;
                    File folder = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "");
                    if (!folder.exists()) folder.mkdirs();
                    String photoName;
                    // The file is named after the record id, so picking again for the same record
                    // overwrites its earlier photo.
                    if (editMode) photoName = itemId;
                    else photoName = newItemId;
                    File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photoName);
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // PNG is lossless, so the quality argument 0 is ignored.
                        photo.compress(Bitmap.CompressFormat.PNG, 0, out);
                        out.flush();
                        // Runs only after compress and flush succeed, so a failed write leaves the
                        // old image on screen.
                        photoProgress.setImageBitmap(photo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException outside the try if the host is a different activity.
        activity = (MainActivity_QuitSmoking) context;
        try {
            if (getTargetFragment() instanceof TreatsFragment) {
                targetListener = (TreatsFragment) getTargetFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.idt_close) {
                dismiss();
            } else if (id == R.id.idt_delete) {
                // Delete does nothing in add mode, where populateFields also hides its button.
                if (editMode) {
                    if (!pendingConfirm) {
                        pendingConfirm = true;
                        ViewAnimations.wobble(deleteButton);
                        deleteButton.setTextColor(ContextCompat.getColor(activity, R.color.editFunctionConfirmWarningRed));
                    } else {
                        pendingConfirm = false;
                        // Second tap: the record is removed through the target, which is then told
                        // through onTreatSaved.
                        if (targetListener != null && currentItem != null) {
                            targetListener.deleteTreat(currentItem, itemId, isDaysMode);
                            targetListener.onTreatSaved(this);
                        }
                    }
                }
            } else if (id == R.id.idt_done) {
                if (editMode) {
                    // Re-adds the unchanged record at its position with the reminder flag false
                    // and interval index 0.
                    if (targetListener != null && currentItem != null) {
                        targetListener.removeRecord(currentItem);
                        targetListener.addRecord(itemId, currentItemName, currentItemValue, false, isDaysMode, currentItemPosition, 0, iconName);
                        targetListener.onTreatSaved(this);
                    }
                }
            } else if (id == R.id.idt_choose_photo) {
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    // The picked image comes back through onActivityResult with request code 100.
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == R.id.idt_save) {
                // Colons and semicolons are removed, because a colon in the name would add fields
                // when populateFields splits the record on ':'.
                String itemName = nameInput.getText().toString().replace(":", "").replace(";", "");
                String itemValue = valueInput.getText().toString();
                // Once days mode is set it stays set; otherwise spinner position 1 switches it on.
                if (!isDaysMode) {
                    isDaysMode = unitSpinner.getSelectedItemPosition() == 1;
                }
                boolean error = false;
                // Names shorter than 3 characters are refused, for example "ab".
                if (itemName.equals("") || itemName.length() < 3) {
                    nameInput.setError(activity.getString(R.string.at_least_3_chars));
                    error = true;
                }
                // An empty value or the text "0" is refused before parsing.
                if (itemValue.equals("") || itemValue.length() < 1 || itemValue.equals("0")) {
                    valueInput.setError(activity.getString(R.string.not_accepted_input));
                    error = true;
                }
                // A value that does not parse as an int, such as "abc" or one too large, is
                // refused as well.
                int parsedValue = 0;
                try {
                    parsedValue = Integer.parseInt(itemValue);
                } catch (Exception e) {
                    e.printStackTrace();
                    valueInput.setError(activity.getString(R.string.not_accepted_input));
                    error = true;
                }
                // The error flag gathers every check instead of returning early, so all failing
                // fields show their errors together.
                if (!error) {
                    if (targetListener != null) {
                        resetNameField();
                        if (editMode) {
                            if (currentItem != null) {
                                // The old record is removed first and the new one is added with
                                // the same id, reminder, interval, position and icon, so only the
                                // name, value and days flag can change.
                                String[] itemData = currentItem.split(":");
                                if (itemData.length >= 8) {
                                    targetListener.removeRecord(currentItem);
                                    // In days mode the target's clearDoneFlag is called before the
                                    // replacement record is added.
                                    if (isDaysMode) targetListener.clearDoneFlag();
                                    targetListener.addRecord(itemId, itemName, parsedValue, isReminderSet, isDaysMode, currentItemPosition, intervalIndex, iconName);
                                    targetListener.onTreatSaved(this);
                                }
                            }
                        } else {
                            if (!newItemId.equalsIgnoreCase("")) {
                                List<String> items = MainActivity_QuitSmoking.allTreats;
                                if (items != null) {
                                    // When allTreats holds no entries, the first record added is
                                    // saved in days mode.
                                    if (items.size() < 1 && !isDaysMode) isDaysMode = true;
                                }
                                if (isDaysMode) targetListener.clearDoneFlag();
                                // New records pass position -1, reminder false, interval 0 and
                                // getTodayDate() in the slot where edits pass iconName.
                                targetListener.addRecord(newItemId, itemName, parsedValue, false, isDaysMode, -1, 0, activity.getTodayDate());
                                targetListener.onTreatSaved(this);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog's window background and title are set here, before the content view is
        // inflated.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.main_bg_gradient_transparent);
            // Android requires window features to be requested before the dialog's content is set,
            // which is why this happens in onCreateView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        try {
            // Missing keys fall back to an empty record, position -1, add mode and an empty new
            // id.
            Bundle args = getArguments();
            if (args != null) {
                currentItem = args.getString("currentItem", "");
                currentItemPosition = args.getInt("currentItemPosition", -1);
                editMode = args.getBoolean("isInEditMode", false);
                newItemId = args.getString("newItem_ID", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.item_edit, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Waits 300 ms so the dialog can appear before the name field takes focus and the keyboard
        // is asked for.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (nameInput != null) {
                        nameInput.requestFocus();
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);
                        CharSequence text = nameInput.getText();
                        // Existing text, such as the name in edit mode, is selected whole, so
                        // typing replaces it.
                        if (text != null && text.length() > 0) {
                            nameInput.setSelection(text.length());
                            nameInput.setSelectAllOnFocus(true);
                            nameInput.selectAll();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Dialog dialog = getDialog();
            if (dialog != null) {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Full width and a fixed height of 450 dp, set each time the dialog starts.
                int height = MainActivity_QuitSmoking.dpToPx(450f);
                dialog.getWindow().setLayout(width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoView = view.findViewById(R.id.idt_photo);
        nameInput = view.findViewById(R.id.idt_name_value);
        valueInput = view.findViewById(R.id.idt_weight_value);
        spinnerLabel = view.findViewById(R.id.idt_spinner_label);
        // The progress bar view is also the photo button and shows the chosen picture.
        photoProgress = view.findViewById(R.id.idt_choose_photo);
        photoProgress.setValue(0);
        photoProgress.setOnClickListener(this);
        closeButton = view.findViewById(R.id.idt_close);
        deleteButton = view.findViewById(R.id.idt_delete);
        doneButton = view.findViewById(R.id.idt_done);
        saveButton = view.findViewById(R.id.idt_save);
        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        unitSpinner = view.findViewById(R.id.idt_time_spinner);
        // Spinner entries come from R.array.time_units; save reads position 1 as days mode.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.time_units, R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitSpinner.setAdapter(adapter);
        applyPhotoResource();
        // Runs last because it writes into the views bound above.
        populateFields();
    }

    /**
     * Opens the record's stored photo by file name; a missing or unreadable file makes
     * decodeSampledBitmap return null.
     */
    private Bitmap loadPhotoFile(String photoName) {
        try {
            File folder = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photoName);
            Uri uri = Uri.fromFile(new File(file.getAbsolutePath()));
            // From API 24 the file Uri is replaced by a FileProvider content Uri with authority
            // package name + ".provider".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".provider", file);
            }
            return decodeSampledBitmap(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A parse failure in any field is caught and skips the rest, leaving the dialog partly filled.
     */
    private void populateFields() {
        try {
            if (editMode && !currentItem.equalsIgnoreCase("")) {
                String[] itemData = currentItem.split(":");
                // Records with fewer than 8 fields are ignored, so the inputs stay empty, though
                // the buttons below are still set.
                if (itemData.length >= 8) {
                    itemId = itemData[0];
                    isReminderSet = Boolean.parseBoolean(itemData[3]);
                    isDaysMode = Boolean.parseBoolean(itemData[4]);
                    intervalIndex = Integer.parseInt(itemData[6]);
                    iconName = itemData[7];
                    valueInput.setHint(MainActivity_QuitSmoking.currencySymbol);
                    currentItemName = itemData[1];
                    nameInput.setText(currentItemName);
                    currentItemValue = Integer.parseInt(itemData[2]);
                    valueInput.setText(itemData[2]);
                    Bitmap photo = loadPhotoFile(itemData[5]);
                    if (photo != null) {
                        photoProgress.setImageBitmap(photo);
                    } else photoProgress.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_crop_original_white_24dp));
                    // A days-mode record hides the unit choice, matching save, which never turns
                    // days mode off.
                    if (isDaysMode) {
                        unitSpinner.setVisibility(View.GONE);
                        spinnerLabel.setVisibility(View.GONE);
                    } else {
                        unitSpinner.setVisibility(View.VISIBLE);
                        spinnerLabel.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                valueInput.setHint(MainActivity_QuitSmoking.currencySymbol);
                photoProgress.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_crop_original_white_24dp));
            }
            // Edit mode labels save with R.string.take and shows delete; add mode hides delete.
            if (editMode) {
                saveButton.setText(activity.getString(R.string.take));
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                saveButton.setText(activity.getString(R.string.save));
                deleteButton.setVisibility(View.GONE);
            }
            // Done shows only for an edited record whose reminder flag is true.
            if (editMode && isReminderSet) doneButton.setVisibility(View.VISIBLE);
            else doneButton.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
