package draralin.herzberg.com.draralin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import info.abdolahi.CircularMusicProgressBar;

import java.io.File;
import java.util.UUID;

/**
 * Shows money saved against money spent on treats, progress toward the current treat, and the
 * records held in MainActivity_QuitSmoking.allTreats.
 */
public class TreatsFragment extends Fragment implements View.OnClickListener {

    private RecyclerView.Adapter treatAdapter;
    private TextView savedTextView;
    private TextView differenceTextView;
    private RecyclerView treatList;
    private RelativeLayout backgroundLayout;
    /**
     * Set only by updateProgress; null until then, and completeTreat does nothing for null.
     */
    private String currentItem;
    private FloatingActionButton addTreatButton;
    private FloatingActionMenu fabMenu;
    private CircularMusicProgressBar progressBar;
    /**
     * Stays 0 until updateProgress runs, so the complete button refuses until a value of 100 or
     * more has been reported.
     */
    private int treatPercentage;

    // Get handler that is used by the main thread
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MainActivity_QuitSmoking activity;

    // Constructor
    public TreatsFragment() { }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is any other activity.
        activity = (MainActivity_QuitSmoking) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_treats, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize UI items
        backgroundLayout = view.findViewById(R.id.treatLayout);

        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setOnClickListener(this);

        treatList = view.findViewById(R.id.treatList);
        savedTextView = view.findViewById(R.id.txtSaved);
        differenceTextView = view.findViewById(R.id.txtDifference);

        // Initialize FAB menu to add new treats
        fabMenu = view.findViewById(R.id.fab_menu);
        fabMenu.setClosedOnTouchOutside(true);

        FloatingActionButton shareBT = view.findViewById(R.id.fab_2);
        shareBT.setOnClickListener(this);

        FloatingActionButton addTreatBT = view.findViewById(R.id.fab_1);
        addTreatBT.setOnClickListener(this);

        // Initialize FAB button to complete the current treat
        addTreatButton = view.findViewById(R.id.fab_3);
        addTreatButton.setOnClickListener(this);

        // Initialize text data and zoom in the progressbar
        updateTotals();
        ViewAnimations.zoomInView(progressBar, 500);

        // Initialize the treat record list
        setupTreatList();

        // Apply other user interface items, like change colors, if needed
        applyBackground();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // Check if the user wants to track a new treat event
        if(viewId == R.id.fab_1) {
            fabMenu.close(false);
            try {
                // Open a dialog where the user can select the treat from a list
                ItemEditDialog newDialog = new ItemEditDialog();
                Bundle args = new Bundle();
                // Position -1, edit mode false and a fresh "PT_" plus random UUID mark a new
                // treat; editTreat passes an existing position and an empty ID instead.
                args.putString("currentItem", "");
                args.putInt("currentItemPosition", -1);
                args.putBoolean("isInEditMode", false);
                args.putString("newItem_ID", "PT_" + UUID.randomUUID().toString());
                newDialog.setArguments(args);
                newDialog.setTargetFragment(this, 0);
                newDialog.show(activity.getSupportFragmentManager(), "DLG_AddTreat");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Check if the user wants to share the current results
        } else if(viewId == R.id.fab_2) {
            try {

                // Close the menu and share a screenshot of the current view
                // after a short delay
                fabMenu.close(false);
                // Taken at tap time so the delayed runnable uses the view that was on screen then.
                final View contentView = getView();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ScreenshotSharer screenshotSharer = new ScreenshotSharer(activity);
                            // %.6s keeps the first six characters of the value's text form, e.g.
                            // 1234.5678 becomes "1234.5" in the file name.
                            screenshotSharer.shareViewImage(contentView, "EasyQuit_MoneySaved_" +
                                    String.format("%.6s", MainActivity_QuitSmoking.moneySaved) + ".png");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 300);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Check if the user wants to complete a treat
        } else if(viewId == R.id.fab_3) {
            try {

                // Check if the treat is completed otherwise tell the user to go back
                if(treatPercentage >= 100) {
                    completeTreat(currentItem, null);
                } else {
                    String message = activity.getString(R.string.strTreatNotCompleted);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // This function shows the treat details for a selected item
    protected void showTreatDialog(String treatValue, int treatID, int percentage) {
        try {
            // Open the treat dialog to show details
            TreatDialogFragment newDialog = new TreatDialogFragment();
            Bundle args = new Bundle();
            args.putString("currentItem", treatValue);
            args.putInt("currentItemPosition", treatID);
            args.putInt("treatPercentage", percentage);
            newDialog.setArguments(args);
            newDialog.setTargetFragment(this, 0);
            newDialog.show(activity.getSupportFragmentManager(), "DLG_SingleTreat");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // This function lets us delete a specific picture
    private void deletePicture(String pictureName) {
        try {
            // Creates the Pictures directory if absent; deleting a missing file just returns
            // false, and that result is ignored.
            File myDirectory = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "");
            if (!myDirectory.exists()) {
                myDirectory.mkdirs();
            }

            // Delete our picture
            File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), pictureName);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // This function initializes our treat record list
    private void setupTreatList() {
        try {
            treatAdapter = new HistoryAdapter(activity, this);
            treatList.setAdapter(treatAdapter);
            RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setItemPrefetchEnabled(false);
            treatList.setLayoutManager(layoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // This function applies our color theme by changing the background
    private void applyBackground() {
        try {
            int background = activity.getThemeBackgroundResId();

            if (background != -666) {
                Drawable image = ContextCompat.getDrawable(activity, background);
                backgroundLayout.setBackground(image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // This function lets us totally delete a specific treat event (picture, record entry)
    protected void deleteTreat(String itemText, String itemPath, boolean updateProgressBar) {
        try {

            // Remove the file from the list and delete the picture
            if(MainActivity_QuitSmoking.allTreats != null) {
                // Removes only the first record equal to itemText; a null or empty path skips the
                // picture.
                MainActivity_QuitSmoking.allTreats.remove(itemText);
                if(itemPath != null && !itemPath.equalsIgnoreCase("")) {
                    deletePicture(itemPath);
                }

                // Reset the current treat progress
                if(updateProgressBar && progressBar != null) {
                    progressBar.setValue(0);
                    progressBar.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_add_a_photo_black_350dp));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // This function lets us update a specific treat record
    protected void editTreat(String itemText, int treatID, TreatDialogFragment sourceDialog) {
        try {
            // Dismiss the source dialog
            if(sourceDialog != null) {
                sourceDialog.dismiss();
            }

            // Show a dialog to edit the treat record
            ItemEditDialog newDialog = new ItemEditDialog();
            Bundle args = new Bundle();
            args.putString("currentItem", itemText);
            args.putInt("currentItemPosition", treatID);
            args.putBoolean("isInEditMode", true);
            args.putString("newItem_ID", "");
            newDialog.setArguments(args);
            newDialog.setTargetFragment(this, 0);
            newDialog.show(activity.getSupportFragmentManager(), "DLG_AddTreat");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // This function updates our progressbar
    protected void updateProgress(String title, int price, int percentage,
                                  final int weeksLeft,
                                  float daysLeft, final Bitmap tempBitmap,
                                  String record) {
        try {

            // Update our circular progress-bar with new values
            progressBar.setValue(percentage);
            if(tempBitmap != null) {
                progressBar.setImageBitmap(tempBitmap);
            } else {
                progressBar.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_add_a_photo_black_350dp));
            }

            // Remember current values
            currentItem = record;
            treatPercentage = percentage;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // This function is called after a treat was saved
    protected void onTreatSaved(ItemEditDialog sourceDialog) {
        try {
            // Refresh the list and close the dialog
            setupTreatList();
            sourceDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // This function adds a treat record to the list at the given position
    protected void addRecord(String itemId, String itemName, int itemValue,
                             boolean treatChecked, boolean isInProgress, int position,
                             int intervalIndex, String dateChecked) {
        try {
            if (MainActivity_QuitSmoking.allTreats != null) {

                // Add a treat record to the list
                String translatedItem = "";
                // A record is one string of eight colon-separated fields: ID, name, value,
                // checked flag, in-progress flag, ID again (the picture's name), interval, date
                // checked. E.g. D, Cake, 2, false, true, 0, N gives "D:Cake:2:false:true:D:0:N". No field may contain a
                // colon, and an empty dateChecked leaves split with seven parts, so clearDoneFlag
                // and completeTreat skip that record.
                translatedItem += itemId + ":";
                translatedItem += itemName + ":";
                translatedItem += itemValue + ":";
                translatedItem += Boolean.toString(treatChecked) + ":";
                translatedItem += Boolean.toString(isInProgress) + ":";
                translatedItem += itemId + ":";
                translatedItem += Integer.toString(intervalIndex) + ":";
                translatedItem += dateChecked;

                // Identical strings are never added twice.
                if (!MainActivity_QuitSmoking.allTreats.contains(translatedItem)) {
                    // With -1, slot 0 is kept for the in-progress record: an in-progress record
                    // goes to 0, any other to 1; an empty list simply gets it appended.
                    if (position == -1) {
                        if (MainActivity_QuitSmoking.allTreats.size() > 0) {
                            if (isInProgress) {
                                MainActivity_QuitSmoking.allTreats.add(0, translatedItem);
                            } else {
                                MainActivity_QuitSmoking.allTreats.add(1, translatedItem);
                            }
                        } else {
                            MainActivity_QuitSmoking.allTreats.add(translatedItem);
                        }
                    } else if (position >= 0) {
                        if (isInProgress) {
                            MainActivity_QuitSmoking.allTreats.add(0, translatedItem);
                        } else {
                            // A position above the list size makes add throw
                            // IndexOutOfBoundsException, which is caught, so the record is
                            // dropped. Values below -1 add nothing.
                            MainActivity_QuitSmoking.allTreats.add(position, translatedItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // This function shows animated confetti on the screen
    private void showConfetti() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Colors used for the confetti
                    int[] ICE_CREAM_COLORS = new int[]{
                            ContextCompat.getColor(activity, R.color.confetti_1),
                            ContextCompat.getColor(activity, R.color.confetti_2),
                            ContextCompat.getColor(activity, R.color.confetti_3),
                            ContextCompat.getColor(activity, R.color.confetti_4),
                            ContextCompat.getColor(activity, R.color.confetti_5)
                    };

                    // Randomly generate the confetti
                    com.github.jinatonic.confetti.CommonConfetti.rainingConfetti(backgroundLayout, ICE_CREAM_COLORS)
                            .stream(3000L)
                            .setTTL(2500L)
                            .setEmissionRate(100.0F)
                            .animate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    // This function updates the generated text that shows the money saved and spent
    protected void updateTotals() {
        try {

            // Show the money that was spent and saved
            String moneySaved = activity.getString(R.string.strCurrency) +
                    " - " +
                    activity.getString(R.string.strTreat);

            savedTextView.setText(moneySaved);

            // Show the overall remaining money in the bank calculated on saved-spent
            int financeChange = (int) MainActivity_QuitSmoking.moneySaved -
                    (int) MainActivity_QuitSmoking.moneySpentOnTreats;
            String moneyInTheBank =
                    (int) MainActivity_QuitSmoking.moneySaved +
                            " - " +
                            (int) MainActivity_QuitSmoking.moneySpentOnTreats +
                            " = " +
                            financeChange;

            differenceTextView.setText(moneyInTheBank);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // This function lets us remove a specific item from the list
    protected void removeRecord(String itemText) {
        try {
            // Remove the item from the list
            MainActivity_QuitSmoking.allTreats.remove(itemText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // This function clears the in-progress flag of the first in-progress item
    protected void clearDoneFlag() {
        try {
            if(MainActivity_QuitSmoking.allTreats != null) {
                String oldData = "";
                String newData = "";
                int dataPosition = -1;
                boolean itemExists = false;

                // Go through the list and find the in-progress item
                outerloop:
                for (int i = 0; i < MainActivity_QuitSmoking.allTreats.size(); i++) {
                    String currentItem = MainActivity_QuitSmoking.allTreats.get(i);
                    String[] counterValue = currentItem.split(":");
                    if (counterValue.length >= 8) {

                        // Check if this item is in progress
                        if (Boolean.parseBoolean(counterValue[4])) {

                            // Update the item and set the in-progress flag to false
                            String translatedItem = "";
                            translatedItem += counterValue[0] + ":";
                            translatedItem += counterValue[1] + ":";
                            translatedItem += counterValue[2] + ":";
                            translatedItem += counterValue[3] + ":";
                            translatedItem += "false:";
                            translatedItem += counterValue[5] + ":";
                            translatedItem += counterValue[6] + ":";
                            translatedItem += counterValue[7];

                            // We found the item that was in progress
                            itemExists = true;
                            oldData = currentItem;
                            newData = translatedItem;
                            dataPosition = i;
                            break outerloop;
                        }
                    }
                }

                // Replace the old item
                if (!newData.equalsIgnoreCase("") && !oldData.equalsIgnoreCase("")
                        && itemExists && MainActivity_QuitSmoking.allTreats.contains(oldData)) {
                    // Since position i held the first in-progress match, the removed string is the
                    // one at i, and reinserting at i keeps its place.
                    MainActivity_QuitSmoking.allTreats.remove(oldData);
                    MainActivity_QuitSmoking.allTreats.add(dataPosition, newData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // This function completes an item and generates a date
    protected void completeTreat(String itemText, TreatDialogFragment sourceDialog) {
        try {
            if(MainActivity_QuitSmoking.allTreats != null) {
                if (itemText != null) {
                    if (!itemText.equalsIgnoreCase("")) {
                        if (MainActivity_QuitSmoking.allTreats.contains(itemText)) {

                            // Records with fewer than eight parts are left unchanged.
                            String[] counterValue = itemText.split(":");
                            if (counterValue.length >= 8) {

                                // Mark this item as complete and generate a date
                                String newDate = activity.getTodayDate();
                                String translatedItem = "";

                                // If field 6 is not a number the ID starts from 0 and the
                                // completed record gets 1; otherwise it rises by one, e.g. 3
                                // becomes 4.
                                int treatID = 0;
                                try {
                                    treatID = Integer.parseInt(counterValue[6]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                treatID++;

                                // Update our item
                                translatedItem += counterValue[0] + ":";
                                translatedItem += counterValue[1] + ":";
                                translatedItem += counterValue[2] + ":";
                                // Sets the checked flag and puts today's date in the last field;
                                // the in-progress flag is kept as it was.
                                translatedItem += "true:";
                                translatedItem += counterValue[4] + ":";
                                translatedItem += counterValue[5] + ":";
                                translatedItem += treatID + ":";
                                translatedItem += newDate;

                                // Close the dialog if we edited the item from the history
                                if (sourceDialog != null) {
                                    sourceDialog.dismiss();
                                }

                                // Index taken before removal so the completed record goes back
                                // into the same slot.
                                int dataPosition = MainActivity_QuitSmoking.allTreats.indexOf(itemText);
                                MainActivity_QuitSmoking.allTreats.remove(itemText);

                                // Add the new record (done)
                                if (!MainActivity_QuitSmoking.allTreats.contains(translatedItem)) {
                                    MainActivity_QuitSmoking.allTreats.add(dataPosition, translatedItem);

                                    // Initialize our list
                                    setupTreatList();
                                    updateTotals();

                                    // Show some confetti and congratulate the user
                                    showConfetti();
                                    Toast.makeText(activity,
                                            activity.getString(R.string.strCongratulations),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
