/*
 * Tests weight tracking and its chart. open() writes unit, goal and system preferences, appends
 * weight records to an internal file as day.month.year:weight; lines, builds the activity and
 * clicks the entry view. addWeight goes through the input panel and, for a past day, the date
 * picker. points() polls the LineChart with real sleeps as well as looper idling, since its data
 * may arrive later. Imperial tests use a factor of 2.2 between stored kilograms and shown pounds.
 */
package draralin.herzberg.com.draralin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class WeightTest {

    private ActivityController<MainActivity_QuitSmoking> c;
    private MainActivity_QuitSmoking a;

    /**
     * Calendar moved back the given number of days from now.
     */
    private static Calendar day(int ago) {
        Calendar d = Calendar.getInstance();
        d.add(Calendar.DATE, -ago);
        return d;
    }

    /**
     * Same unpadded day.month.year form as the keys of the stored weight records.
     */
    private static String key(int ago) {
        Calendar d = day(ago);
        return d.get(Calendar.DATE) + "." + (d.get(Calendar.MONTH) + 1) + "." + d.get(Calendar.YEAR);
    }

    /** Starts the app with these stored weights and opens the weight tile. */
    private void open(boolean imperial, String... records) {
        ShadowLog.stream = System.out;
        // Imperial selects unit position 1 and goal 75, metric position 0 and goal 0; the system
        // string comes from one of two resources.
        RuntimeEnvironment.getApplication().getSharedPreferences("mainActivityQuitSmokingPreffs", 0).edit()
                .putBoolean("istutorialShownOnce", true).putInt("spnr_position_units", imperial ? 1 : 0).putFloat("chosenGoalWeight", imperial ? 75 : 0)
                .putString("chosenGlobalSystem", RuntimeEnvironment.getApplication().getString(imperial ? R.string.quit_immediately : R.string.quit_gradually)).commit();
        // Records are appended before launch so the activity reads them on start.
        for (String r : records) new FileStore(RuntimeEnvironment.getApplication()).appendInternalLine("dailyWightprogressList", r);
        ReflectionHelpers.setStaticField(MainActivity_QuitSmoking.class, "premiumPromptCounter", 0);
        c = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup();
        a = c.get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(2131362574);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the chart to hold as many points as expected, then compares them. */
    private void points(float... expected) throws InterruptedException {
        List<Float> values = new ArrayList<>();
        // At most 250 rounds of 20 ms, about five seconds, ending early once the count matches;
        // values is cleared each round, so only data with the expected number of x values is kept.
        for (int i = 0; i < 250 && values.size() != expected.length; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            LineChart chart = a.findViewById(R.id.weight_chart);
            values.clear();
            if (chart != null && chart.getData() != null && chart.getData().getXVals().size() == expected.length)
                for (var e : chart.getData().getDataSets().get(0).getEntries()) values.add(e.getVal());
        }
        // Read values are the failure message, showing what the chart held.
        assertEquals(values.toString(), expected.length, values.size());
        for (int i = 0; i < expected.length; i++) assertEquals(expected[i], values.get(i), 0.01f);
    }

    /** Adds a weight as the user does; daysAgo < 0 keeps today's date. */
    private void addWeight(String value, int daysAgo) {
        click(R.id.fabSave);
        ((EditText) a.findViewById(R.id.goalInput)).setText(value);
        // A negative value leaves the picker untouched, so the panel's default date is saved.
        if (daysAgo >= 0) {
            click(R.id.weightSelectDateButton);
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            Calendar d = day(daysAgo);
            // Calendar.MONTH is 0-based, as DatePicker expects.
            picker.updateDate(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DATE));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
        }
        click(R.id.saveWeightInputButton);
    }

    @Test
    public void twoWeightsAndGoalShowOnChartOverlayAndDashboard() throws Exception {
        open(false);
        // 80 two days ago, then 79 today, in chart order.
        addWeight("80", 2);
        points(80);
        addWeight("79", -1);
        points(80, 79);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Change from first to last entry: 79 - 80 = -1.0.
        assertEquals("-1.0 " + a.getString(R.string.mg), text(R.id.main_savings));
        click(R.id.stat_close);
        // Goal 75 is set through the dialog's fields and clear button; the chart points stay
        // unchanged.
        click(R.id.fabAdd);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.c_volume)).setText("75");
        d.findViewById(R.id.count_clear).performClick();
        points(80, 79);
        assertEquals("75.0 " + a.getString(R.string.kg), text(R.id.weight_goal_text));
        // The raw-id view must also begin with the -1.0 change.
        assertTrue(text(2131362918), text(2131362918).startsWith("-1.0"));
    }

    @Test
    public void imperialShowsPoundsAndStoresKilograms() throws Exception {
        // Stored 80 kg shows as 176 lb (80 × 2.2).
        open(true, key(2) + ":80.0;");
        points(176);
        // Goal 75 kg shows as 75 × 2.2 = 165 lb.
        assertEquals("165.0 " + a.getString(R.string.lb), text(R.id.weight_goal_text));
        addWeight("154", -1);
        points(176, 154);
        // Entry of 154 lb is stored as 154 / 2.2 = 70 kg under today's key.
        assertEquals(70f, Float.parseFloat(new FileStore(a).readInternalMap("dailyWightprogressList").get(key(0))), 0.01f);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Shown change 154 - 176 = -22.0 in pounds.
        assertEquals("-22.0 " + a.getString(R.string.cg), text(R.id.main_savings));
        assertTrue(text(2131362918), text(2131362918).startsWith("-22.0"));
    }

    @Test
    public void emptyEntriesAreRefusedAndAGainGetsNoCongratulation() throws Exception {
        open(false, key(1) + ":80.0;");
        points(80);
        // Saving with an empty input sets the error and keeps the panel open.
        click(R.id.fabSave);
        click(R.id.saveWeightInputButton);
        assertEquals(a.getString(R.string.inputWrongGoal), String.valueOf(((EditText) a.findViewById(R.id.goalInput)).getError()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.inputPanel).getVisibility());

        // Empty goal dialog is refused: it keeps showing, with an error on c_volume.
        click(R.id.fabAdd);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.count_clear).performClick();
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.cc5), String.valueOf(((EditText) d.findViewById(R.id.c_volume)).getError()));
        d.dismiss();

        // Gain from 80 to 81: main_savings is absent, and the toast starts with the added text, 81
        // and the kg unit.
        addWeight("81", -1);
        points(80, 81);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(a.findViewById(R.id.main_savings));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(a.getString(R.string.story_weight_added) + " 81 " + a.getString(R.string.kg)));
    }

    @Test
    public void tappedPointDeletedStaysGoneAfterRestart() throws Exception {
        open(false, key(2) + ":80.0;", key(1) + ":79.0;");
        points(80, 79);
        LineChart chart = a.findViewById(R.id.weight_chart);
        // Tap at 30% of the width and mid height selects the earlier point, since goalInput then
        // holds 80.0.
        float x = chart.getWidth() * 0.3f, y = chart.getHeight() / 2f;
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // Reopening after the cancel must still hold the tapped value.
        click(R.id.fabGoal);
        click(R.id.deleteButton); // armed, then cancelled
        click(R.id.cancel_weight_input);
        click(R.id.fabGoal);
        assertEquals("80.0", ((EditText) a.findViewById(R.id.goalInput)).getText().toString());
        // First delete tap only arms: the file still has both entries.
        click(R.id.deleteButton);
        assertEquals(2, new FileStore(a).readInternalMap("dailyWightprogressList").size());
        // Second tap removes the 80 entry, leaving 79.
        click(R.id.deleteButton);
        points(79);

        // Relaunch without new records; the file now holds only 79.
        c.pause().stop().destroy();
        open(false);
        points(79);
    }
}
