/*
 * Tests the cravings statistics page reached through TILE: adding records, the pie chart, the list
 * tab with delete, the group tabs and the naming of custom triggers. Records are strings in the
 * static listOfAllCravings. Tests add them either through the add page or by appending strings
 * before opening the page. start runs before each test and is called again in the middle of one to
 * build a fresh activity. pie turns the chart's data into a label-to-value map so whole contents
 * can be compared.
 */
package draralin.herzberg.com.draralin;

import static android.os.Looper.getMainLooper;
import static draralin.herzberg.com.draralin.MainActivity_QuitSmoking.listOfAllCravings;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;


@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static final int TILE = 2131362103;
    private ActivityController<MainActivity_QuitSmoking> c;
    private MainActivity_QuitSmoking a;

    @Before
    public void start() {
        // Routes the app's log output to standard output so it appears in test reports.
        ShadowLog.stream = System.out;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // chart data is built at once
        // The counter is static, so without this reset it would keep its value from an earlier
        // activity.
        ReflectionHelpers.setStaticField(MainActivity_QuitSmoking.class, "premiumPromptCounter", 0);
        c = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup();
        a = c.get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // Every click is followed by 500 ms of looper time, so pages and lists settle before the
        // next step.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private RecyclerView.ViewHolder row(int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        // Scrolls first because findViewHolderForAdapterPosition returns null for positions that
        // are not laid out.
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        return list.findViewHolderForAdapterPosition(position);
    }

    private String text(RecyclerView.ViewHolder h, int id) {
        return ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    /** Slice label to value, the label taken as the chart draws it: by the entry's x index. */
    private Map<String, Float> pie() {
        PieData data = ((PieChart) a.findViewById(R.id.chart)).getData();
        Map<String, Float> slices = new HashMap<>();
        // HashMap.put keeps only the last value when two entries share a label.
        for (Entry e : data.getDataSet().getEntries()) slices.put(data.getXVals().get(e.getXIndex()), e.getVal());
        return slices;
    }

    /**
     * Uses the default date, time and intensity; only the trigger row is chosen, by list position.
     */
    private void addRecord(int trigger) {
        click(R.id.addBtn);
        row(R.id.addRecordList, trigger).itemView.performClick();
        click(R.id.addRecordSave);
    }

    @Test
    public void addedRecordsFillPieAndListAndSurviveARestart() {
        click(TILE);
        click(R.id.addBtn); // coffee at 5.3.2024 14:07, intensity 8
        click(R.id.addRecordDate);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 2 is the third month, which the list later shows as
        // 3.
        date.updateDate(2024, 2, 5);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        click(R.id.addRecordTime);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 7);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        ((SeekBar) a.findViewById(R.id.addRecordIntensity)).setProgress(8);
        row(R.id.addRecordList, TriggerType.COFFEE.ordinal()).itemView.performClick();
        click(R.id.addRecordSave);
        // Two more records through the defaults, giving totals of coffee 2 and stress 1.
        addRecord(TriggerType.COFFEE.ordinal());
        addRecord(TriggerType.STRESS.ordinal());

        String coffee = a.getString(R.string.coffee), stress = a.getString(R.string.stress);
        assertEquals(Map.of(coffee, 2f, stress, 1f), pie());
        click(R.id.tabList);
        RecyclerView.ViewHolder first = row(R.id.recordsList, 0);
        // The list holds all three records, including the two added with default values.
        assertEquals(3, first.getBindingAdapter().getItemCount());
        // Date and time are separated by a tab, and the minute keeps its leading zero ("07").
        assertEquals("5.3.2024\t14:07", text(first, R.id.date_text));
        assertEquals("8", text(first, R.id.progress_text));
        assertEquals(a.getColor(R.color.ForestGreen), // 71-100: green ring
                (int) ReflectionHelpers.getField(first.itemView.findViewById(R.id.progress_circle), "borderProgressColor"));
        assertEquals(coffee + ". ", text(first, R.id.tag_text));

        // Tears the activity down fully; the new one from start() must show the same counts.
        c.pause().stop().destroy();
        start();
        click(TILE);
        assertEquals(Map.of(coffee, 2f, stress, 1f), pie());
        click(R.id.tabList);
        click(R.id.deleteBtn); // nothing selected: nothing deleted
        assertEquals(3, listOfAllCravings.size());
        // Clicking a row selects it, so the following delete removes one coffee record, leaving
        // coffee 1 and stress 1.
        row(R.id.recordsList, 0).itemView.performClick();
        click(R.id.deleteBtn);
        assertEquals(2, row(R.id.recordsList, 0).getBindingAdapter().getItemCount());
        click(R.id.tabChart);
        assertEquals(Map.of(coffee, 1f, stress, 1f), pie());
    }

    @Test
    public void slicesKeepTheirLabelsWhenUnknownTriggersAreSkipped() {
        // the most frequent id is one no TriggerType knows (e.g. from an older backup)
        listOfAllCravings.addAll(Arrays.asList("5_1.1.2024.10.0_IDGONE:FEELINGS:Gone",
                "5_1.1.2024.10.0_IDGONE:FEELINGS:Gone", "5_1.1.2024.10.0_IDCOFFEE:FOODANDDRINKS:Coffee"));
        click(TILE);
        assertEquals(Map.of(a.getString(R.string.coffee), 1f), pie());
    }

    @Test
    public void groupTabsCountTheirTriggersAndCustomOnesUseSettingsNames() {
        // The first record holds two triggers separated by '.', so it counts once in the feelings
        // group. Custom ids are shown under the names from settings (custom2Name, custom10Name),
        // not the stored text.
        listOfAllCravings.addAll(Arrays.asList("5_1.1.2024.10.0_IDSTRESS:FEELINGS:Stress.IDCOFFEE:FOODANDDRINKS:Coffee",
                "3_2.1.2024.9.30_IDCUSTOM2:CUSTOM:Mine", "3_2.1.2024.9.30_IDCUSTOM10:CUSTOM:Other"));
        click(TILE);
        click(R.id.tabFeelings);
        assertEquals(Map.of(a.getString(R.string.stress), 1f), pie());
        click(R.id.tabCustom);
        assertEquals(Map.of(MainActivity_QuitSmoking.custom2Name, 1f, MainActivity_QuitSmoking.custom10Name, 1f), pie());
    }

    @Test
    public void addPageNeedsATriggerAndStoresCustomOnesUnderTheirName() {
        click(TILE);
        click(R.id.addBtn);
        // Saving with no trigger selected stores nothing.
        click(R.id.addRecordSave);
        assertTrue(listOfAllCravings.isEmpty());
        RecyclerView.ViewHolder h = row(R.id.addRecordList, TriggerType.CUSTOM3.ordinal());
        // A custom row shows the name from settings.
        assertEquals(MainActivity_QuitSmoking.custom3Name, text(h, R.id.custom_selection_name));
        h.itemView.performClick();
        click(R.id.addRecordSave);
        assertEquals(1, listOfAllCravings.size());
        // Default intensity 5, then date and time fields, the id, the group and the custom name.
        // Pattern.quote makes the name match literally even if it contains regex characters.
        assertTrue(listOfAllCravings.get(0), listOfAllCravings.get(0).matches(
                "5_\\d+\\.\\d+\\.\\d{4}\\.\\d+\\.\\d+_IDCUSTOM3:CUSTOM:" + Pattern.quote(MainActivity_QuitSmoking.custom3Name)));
    }
}
