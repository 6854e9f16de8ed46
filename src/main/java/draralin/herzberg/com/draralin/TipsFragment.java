package draralin.herzberg.com.draralin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows a horizontal row of help topics above a vertical list of tips for the chosen topic, plus a
 * menu of buttons that open or offer related apps.
 */
public class TipsFragment extends Fragment implements View.OnClickListener {

    private RecyclerView tipList;
    /**
     * Static, so all instances of this fragment share one list; each loadItems call replaces it
     * with a new copy of the topic's string array.
     */
    protected static List<String> currentItems;

    private MainActivity_QuitSmoking activity;
    private RelativeLayout backgroundLayout;
    private FloatingActionMenu fabMenu;

    // Constructor
    public TipsFragment() { }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is any other activity; every method below relies
        // on this reference.
        activity = (MainActivity_QuitSmoking) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tips, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize our RecyclerView
        backgroundLayout = view.findViewById(R.id.tipLayout);
        tipList = view.findViewById(R.id.tipList);

        // Initialize our Floating-Action-Button Menu
        fabMenu = view.findViewById(R.id.fab_menu);
        fabMenu.setClosedOnTouchOutside(true);

        FloatingActionButton addPedometerBT = view.findViewById(R.id.fab_11);
        addPedometerBT.setOnClickListener(this);

        FloatingActionButton addWorkoutBT = view.findViewById(R.id.fab_13);
        addWorkoutBT.setOnClickListener(this);

        FloatingActionButton addCalorieCounterBT = view.findViewById(R.id.fab_14);
        addCalorieCounterBT.setOnClickListener(this);

        // Initialize the topic choice list
        RecyclerView choiceList = view.findViewById(R.id.choiceList);
        ChoiceAdapter adapter = new ChoiceAdapter(activity, this);
        choiceList.setAdapter(adapter);
        // One span laid out horizontally gives a single scrolling row of topics.
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.HORIZONTAL);
        // With prefetch off, items are bound only when they actually come into view.
        layoutManager.setItemPrefetchEnabled(false);
        choiceList.setLayoutManager(layoutManager);

        // By default, load the first group of items
        loadItems(HelpTopic.REDUCESTRESS);

        // Apply other user interface items, like change colors, if needed
        applyBackground();

        // A label keeps its layout text when either package is present; only when both are missing
        // is it changed to an offer to add the free app.
        try {

            // Slightly modify the add pedometer app button if no version is installed
            // on the device
            if(!activity.isPackageInstalled("easypedeometer.sampledev.com.stepcounterpro") &&
                    !activity.isPackageInstalled("easypedeometer.sampledev.com.stepcounter")) {
                addPedometerBT.setLabelText(activity.getString(R.string.strAddApp) + " "
                        + activity.getString(R.string.app_name_pedometer_free));
            }

            // Slightly modify the add workout app button if no version is installed
            // on the device
            if(!activity.isPackageInstalled("com.sampledev.easyfitworkoutcoachpro") &&
                    !activity.isPackageInstalled("com.sampledev.easyfitworkoutcoach")) {
                addWorkoutBT.setLabelText(activity.getString(R.string.strAddApp) + " "
                        + activity.getString(R.string.app_name_workout_free));
            }

            // Slightly modify the add calorie counter app button if no version is
            // installed on the device
            if(!activity.isPackageInstalled("com.sampledev.easyfitcaloriecounterpro") &&
                    !activity.isPackageInstalled("com.sampledev.swipeviews_tutorial1")) {
                addCalorieCounterBT.setLabelText(activity.getString(R.string.strAddApp) + " "
                        + activity.getString(R.string.app_name_caloriecounter_free));
            }

        } catch (Exception e) {
            // A failure here only leaves the default labels in place.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // Check if the add pedometer app button was pressed
        if(viewId == R.id.fab_11) {
            fabMenu.close(false);
            try {

                // If any version of the pedometer is installed launch the app
                if (activity.isPackageInstalled("easypedeometer.sampledev.com.stepcounterpro")) {
                    // getLaunchIntentForPackage returns null for a package with no launcher entry;
                    // addCategory then throws and the catch below drops the tap silently.
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage("easypedeometer.sampledev.com.stepcounterpro");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivityChecked(activity, intent);
                } else if (activity.isPackageInstalled("easypedeometer.sampledev.com.stepcounter")) {
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage("easypedeometer.sampledev.com.stepcounter");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivityChecked(activity, intent);

                // Open the store page of the free version
                } else {
                    // If no app handles market URIs, startActivity throws
                    // ActivityNotFoundException, which is caught and only printed.
                    Uri uri = Uri.parse("market://details?id=easypedeometer.sampledev.com.stepcounter");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivityChecked(activity, goToMarket);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Check if the add workout app button was pressed
        } else if(viewId == R.id.fab_13) {
            fabMenu.close(false);
            try {

                // If any version of the workout app is installed launch the app
                if(activity.isPackageInstalled("com.sampledev.easyfitworkoutcoachpro")) {
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.sampledev.easyfitworkoutcoachpro");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivityChecked(activity, intent);
                } else if(activity.isPackageInstalled("com.sampledev.easyfitworkoutcoach")) {
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.sampledev.easyfitworkoutcoach");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivityChecked(activity, intent);

                // Open the store page of the free version
                } else {
                    Uri uri = Uri.parse("market://details?id=com.sampledev.easyfitworkoutcoach");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivityChecked(activity, goToMarket);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Check if the add calorie counter app button was pressed
        } else if(viewId == R.id.fab_14) {
            fabMenu.close(false);
            try {

                // If any version of the calorie counter app is installed launch the app
                if(activity.isPackageInstalled("com.sampledev.easyfitcaloriecounterpro")) {
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.sampledev.easyfitcaloriecounterpro");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivityChecked(activity, intent);
                } else if(activity.isPackageInstalled("com.sampledev.swipeviews_tutorial1")) {
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.sampledev.swipeviews_tutorial1");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivityChecked(activity, intent);

                // Open the store page of the free version
                } else {
                    Uri uri = Uri.parse("market://details?id=com.sampledev.swipeviews_tutorial1");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivityChecked(activity, goToMarket);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // This function lets us fetch our items from the string array and refreshes the list
    protected void loadItems(HelpTopic theTopic) {
        // Any topic without its own case falls back to the quitting strategies array.
        switch (theTopic) {
            case REDUCESTRESS:
                // Copying into an ArrayList makes the shared list resizable, unlike the fixed-size
                // list from Arrays.asList.
                currentItems = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.reduce_stress_tips)));
                break;
            case MOODANDANGER:
                currentItems = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.mood_and_anger_tips)));
                break;
            case WEIGHTLOSS:
                currentItems = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.weight_loss_tips)));
                break;
            case IMPROVINGSLEEP:
                currentItems = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.improving_sleep_tips)));
                break;
            case MENTALSTRENGTH:
                currentItems = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.mental_strength_tips)));
                break;
            default:
                currentItems = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.quitting_20_strategies)));
                break;
        }

        // Update our list
        TextAdapter adapter = new TextAdapter(activity);
        // A new adapter is attached on every topic change, always after currentItems has been
        // reassigned above.
        tipList.setAdapter(adapter);
        // One span laid out vertically gives a single column.
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setItemPrefetchEnabled(false);
        tipList.setLayoutManager(layoutManager);
    }

    // This function lets us launch activities safely using the SafeDK
    public static void startActivityChecked(Context caller, Intent intent) {
        // The log line is written on every call, even when the intent turns out to be null.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored instead of reaching startActivity.
        if (intent == null) {
            return;
        }
        caller.startActivity(intent);
    }

    // This function applies our color theme by changing the background
    private void applyBackground() {
        try {

            // Get our resource and apply it to our layout
            int background = activity.getThemeBackgroundResId();

            // For -666 the layout keeps its own background.
            if (background != -666) {
                Drawable image = ContextCompat.getDrawable(activity, background);
                backgroundLayout.setBackground(image);
            }
        } catch (Exception e) {
            // A missing drawable or failed lookup leaves the current background untouched.
            e.printStackTrace();
        }
    }
}
