package draralin.herzberg.com.draralin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * StatisticsFragment is a Fragment that displays statistics of the LOT entries as a pie chart or as a list.
 * Users can pick a single record for deleting or add new records.
 * */
public class StatisticsFragment extends Fragment {

    /**
     * Pie chart that shows the distribution of LOT factors
     * */
    private PieChart pieChart;

    /**
     * The MainActivity_QuitSmoking that is attached to StatisticsFragment
     * */
    private MainActivity_QuitSmoking activity;

    /**
     * Holds the relativeLayout of the view that is attached to the fragment (screen)
     * */
    private RelativeLayout rootLayout;

    private TextView allTab, feelingsTab, peopleTab, activityTab, customTab, placesTab, foodTab, chartTab, listTab, chartIndicator, listIndicator;
    private LinearLayout chartContainer, chartDetails;
    private RecyclerView recordsList;
    private Button deleteButton;
    /**
     * Index into MainActivity_QuitSmoking.listOfAllCravings, or -1 when nothing is selected. The delete
     * button is shown only while this is not -1.
     */
    private int selectedIndex = -1;

    /**
     * Applies the current theme background
     * */
    private void applyRootBackground()
    {
        try {
            // check if themeBG is selected
            int resId = activity.getThemeBackgroundResId();
            // -666 is the value meaning no theme background is chosen. The root layout then keeps
            // its current background.
            if (resId != -666) {
                Drawable d = ContextCompat.getDrawable(this.activity, resId);
                rootLayout.setBackground(d);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Highlights the selected tab and resets other tabs.
     * @param selected The {@link TextView} representing the selected tab.
     */
    private void highlightTab(TextView selected) {
        try {
            // Reset all tabs
            allTab.setTextColor(ContextCompat.getColor(activity, R.color.tab));
            feelingsTab.setTextColor(ContextCompat.getColor(activity, R.color.tab));
            peopleTab.setTextColor(ContextCompat.getColor(activity, R.color.tab));
            activityTab.setTextColor(ContextCompat.getColor(activity, R.color.tab));
            customTab.setTextColor(ContextCompat.getColor(activity, R.color.tab));
            placesTab.setTextColor(ContextCompat.getColor(activity, R.color.tab));
            foodTab.setTextColor(ContextCompat.getColor(activity, R.color.tab));

            allTab.setBackground(null);
            feelingsTab.setBackground(null);
            peopleTab.setBackground(null);
            activityTab.setBackground(null);
            customTab.setBackground(null);
            placesTab.setBackground(null);
            foodTab.setBackground(null);

            // Apply highlight to selected
            selected.setTextColor(ContextCompat.getColor(activity, R.color.secondaryBtnFore));
            selected.setBackground(ContextCompat.getDrawable(activity, R.drawable.secondary_button));
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Attach the {@link MainActivity_QuitSmoking} as the current {@link MainActivity_QuitSmoking} that is attached to the fragment
     * @param context the {@link Context} that will be assigned to the current {@link MainActivity_QuitSmoking} that is currently attached to the fragment
     * */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The fragment must be hosted by MainActivity_QuitSmoking; any other host throws
        // ClassCastException here.
        this.activity = (MainActivity_QuitSmoking) context;
    }

    /**
     * Inflates the layout for the fragment (screen)
     * */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_statistics, container, false);
    }

    /**
     * Called when the fragment goes to a pause state.
     * */
    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Called when the fragment comes to a resume or active state.
     * Prepares recent LOT history for the pie chart
     * */
    @Override
    public void onResume() {
        super.onResume();

        // default to the chart of all entries (ALL tab)
        new ChartLoadTask(activity, "", activity.getString(R.string.statistics_all)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called when the fragment's view is created.
     * Sets up the fragment UI and wires up the UI event listeners
     * */
    @Override
    public void onViewCreated(@NonNull View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        rootLayout = v.findViewById(R.id.rlStatsRoot);
        pieChart = (PieChart) v.findViewById(R.id.chart);

        // Get views and set up the listener for the buttons
        chartContainer = v.findViewById(R.id.chartContainer);
        chartDetails = v.findViewById(R.id.chartDetails);
        recordsList = v.findViewById(R.id.recordsList);

        Button addBtn = v.findViewById(R.id.addBtn);
        ButtonClickListener btnClick = new ButtonClickListener();
        addBtn.setOnClickListener(btnClick);

        deleteButton = v.findViewById(R.id.deleteBtn);
        deleteButton.setOnClickListener(btnClick);

        // Get tabs and set click listeners for each of them
        allTab = v.findViewById(R.id.tabAll);
        allTab.setOnClickListener(btnClick);
        feelingsTab = v.findViewById(R.id.tabFeelings);
        feelingsTab.setOnClickListener(btnClick);
        peopleTab = v.findViewById(R.id.tabPeople);
        peopleTab.setOnClickListener(btnClick);
        activityTab = v.findViewById(R.id.tabActivity);
        activityTab.setOnClickListener(btnClick);
        customTab = v.findViewById(R.id.tabCustom);
        customTab.setOnClickListener(btnClick);
        placesTab = v.findViewById(R.id.tabPlaces);
        placesTab.setOnClickListener(btnClick);
        foodTab = v.findViewById(R.id.tabFoodDrinks);
        foodTab.setOnClickListener(btnClick);
        chartTab = v.findViewById(R.id.tabChart);
        chartTab.setOnClickListener(btnClick);
        listTab = v.findViewById(R.id.tabList);
        listTab.setOnClickListener(btnClick);
        chartIndicator = v.findViewById(R.id.indicatorChart);
        listIndicator = v.findViewById(R.id.indicatorList);
    }

    protected void refreshList() {
        // A new adapter is built on each refresh, so the list reflects the current contents of the
        // records list.
        ProgressEntryAdapter adapter = new ProgressEntryAdapter(activity, this);
        recordsList.setAdapter(adapter);
        // One vertical column, with item prefetch turned off.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setItemPrefetchEnabled(false);
        recordsList.setLayoutManager(layoutManager);
    }

    protected void clearSelection() {
        selectedIndex = -1;
        if (deleteButton != null) deleteButton.setVisibility(View.GONE);
    }

    protected void selectRecord(int index) {
        selectedIndex = index;
        if (deleteButton != null) deleteButton.setVisibility(View.VISIBLE);
    }

    /**
     * {@link android.view.View.OnClickListener} implementation that handles the OnClick pertaining to the buttons of the fragment
     * */
    private class ButtonClickListener implements android.view.View.OnClickListener
    {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.addBtn) { // add new record
                activity.showFragment(new AddRecordCallback());
            } else if (id == R.id.deleteBtn) {
                // delete the selected entry
                try {
                    // Guards against no selection, a missing list, and an index left stale by a
                    // shorter list.
                    if (selectedIndex != -1 && MainActivity_QuitSmoking.listOfAllCravings != null && selectedIndex < MainActivity_QuitSmoking.listOfAllCravings.size()) {
                        MainActivity_QuitSmoking.listOfAllCravings.remove(selectedIndex);
                        // Clears the index right after removing, because it would otherwise point
                        // at the record that moved into that slot.
                        clearSelection();
                        refreshList();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (id == R.id.tabAll) {
                highlightTab(allTab);
                new ChartLoadTask(activity, "", activity.getString(R.string.statistics_all)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (id == R.id.tabFeelings) {
                highlightTab(feelingsTab);
                new ChartLoadTask(activity, "FEELINGS", activity.getString(R.string.statistics_feelings)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (id == R.id.tabPeople) {
                highlightTab(peopleTab);
                new ChartLoadTask(activity, "PEOPLE", activity.getString(R.string.statistics_people)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (id == R.id.tabActivity) {
                highlightTab(activityTab);
                new ChartLoadTask(activity, "ACTIVITY", activity.getString(R.string.statistics_activity)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (id == R.id.tabCustom) {
                highlightTab(customTab);
                new ChartLoadTask(activity, "CUSTOM", activity.getString(R.string.statistics_custom)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (id == R.id.tabPlaces) {
                highlightTab(placesTab);
                new ChartLoadTask(activity, "PLACES", activity.getString(R.string.statistics_places)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (id == R.id.tabFoodDrinks) {
                highlightTab(foodTab);
                new ChartLoadTask(activity, "FOODANDDRINKS", activity.getString(R.string.statistics_food_drinks)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (id == R.id.tabChart) {
                listTab.setTextColor(ContextCompat.getColor(activity, R.color.tab));
                chartTab.setTextColor(ContextCompat.getColor(activity, R.color.secondaryBtnFore));
                listIndicator.setBackgroundColor(ContextCompat.getColor(activity, R.color.statTabIndicatorOff));
                chartIndicator.setBackgroundColor(ContextCompat.getColor(activity, R.color.secondaryBtnFore));
                recordsList.setVisibility(View.GONE);
                pieChart.setVisibility(View.VISIBLE);
                chartContainer.setVisibility(View.VISIBLE);
                chartDetails.setVisibility(View.VISIBLE);
                // Returning to the chart view always resets the filter to ALL and highlights that
                // tab to match.
                new ChartLoadTask(activity, "", activity.getString(R.string.statistics_all)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                highlightTab(allTab);
                clearSelection();
            } else if (id == R.id.tabList) {
                listTab.setTextColor(ContextCompat.getColor(activity, R.color.secondaryBtnFore));
                chartTab.setTextColor(ContextCompat.getColor(activity, R.color.tab));
                listIndicator.setBackgroundColor(ContextCompat.getColor(activity, R.color.secondaryBtnFore));
                chartIndicator.setBackgroundColor(ContextCompat.getColor(activity, R.color.statTabIndicatorOff));
                pieChart.setVisibility(View.GONE);
                chartContainer.setVisibility(View.GONE);
                chartDetails.setVisibility(View.GONE);
                recordsList.setVisibility(View.VISIBLE);
                // The selection is cleared after the new adapter is set, so no stale index
                // survives the rebuild.
                refreshList();
                clearSelection();
            }
        }
    }

    /**
     * Implements an {@link AsyncTask} that prepares entries for chart either from all the entries or a specific tag passed on its constructor
     * */
    private class ChartLoadTask extends AsyncTask<Void, Void, Void>
    {
        PieData pieData;
        PieDataSet pieDataSet;
        private String tag;
        private String subtitle;
        /**
         * Shadows the fragment's field of the same name; inside the task, unqualified activity
         * refers to this one.
         */
        MainActivity_QuitSmoking activity;

        /**
         * Creates an instance of {@link ChartLoadTask} that prepares entries for chart either from all the records or a specific tag passed on the tag parameter
         * @param caller the {@link MainActivity_QuitSmoking} used to resolve label strings
         * @param tag the tag of records that will be gathered for preparing pie chart entries, or an empty string for all records
         * @param centerSubtitle the text shown below the chart's center text
         * */
        ChartLoadTask(MainActivity_QuitSmoking caller, String tag, String centerSubtitle){
            this.activity = caller;
            this.tag = tag;
            this.subtitle = centerSubtitle;
        }

        /**
         * Runs off the main thread and touches no views; it only builds pieData, which
         * onPostExecute hands to the chart on the main thread. With no records, pieData stays
         * null.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (MainActivity_QuitSmoking.listOfAllCravings != null && MainActivity_QuitSmoking.listOfAllCravings.size() > 0) {
                    // Get the occurrence of each distinct LOT in the entries
                    Map<String, Integer> lotDistribution = new HashMap<>();
                    for (String entry : MainActivity_QuitSmoking.listOfAllCravings) {
                        // A record counts only when it splits on "_" into exactly three parts. The
                        // third part holds LOT entries separated by ".", and each entry must have
                        // three ":"-separated fields: the id, then the tag. Anything else is
                        // skipped without counting.
                        String[] items = entry.split("_");
                        if (items.length == 3) {
                            String[] lots = items[2].split("\\.");
                            for (String lot : lots) {
                                String[] details = lot.split(":");
                                if (details.length == 3) {
                                    // An empty tag matches every entry, which is how the ALL tab
                                    // is built. Otherwise only entries whose second field equals
                                    // the tag exactly are counted.
                                    if (this.tag.equals("") || this.tag.equals(details[1])) {
                                        String id = details[0];
                                        if (lotDistribution.containsKey(id)) {
                                            Integer cnt = lotDistribution.get(id);
                                            // containsKey was already checked, so a null here can
                                            // only come from a stored null, which this map never
                                            // holds.
                                            if (cnt != null) {
                                                lotDistribution.put(id, ++cnt);
                                            }
                                        } else {
                                            lotDistribution.put(id, 1);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Distribution is ready. Now we format it for the chart
                    List<String> unsortedData = new ArrayList<>();
                    Set<String> keys = lotDistribution.keySet();
                    for (String k : keys) {
                        // Packs each distinct id with its count as "id_count", e.g. "X_4". The
                        // comparator and the loop below depend on this splitting into exactly two
                        // parts.
                        unsortedData.add(k + "_" + lotDistribution.get(k));
                    }

                    // Sort the key_cnt items by count, descending
                    Collections.sort(unsortedData, new Comparator<String>() {
                        @Override
                        public int compare(String l, String r) {
                            int res = 0;
                            try {
                                String[] lSplit = l.split("_");
                                String[] rSplit = r.split("_");
                                if (lSplit.length == 2 && rSplit.length == 2) {
                                    // The count part comes from an Integer built above, so it
                                    // parses back to the same value.
                                    int lCnt = Integer.valueOf(lSplit[1]);
                                    int rCnt = Integer.valueOf(rSplit[1]);

                                    if (lCnt > rCnt) {
                                        res = -1;
                                    } else if (rCnt > lCnt) {
                                        res = 1;
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            return res;
                        }
                    });

                    // Convert from string values to enum
                    Map<String, TriggerType> enumMap = new HashMap<>();
                    List<TriggerType> tt = new ArrayList<>(Arrays.asList(TriggerType.values()));
                    for (TriggerType t : tt) {
                        enumMap.put(t.getIdName(), t);
                    }

                    // Prepare values for pie chart
                    final int SUPPORTED_COUNT = 10; // number of maximum items chart will display
                    List<String> xVals = new ArrayList<>();
                    ArrayList<Entry> yVals = new ArrayList<>();
                    // Only the SUPPORTED_COUNT most frequent ids reach the chart. With 14 distinct
                    // ids, the 10 highest counts are shown and the other 4 are dropped, not
                    // merged.
                    int maxCount = unsortedData.size() > SUPPORTED_COUNT ? SUPPORTED_COUNT : unsortedData.size();
                    for (int i = 0; i < maxCount; i++) {
                        String[] items = unsortedData.get(i).split("_");
                        if (items.length == 2) {
                            String id = items[0];       // LOT id
                            // Stays 0 if the count cannot be parsed, and the slice is still added.
                            int cnt = 0;
                            try {
                                cnt = Integer.valueOf(items[1]);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Ids with no matching TriggerType.getIdName() get no slice and no
                            // label.
                            if (enumMap.containsKey(id)) {
                                TriggerType t = enumMap.get(id);
                                if (t != null) {
                                    int rId = t.getLabelRes();
                                    // negative codes stand for labels kept by the activity instead of string resources
                                    String label;
                                    if (rId == -771) {
                                        label = MainActivity_QuitSmoking.custom1Name;
                                    } else if (rId == -772) {
                                        label = MainActivity_QuitSmoking.custom2Name;
                                    } else if (rId == -773) {
                                        label = MainActivity_QuitSmoking.custom3Name;
                                    } else if (rId == -774) {
                                        label = MainActivity_QuitSmoking.custom4Name;
                                    } else if (rId == -775) {
                                        label = MainActivity_QuitSmoking.custom5Name;
                                    } else if (rId == -776) {
                                        label = MainActivity_QuitSmoking.custom6Name;
                                    } else if (rId == -777) {
                                        label = MainActivity_QuitSmoking.custom7Name;
                                    } else if (rId == -778) {
                                        label = MainActivity_QuitSmoking.custom8Name;
                                    } else if (rId == -779) {
                                        label = MainActivity_QuitSmoking.custom9Name;
                                    } else if (rId == -780) {
                                        label = MainActivity_QuitSmoking.custom10Name;
                                    } else {
                                        label = activity.getString(rId);
                                    }
                                    xVals.add(label);
                                    // In this chart API an Entry takes the value and then its x
                                    // index: the position of its label in xVals.
                                    yVals.add(new Entry(cnt, xVals.size() - 1));
                                }
                            }
                        }
                    }

                    // Convert x-vals for label
                    String[] labels = new String[xVals.size()];
                    for (int i = 0; i < xVals.size(); i++) {
                        labels[i] = xVals.get(i);
                    }

                    // Prepare set of Data for the specific labels
                    pieDataSet = new PieDataSet(yVals, "");

                    // Some designing attributes of our data
                    pieDataSet.setSliceSpace(1f);
                    pieDataSet.setXValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
                    int[] palette = ColorTemplate.VORDIPLOM_COLORS;
                    // Repeats the palette twice, back to back. For example, a palette of 5 colours
                    // yields 10, one per slice up to SUPPORTED_COUNT.
                    int[] colors = new int[palette.length+palette.length];
                    System.arraycopy(palette, 0, colors, 0, palette.length);
                    System.arraycopy(palette, 0, colors, palette.length, palette.length);
                    pieDataSet.setColors(colors);

                    // Build data set to our library
                    pieData = new PieData(labels, pieDataSet);
                    // Works with setUsePercentValues(true) in onPostExecute, so each slice shows
                    // its share of the total, not its raw count.
                    pieData.setValueFormatter(new PercentFormatter());
                    pieData.setValueTextSize(11f);
                    pieData.setValueTextColor(Color.BLACK);
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                // Options are set before setData so the chart draws with them from the first
                // frame.
                pieChart.setUsePercentValues(true);
                pieChart.setDescription("");
                // Shown when setData receives null, which happens when there are no records or
                // doInBackground failed.
                pieChart.setNoDataText(StatisticsFragment.this.activity.getString(R.string.statistics_no_recent_records));

                pieChart.setDrawHoleEnabled(true);
                pieChart.setDrawCenterText(true);

                String chartCenterText = StatisticsFragment.this.activity.getString(R.string.statistics_chart_center_text) + "\n" + this.subtitle;
                pieChart.setCenterText(chartCenterText);
                pieChart.setCenterTextColor(Color.WHITE);
                pieChart.setCenterTextSize(14f);
                pieChart.setHoleColor(Color.TRANSPARENT);
                pieChart.setHoleRadius(40f);
                pieChart.setTransparentCircleRadius(40f);
                // Uses the screen width as the minimum height, giving a roughly square chart.
                pieChart.setMinimumHeight(StatisticsFragment.this.activity.getScreenWidthPx());

                pieChart.setTransparentCircleColor(Color.WHITE);
                pieChart.setRotationEnabled(true);
                ComponentBase pieLegend = pieChart.getLegend();
                // The legend is hidden; slice labels are drawn inside the slices instead.
                pieLegend.setEnabled(false);
                pieLegend.setTextColor(ContextCompat.getColor(activity, R.color.appFore));

                pieChart.setData(pieData);
                // Passing null clears any slice highlighted before the new data arrived.
                pieChart.highlightValues(null);
                pieChart.animateXY(1000, 1000);

                // Also check if we have a background theme set
                applyRootBackground();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
