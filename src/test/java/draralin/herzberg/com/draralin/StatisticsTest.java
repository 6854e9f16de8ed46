package draralin.herzberg.com.draralin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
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
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static final int TILE = 2131362103;
    private ActivityController<MainActivity_QuitSmoking> c;
    private MainActivity_QuitSmoking a;

    @Before
    public void start() {
        ShadowLog.stream = System.out;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // chart data is built at once
        ReflectionHelpers.setStaticField(MainActivity_QuitSmoking.class, "premiumPromptCounter", 0);
        c = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup();
        a = c.get();
        idle();
    }

    private void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private RecyclerView.ViewHolder row(int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Slice label to slice value, the label taken as the chart draws it: by the entry's x index. */
    private Map<String, Float> pie() {
        PieChart chart = a.findViewById(R.id.chart);
        Map<String, Float> slices = new TreeMap<>();
        PieData data = chart.getData();
        for (Entry e : data.getDataSet().getEntries()) slices.put(data.getXVals().get(e.getXIndex()), e.getVal());
        return slices;
    }

    private void addRecord(int triggerPosition) {
        click(R.id.addBtn);
        row(R.id.addRecordList, triggerPosition).itemView.performClick();
        click(R.id.addRecordSave);
    }

    private Map<String, Float> slices(Object... labelsAndValues) {
        Map<String, Float> m = new TreeMap<>();
        for (int i = 0; i < labelsAndValues.length; i += 2) m.put((String) labelsAndValues[i], (Float) labelsAndValues[i + 1]);
        return m;
    }

    private String text(RecyclerView.ViewHolder h, int id) {
        return ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsAddedOnTheAddPageFillPieAndListAndSurviveARestart() {
        click(TILE);
        // first record: coffee at 5.3.2024 14:07 with intensity 8, through the pickers
        click(R.id.addBtn);
        click(R.id.addRecordDate);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(R.id.addRecordTime);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 7);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((SeekBar) a.findViewById(R.id.addRecordIntensity)).setProgress(8);
        row(R.id.addRecordList, 1).itemView.performClick(); // COFFEE
        click(R.id.addRecordSave);
        addRecord(1);
        addRecord(0); // STRESS

        String coffee = a.getString(R.string.coffee), stress = a.getString(R.string.stress);
        assertEquals(slices(coffee, 2f, stress, 1f), pie());
        click(R.id.tabList);
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.recordsList)).getAdapter().getItemCount());
        RecyclerView.ViewHolder first = row(R.id.recordsList, 0);
        assertEquals("5.3.2024\t14:7", text(first, R.id.date_text));
        assertEquals("8", text(first, R.id.progress_text));
        assertEquals(coffee + ". ", text(first, R.id.tag_text));

        c.pause().stop().destroy();
        start();
        click(TILE);
        assertEquals(slices(coffee, 2f, stress, 1f), pie());

        click(R.id.tabList);
        click(R.id.deleteBtn); // nothing selected: nothing deleted
        assertEquals(3, MainActivity_QuitSmoking.listOfAllCravings.size());
        row(R.id.recordsList, 0).itemView.performClick();
        idle();
        click(R.id.deleteBtn);
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recordsList)).getAdapter().getItemCount());
        click(R.id.tabChart);
        assertEquals(slices(coffee, 1f, stress, 1f), pie());
    }

    @Test
    public void slicesKeepTheirLabelsWhenUnknownTriggersAreSkipped() {
        // an id no TriggerType knows (e.g. from an older backup) is the most frequent one
        MainActivity_QuitSmoking.listOfAllCravings.addAll(Arrays.asList(
                "5_1.1.2024.10.0_IDGONE:FEELINGS:Gone", "5_1.1.2024.10.0_IDGONE:FEELINGS:Gone",
                "5_1.1.2024.10.0_IDCOFFEE:FOODANDDRINKS:Coffee"));
        click(TILE);
        assertEquals(slices(a.getString(R.string.coffee), 1f), pie());
    }

    @Test
    public void groupTabsCountTheirOwnTriggersAndCustomOnesUseTheirSettingsNames() {
        MainActivity_QuitSmoking.listOfAllCravings.addAll(Arrays.asList(
                "5_1.1.2024.10.0_IDSTRESS:FEELINGS:Stress.IDCOFFEE:FOODANDDRINKS:Coffee",
                "3_2.1.2024.9.30_IDCUSTOM2:CUSTOM:Mine", "3_2.1.2024.9.30_IDCUSTOM10:CUSTOM:Other"));
        click(TILE);
        click(R.id.tabFeelings);
        assertEquals(slices(a.getString(R.string.stress), 1f), pie());
        click(R.id.tabCustom);
        assertEquals(slices(MainActivity_QuitSmoking.custom2Name, 1f, MainActivity_QuitSmoking.custom10Name, 1f), pie());
    }

    @Test
    public void addPageSavesNothingWithoutATriggerAndStoresCustomTriggersUnderTheirName() {
        click(TILE);
        click(R.id.addBtn);
        click(R.id.addRecordSave);
        assertTrue(MainActivity_QuitSmoking.listOfAllCravings.isEmpty());
        int custom3 = TriggerType.CUSTOM3.ordinal();
        RecyclerView.ViewHolder h = row(R.id.addRecordList, custom3);
        assertEquals(MainActivity_QuitSmoking.custom3Name, text(h, R.id.custom_selection_name));
        h.itemView.performClick();
        click(R.id.addRecordSave);
        assertEquals(1, MainActivity_QuitSmoking.listOfAllCravings.size());
        assertTrue(MainActivity_QuitSmoking.listOfAllCravings.get(0),
                MainActivity_QuitSmoking.listOfAllCravings.get(0).matches(
                        "5_\\d+\\.\\d+\\.\\d{4}\\.\\d+\\.\\d+_IDCUSTOM3:CUSTOM:" + MainActivity_QuitSmoking.custom3Name));
    }

    @Test
    public void intensityRingsAreColouredByBand() {
        MainActivity_QuitSmoking.listOfAllCravings.addAll(Arrays.asList(
                "4_1.1.2024.1.1_IDTEA:FOODANDDRINKS:Tea", "7_1.1.2024.1.1_IDTEA:FOODANDDRINKS:Tea",
                "10_1.1.2024.1.1_IDTEA:FOODANDDRINKS:Tea"));
        click(TILE);
        click(R.id.tabList);
        int[] colours = {R.color.Red, R.color.Yellow, R.color.ForestGreen};
        for (int i = 0; i < 3; i++) {
            Object ring = row(R.id.recordsList, i).itemView.findViewById(R.id.progress_circle);
            assertEquals(a.getColor(colours[i]), (int) ReflectionHelpers.getField(ring, "borderProgressColor"));
        }
    }
}
